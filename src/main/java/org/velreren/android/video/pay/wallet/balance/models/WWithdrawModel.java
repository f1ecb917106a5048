/*
 * Withdraw screen response: status, message and tip, an integer balance with minimum, maximum and
 * daily remaining limits, allow_all as a string, card id, a password flag and a card list that
 * starts empty.
 */
package org.velreren.android.video.pay.wallet.balance.models;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WWithdrawModel extends PayBaseModel {
    public String code = "";
    public String message = "";
    public String tip = "";
    public int balance = 0;
    public int min_val = 0;
    public int max_val = 0;
    public int day_rest_val = 0;
    public String allow_all = "";
    public String cardId;
    public boolean isSetPayPwd;
    public List<WBankCardModel> cards = new ArrayList<>();
}
