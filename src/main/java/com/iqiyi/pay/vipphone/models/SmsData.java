package com.iqiyi.pay.vipphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The answer to the older VIP cashier's phone-bill SMS request: the order it opened, and whether
 * the pay goes on in a web page (contentType "url" with redirectUrl) or by the SMS code.
 */
public class SmsData extends PayBaseModel {
    public String code;
    public String message;
    public String orderCode = "";
    public String contentType = "";
    public String redirectUrl = "";
}
