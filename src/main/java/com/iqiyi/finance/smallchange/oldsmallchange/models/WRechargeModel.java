/*
 * Holds recharge page data with cards in three lists; the lists start empty so a parser can clear
 * and add without null checks, while op, cardId and uid stay null until set.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;

/**
 * 零钱充值页面数据模型（包括银行卡数据）
 */
public class WRechargeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String op;
    public boolean isSetPayPwd;//是否设置过支付密码：已设置true、未设置false
    public int quota,used;
    public String cardId;//当前所选银行卡id
    public String uid;
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
    public ArrayList<WBankCardModel> debitCards = new ArrayList<>();
    public ArrayList<WBankCardModel> creditCards = new ArrayList<>();
}
