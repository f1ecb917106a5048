/*
 * Holds a parsed response whose flags say which card and identity fields to show or allow editing.
 * It also carries a prefilled real name and cert number and the user's cards.
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import java.util.ArrayList;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WVerifyBankCardModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String cardId;
    public boolean cert_num_editable;
    public boolean card_num_display;
    public boolean card_cvv2_display;
    public boolean card_validity_display;
    public boolean real_name_display;
    public boolean real_name_editable;
    public boolean cert_num_display;
    public String real_name;
    public String cert_num;

    /**
     * Starts as an empty list, so it is not null when the response carries no cards.
     */
    public ArrayList<WBankCardModel> cards = new ArrayList<>();
}
