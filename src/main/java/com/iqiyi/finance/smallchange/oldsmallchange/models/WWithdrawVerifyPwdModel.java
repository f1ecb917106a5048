/*
 * Holds a withdraw password-verification response; strings default to empty and ints to zero, with
 * sms_code_length the one non-empty default.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WWithdrawVerifyPwdModel extends PayBaseModel {
    public String code = "", msg = "";

    public int ret = 0;
    public String order_code = ""; //订单号
    public String fee = "";    //    订单金额
    public int status = 0; //    订单状态
    public String bank = ""; //    银行名称
    public String bank_card_no = ""; //    银行卡号
    public int card_id = 0; //    支付用的银行卡id
    public String mobile = ""; //    银行预留手机号
    public String sms_key = "";
    public String sms_template = ""; //    短信模板
    public String sms_code_length = "6";//    短信验证码长度，默认6
}
