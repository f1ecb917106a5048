/*
 * Holds a parsed bank-card list response; the list parser puts every card into cards and also into
 * exactly one of debitCards or creditCards, split by card type.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;

public class WBankCardListModel extends PayBaseModel {
    public String code = "";
    //交易结果
    public String message = "";
    //用户UID
    public String uid = "";
    //银行卡列表
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
    //返回卡片类型:
    //借记卡
    public ArrayList<WBankCardModel> debitCards = new ArrayList<>();
    //信用卡
    public ArrayList<WBankCardModel> creditCards = new ArrayList<>();
    //信用卡管理链接
    public String credit_link_url = "";

    public String cardId;
    /**
     * Stays null unless the response data carries a card_spread_info object.
     */
    public CardSpreadInfoModel card_spread_info;
}
