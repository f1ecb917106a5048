/*
 * Maps a JSON response onto a WVerifyBankCardModel. Code and msg are read from the top level
 * first. The data object then supplies the display and edit flags, the prefilled real name and
 * cert number, and a card_list array whose entries each become a WBankCardModel through parasCard.
 * Without data, every flag stays false and the card list stays empty.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyBankCardModel;

public class WVerifyBankCardParser extends PayBaseParser<WVerifyBankCardModel> {
    @Override
    public WVerifyBankCardModel parse(JSONObject jsonObject) {
        WVerifyBankCardModel model = new WVerifyBankCardModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject dataJsonObj = readObj(jsonObject, "data");
        if (dataJsonObj != null) {
            model.card_num_display = readBoolean(dataJsonObj,"card_num_display");
            model.cert_num_editable = readBoolean(dataJsonObj,"cert_num_editable");;
            model.real_name_display = readBoolean(dataJsonObj,"real_name_display");
            model.card_cvv2_display = readBoolean(dataJsonObj,"card_cvv2_display");
            model.card_validity_display = readBoolean(dataJsonObj,"card_validity_display");
            model.cert_num_display = readBoolean(dataJsonObj,"cert_num_display");
            model.real_name_editable = readBoolean(dataJsonObj,"real_name_editable");
            model.real_name = readString(dataJsonObj,"real_name");;
            model.cert_num = readString(dataJsonObj,"cert_num");;
            JSONArray cardListJsonArr = readArr(dataJsonObj, "card_list");
            if (cardListJsonArr != null) {
                try {
                    // An empty array leaves the list as it was. Only a non-empty array clears the
                    // list and refills it in array order, one model per entry.
                    if(cardListJsonArr.length() != 0) {
                        model.cards.clear();
                        for (int i = 0; i < cardListJsonArr.length(); i++) {
                            WBankCardModel cardModel = new WBankCardModel();
                            cardModel.parasCard(cardListJsonArr.getJSONObject(i));
                            model.cards.add(cardModel);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return model;
    }
}
