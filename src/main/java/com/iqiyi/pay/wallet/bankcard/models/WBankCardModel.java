/*
 * Describes one bound bank card and fills itself from a card JSON object through parasCard; the
 * list parser creates one of these per array element and then sorts it by card_type. The selection
 * flag is kept only locally and is never read from JSON.
 */
package com.iqiyi.pay.wallet.bankcard.models;

import android.text.TextUtils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseModel;

import org.json.JSONObject;

public class WBankCardModel extends PayBaseModel {
    //银行编码
    public String bank_code = "";
    //银行名称
    public String bank_name = "";
    //银行卡ID
    public String card_id = "";
    //银行卡号(末尾几位)
    public String card_num_last = "";
    //银行卡类型
    public String card_type = "";
    //支付类型
    public String pay_type = "";
    //银行logo
    public String bank_icon = "";
    //是否选中该卡
    public boolean isSelected = false;

    //二次验证身份
    public boolean secondCheckIdentity;
    //卡有效期
    public boolean cardValidityDisplay;
    //卡CVV2
    public boolean cardCvv2Display;

    /**
     * Sets only the local selection flag; parasCard never changes it.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * A null object leaves every field at its default. Any exception while reading is logged, and
     * the fields assigned before it keep their values.
     */
    public void parasCard(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {

                bank_code = readString(jsonObject, "bank_code");
                bank_name = readString(jsonObject, "bank_name");
                // The camel-case key cardId is tried first, and card_id is read only when that
                // gives an empty value, so a payload with both keys keeps cardId.
                card_id = readString(jsonObject, "cardId");
                if (TextUtils.isEmpty(card_id)) {
                    card_id = readString(jsonObject, "card_id");
                }
                card_num_last = readString(jsonObject, "card_num_last");
                card_type = readString(jsonObject, "card_type");
                pay_type = readString(jsonObject, "pay_type");
                bank_icon = readString(jsonObject, "bank_icon");

                // These three flags use the two-argument readBoolean, while the parsers here pass
                // an explicit false fallback.
                secondCheckIdentity = readBoolean(jsonObject, "second_checkIdentity");
                cardValidityDisplay = readBoolean(jsonObject, "card_validity_display");
                cardCvv2Display = readBoolean(jsonObject, "card_cvv2_display");


            } catch (Exception e) {
                DbLog.e(e);
            }
        }
    }
}
