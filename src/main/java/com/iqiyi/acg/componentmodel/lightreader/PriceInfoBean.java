package com.iqiyi.acg.componentmodel.lightreader;

/**
 * The answer of the light-novel server's price call: the price, the best coupon, the user's coin
 * balance and whether auto-purchase is on.
 */
public class PriceInfoBean {
    private PriceInfoVoBean priceInfoVo;
    private CouponBean coupon;
    private int qiBalance;
    private boolean autoPurchase;

    public PriceInfoVoBean getPriceInfoVo() {
        return priceInfoVo;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

    public int getQiBalance() {
        return qiBalance;
    }

    public boolean isAutoPurchase() {
        return autoPurchase;
    }
}
