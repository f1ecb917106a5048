/*
 * Holds an offer and gift response: discount flag and price, gift flag and message, notice flag
 * and list, phone binding state, token and user name.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBankCardOfferAndGiftModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public boolean has_off;
    public int off_price;
    public boolean has_gift;
    public String gift_msg;
    public boolean isShowPromotionNotice;
    public ArrayList<String> noticeList;
    public boolean hasBindTel;
    public String accessToken;
    public String userName;
}
