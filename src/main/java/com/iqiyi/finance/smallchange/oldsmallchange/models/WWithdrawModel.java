/*
 * Holds withdraw page data; amounts are ints defaulting to 0, the cards list starts empty so the
 * parser can clear and append to it, and cardId stays null until assigned.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 零钱提现页面返回的数据模型
 */
public class WWithdrawModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String tip = "";
    public int balance = 0;//余额
    public int min_val = 0;//每笔提现最小金额
    public int max_val = 0;//每笔提现最大金额
    public int day_rest_val = 0;//每天剩余可用额度
    public String allow_all = "";
    public List<WBankCardModel> cards = new ArrayList<>();
    public String cardId;//当前所选银行卡id
    public boolean isSetPayPwd;//是否设置过支付密码：已设置true、未设置false

}
