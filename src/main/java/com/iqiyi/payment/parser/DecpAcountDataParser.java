package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;

import com.iqiyi.payment.model.DecpAcountData;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Reads the wallet account step's answer: its "code" and "message".
 */
public class DecpAcountDataParser extends PayBaseParser<DecpAcountData> {

    @Override
    public DecpAcountData parse(@NonNull JSONObject rawData) {
        DecpAcountData data = new DecpAcountData();
        data.code = readString(rawData, "code");
        data.message = readString(rawData, "message");
        return data;
    }

    /**
     * Reads the VIP order's wallet object for the account popup: its price ("originalPrice", in
     * hundredths), "moneyUnit" and the wallets ("payTypes": "account_id", "name", "iconUrl"), each
     * carrying the order's code for the account request.
     */
    public static DecpAcountData parseDecpAccount(JSONObject payObject, String orderCode) {
        if (payObject == null) {
            return null;
        }
        DecpAcountData data = new DecpAcountData();
        data.moneyUnit = payObject.optString("moneyUnit", "");
        data.originalPrice = payObject.optInt("originalPrice", 0);
        data.payTypeList = new java.util.ArrayList<>();
        org.json.JSONArray types = payObject.optJSONArray("payTypes");
        for (int i = 0; types != null && i < types.length(); i++) {
            JSONObject item = types.optJSONObject(i);
            if (item != null) {
                com.iqiyi.payment.paytype.models.PayType payType = new com.iqiyi.payment.paytype.models.PayType();
                payType.account_id = item.optString("account_id", "");
                payType.name = item.optString("name", "");
                payType.iconUrl = item.optString("iconUrl", "");
                payType.order_code = orderCode;
                data.payTypeList.add(payType);
            }
        }
        return data;
    }
}
