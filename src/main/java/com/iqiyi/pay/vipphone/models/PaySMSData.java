package com.iqiyi.pay.vipphone.models;

import com.iqiyi.basepay.parser.PayBaseModel;

public class PaySMSData extends PayBaseModel {
    public String code;
    public String message;
    /**
     * orderCode stays empty, not null, when the response has no data object.
     */
    public String payType = "";
    public String serviceCode = "";
    public String orderCode = "";
}
