/*
 * Holds a bank card pay response: order details, fee, partner and order numbers, extra parameters,
 * and SMS key, length and template.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBankCardPayModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String order_code = "";
    public String create_time = "";
    public String order_status = "";
    public String fee = "";
    public String uid = "";
    public String pay_type = "";
    public String subject = "";
    public String partner = "";
    public String mobile = "";
    public String partner_order_no = "";
    public String extra_common_param ="";
    public String service_id ="";
    public String pid = "";
    public String sms_key = "";
    public String sms_code_length = "";
    public String sms_template = "";
    /**
     * Has no initial value and so is null when unset, while every other field here starts as an
     * empty string.
     */
    public String jsonData;
}
