/*
 * Holds the result of checking a card number. It carries holder and bank details, card type,
 * protocol names and links, and order data. It also says whether CVV and expiry input are needed,
 * and holds promotion, gift, discount and fee data.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WVerifyBankCardNumModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String id_card = "";
    public String user_name = "";
    public String bank_code = "";
    public String bank_name = "";
    public String card_type = "";
    /**
     * Starts as "0" rather than empty, so it holds a value even when nothing sets it.
     */
    public String is_contract = "0";
    public String bank_protocol_url = "";
    public String bank_protocol_name = "";
    public String addition_protocol_url = "";
    public String addition_protocol_name = "";
    public String card_type_string = "";
    public String card_num_last = "";
    public String order_code = "";
    public String is_wallet_pwd_set = "";
    /**
     * These two are private, so only code inside this class can reach them.
     */
    private String agreement_url = "";
    private String jsonData = "";

    public String subject;
    public boolean needCvv;
    public boolean needExpireTime;

    public String fromSwitchPage = "";
    public String bank_num = "";

    public boolean isShowPromotionNotice;
    public boolean hasBindTel;
    public ArrayList<String> noticeList;
    public String gift_msg;
    public boolean has_gift;
    public boolean has_off;
    public int off_price;
    public String accessToken;
    /**
     * Is an int starting at 0, while most fields here are strings.
     */
    public int fee = 0;
}
