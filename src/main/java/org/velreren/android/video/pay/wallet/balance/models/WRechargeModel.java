/*
 * Recharge screen response: status and message, card id, quota and used amounts as ints, uid, a
 * password flag, op, and a card list plus separate debit and credit card lists, each starting
 * empty rather than null.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WRechargeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String cardId;
    public int quota;
    public int used;
    public String uid;
    public boolean isSetPayPwd;
    public String op;
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
    public ArrayList<WBankCardModel> debitCards = new ArrayList<>();
    public ArrayList<WBankCardModel> creditCards = new ArrayList<>();

}
