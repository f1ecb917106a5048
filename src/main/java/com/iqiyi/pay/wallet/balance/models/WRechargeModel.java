/*
 * Holds the recharge/withdraw quota response from WRrechargeParse: code, message, op, quota and
 * used amounts, uid and the bound cards. The parser also puts each card into exactly one of
 * debitCards or creditCards, alongside cards.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import java.util.ArrayList;

public class WRechargeModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String op;//业务isp
    public int quota;//充值/提现的额度
    public int used;//已经使用的额度
    public String uid;//用户的uid
    public String cardId;// 用户指定的默认的银行卡
    public ArrayList<WBankCardModel> cards = new ArrayList<WBankCardModel>();// 用户绑定的银行卡列表
    public ArrayList<WBankCardModel> debitCards = new ArrayList<WBankCardModel>();
    public ArrayList<WBankCardModel> creditCards = new ArrayList<WBankCardModel>();

    public boolean  isSetPayPwd;

}
