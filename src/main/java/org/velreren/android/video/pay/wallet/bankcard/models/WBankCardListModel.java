/*
 * Holds a bank card list response, with result code and message, uid, and three card lists that
 * start empty rather than null.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBankCardListModel extends PayBaseModel {

    public String code = "";
    public String message = "";
    public String uid = "";
    /**
     * Has no initial value, so it stays null when unset, unlike the other strings here.
     */
    public String cardId;
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
    public ArrayList<WBankCardModel> debitCards = new ArrayList<>();
    public ArrayList<WBankCardModel> creditCards = new ArrayList<>();
}
