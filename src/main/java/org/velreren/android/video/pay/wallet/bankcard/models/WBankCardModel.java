/*
 * Holds one bank card's fields and a selected flag. The fields are filled from a JSON object by
 * parasCard, and each string starts empty.
 */
package org.velreren.android.video.pay.wallet.bankcard.models;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WBankCardModel extends PayBaseModel {

    public String bank_code = "";
    public String bank_name = "";
    public String card_id = "";
    public String card_num_last = "";
    public String card_type = "";
    public String pay_type = "";
    public String bank_icon = "";
    public boolean isSelected = false;

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Copies each field through readString in turn; a null object leaves every field unchanged.
     */
    public void parasCard(JSONObject bankCardFields) {
        if (bankCardFields != null) {
            try {
                bank_code = readString(bankCardFields, "bank_code");
                bank_name = readString(bankCardFields, "bank_name");
                card_id = readString(bankCardFields, "cardId");
                // Reads "cardId" first and falls back to "card_id" only when that is empty, so
                // either key in the response fills card_id.
                if (TextUtils.isEmpty(card_id)) {
                    card_id = readString(bankCardFields, "card_id");
                }
                card_num_last = readString(bankCardFields, "card_num_last");
                card_type = readString(bankCardFields, "card_type");
                pay_type = readString(bankCardFields, "pay_type");
                bank_icon = readString(bankCardFields, "bank_icon");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
