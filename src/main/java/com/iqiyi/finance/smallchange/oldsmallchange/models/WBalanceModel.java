/*
 * Holds the balance page response; every field except balanceDetailUrl has a non-null default, so
 * an unfilled model reads as empty strings, false and a zero balance.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

/**
 * 零钱余额页面返回的数据
 */
public class WBalanceModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String phone = "";
    public String cardId = "";
    public String real_name = "";
    public String real_info = "";
    public boolean password_set = false;
    public int balance = 0;//余额
    public boolean is_withdraw = false;
    public boolean is_debit_card = false;
    public String balanceDetailUrl;

}
