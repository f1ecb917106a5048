/*
 * Holds one SMS pay response: status code, message, pay type, service code and order code.
 */
package com.iqiyi.pay.vipphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PaySMSData extends PayBaseModel {
    public String code;
    public String message;
    public String payType = "";
    public String serviceCode = "";
    public String orderCode = "";
}
