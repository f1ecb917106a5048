/*
 * Price area text: agreement title, link and update text and icon, the pay button labels, and an
 * optional add-on offer.
 */
package com.iqiyi.vipcashier.model;

public class PriceModel extends MarketBaseModel
{
    public String agreeTitle;
    public String payButtonText;
    /**
     * 一键签约支付按钮
     */
    public String autoPayButtonText;
    public String agreeUrl;
    public String agreeUpateText;
    public String agreeUpdateIcon;
    public AdditionModel additionModel;
}
