/*
 * Holds the response to a pay request, filled by QDTelPayResMsgInfoParser, including order fields
 * and the signing fields from business_data.
 */
package com.iqiyi.pay.qidouphone.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class QiDouPayInfo extends PayBaseModel{

    public String code;
    public String message;
    public String pay_center_order_code;
    public String pay_type;
    public String create_time = "";
    public String status = "";
    public String partner_order_no = "";
    public String mobile = "";

    /**
     * The business_data fields start as "" and keep that value when the response has no
     * business_data object.
     */
    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";

    public String content ="";
}
