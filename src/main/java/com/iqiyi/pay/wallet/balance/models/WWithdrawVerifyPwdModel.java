/*
 * Holds the result of a withdraw password check from WWithdrawVerifyPwdParser. Which fields are
 * filled depends on ret.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WWithdrawVerifyPwdModel extends PayBaseModel {

    public String code="";
    public String msg="";
    public int ret=0; //(未走短信验证：1，走短信验证：2，验证时间已过期：3）
    public String order_code="";
    public String fee="";
    public int status=0; //状态码(1,提现处理中，2提现成功，3提现失败，4:提现关闭)
    public String bank="";
    public String bank_card_no="";
    public int card_id=0;
    public String mobile ="";
    public String sms_key = "";
    public String sms_template = "";
    /**
     * WWithdrawVerifyPwdParser never reads this key, so the "6" default remains after parsing.
     */
    public String sms_code_length = "6";//短信验证码的长度,默认6位

}
