package com.iqiyi.lightning.reader.pay;

import com.iqiyi.acg.componentmodel.lightreader.PriceInfoBean;

/** A chapter's buy offer: its price, with the coupon that applies. */
public class BuyInfo {
    public PriceInfoBean priceInfo;
}
