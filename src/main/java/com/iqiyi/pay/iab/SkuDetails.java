package com.iqiyi.pay.iab;

/**
 * IabService product details
 */
public class SkuDetails {
    private String mSku;
    private String mPrice;
    private String mPriceCurrencyCode;
    private long mPriceAmountMicros;

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
