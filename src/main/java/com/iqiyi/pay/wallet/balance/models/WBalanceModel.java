/*
 * Carries a wallet balance response from WBalanceParser: code and message, phone, card and name
 * fields, the password and withdraw/debit-card flags and an integer balance. Defaults remain when
 * data is absent.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBalanceModel extends PayBaseModel {

    public String code = "";
    public String msg = "";//message
    public String phone = "";
    public String cardId = "";
    public String real_name = ""; //可体现的用户名
    public String real_info = "";//真实的用户名
    public boolean password_set = false;//用户是否设置支付密码，true：是；false：否
    public int balance = 0;//用户的余额
    public boolean is_withdraw = false; //是否允许提现，true：允许；false：不允许
    public boolean is_debit_card = false;//是否允许充值的时候使用储蓄卡

}
