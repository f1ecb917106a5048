/*
 * Feature flags for the cashier page. Every switch starts false except isShowPreferenPriceAnim,
 * which starts true.
 */
package com.iqiyi.vipcashier.model;

public class SwitchModel extends MarketBaseModel
{
    public boolean bWeichatQuickLogin = false;
    public boolean bAllPaymentQuickPay = false;
    public boolean bShowPasswordFreeWindow = false;
    public boolean bPackageNumber = false;
    public boolean showRedEnvelopeFloatOnce = false;
    public boolean isHasPreferenPrice = false;
    /**
     * 动效开关
     */
    public boolean isShowPreferenPriceAnim = true;

    public boolean isShowLoginDialog = false;

    public boolean defaultScanPayType = false;
}
