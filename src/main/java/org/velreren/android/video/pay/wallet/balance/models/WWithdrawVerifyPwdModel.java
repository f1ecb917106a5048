/*
 * Response to withdraw password verification, carrying order, fee, status and card details plus
 * the SMS key, template and code length; the code length is a string that defaults to "6".
 */
package org.velreren.android.video.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WWithdrawVerifyPwdModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public int ret = 0;
    public String order_code = "";
    public String fee = "";
    public int status = 0;
    public String bank = "";
    public String bank_card_no = "";
    public int card_id = 0;
    public String mobile = "";
    public String sms_key = "";
    public String sms_template = "";
    public String sms_code_length = "6";
}
