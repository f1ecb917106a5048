/*
 * Holds an offer-and-gift response: discount amount and flags, gift text, phone-binding flag,
 * notice lines and user credentials from its data object.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;

public class WBankCardOfferAndGiftModel extends PayBaseModel{
    public String code = "";
    public String msg = "";
    //优惠金额
    public int off_price;
    //是否有优惠
    public boolean has_off;
    //是否有赠品
    public boolean has_gift;
    //赠品名称
    public String gift_msg;

    public boolean hasBindTel;
    /**
     * Stays null unless the response carries a docs array.
     */
    public ArrayList<String> noticeList;
    //是否显示优惠提示
    public boolean isShowPromotionNotice;

    public String userName;
    public String accessToken;
}
