/*
 * Holds the parsed reply to an SMS mobile payment request: return code, message, pay type, service
 * code and order number.
 */
package org.velreren.android.video.pay.vipphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PaySMSData extends PayBaseModel {
    /**返回码*/
    public String code;
    /**消息*/
    public String message;
    /**支付类型*/
    public String payType = "";
    /**服务代码*/
    public String serviceCode = "";
    /**订单号**/
    public String orderCode = "";
}
