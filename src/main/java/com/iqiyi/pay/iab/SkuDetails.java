package com.iqiyi.pay.iab;

/**
 * IabService product details
 */
public class SkuDetails {
    private String mSku;
    private String mPrice;
    private String mPriceCurrencyCode;
    private long mPriceAmountMicros;
    private String mType;
    private String mTitle;
    private String mDescription;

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

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }
}
