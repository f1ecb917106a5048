/*
 * Holds an SMS-code verification result: order and password state, user and card ids, transaction
 * and cache keys, phone number and total fee.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WVerifySmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    //订单号
    public String order_code = "";
    //订单状态
    public String order_status = "";
    //是否已经设置过钱包密码
    public String has_pwd = "";
    //用户id
    public String user_id = "";

    /**
     * trans_seq, cache_key and sms_key use the same names as the fields of the SMS-code and
     * user-info models.
     */
    public String trans_seq = "";
    public String cache_key = "";
    public String sms_key = "";
    public String telphone = "";
    public String result = "";
    public String card_id = "";
    //来源页面标识
    public String fromSwitchPage = "";
    //支付的总额
    public int fee;
}
