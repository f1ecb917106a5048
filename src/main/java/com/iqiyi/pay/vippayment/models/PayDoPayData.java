/*
 * Holds the fields read from a payment request response, filled in by PayDoPayDataParser. Every
 * String field starts as an empty string except code, message, reason and respcode, which stay
 * null until parsed. mSMPayData stays null unless the pay type is "70".
 */
package com.iqiyi.pay.vippayment.models;

import org.velreren.android.video.pay.vippayment.models.PaySmsDoPayData;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PayDoPayData extends PayBaseModel {

    public String payType = "";
    public String serviceCode = "";
    public String content = "";
    public String orderCode = "";
    public String sign = "";
    public String timeStamp = "";
    public String nonceNum = "";
    public String wpackage = "";
    public String partnerId = "";
    public String prepayId = "";
    public String order_code = "";
    public String redirectUrl = "";
    public String orderId = "";
    public PaySmsDoPayData mSMPayData = null;

    public String wxsign_url = "";
    public String code;
    public String message;
    public String reason;
    public String respcode;
    public String peopleId="";
    public String isFingerprintOpen = "";
}
