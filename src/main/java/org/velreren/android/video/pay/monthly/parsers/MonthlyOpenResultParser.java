/*
 * Converts an open-subscription response into a MonthlyOpenResult with code, msg, data.tips and
 * the list of payment types that can be bound. It returns null for a null input; when data is
 * absent, only code and msg are set.
 */
package org.velreren.android.video.pay.monthly.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.monthly.models.MonthlyOpenResult;

public class MonthlyOpenResultParser extends PayBaseParser<MonthlyOpenResult> {
    @Override public MonthlyOpenResult parse(JSONObject jsonObject) {
        MonthlyOpenResult monthlyOpenResult = null;
        if (jsonObject != null) {
            monthlyOpenResult = new MonthlyOpenResult();
            monthlyOpenResult.code = readString(jsonObject, "code");
            monthlyOpenResult.msg = readString(jsonObject, "msg");
            JSONObject dataJson = readObj(jsonObject, "data");
            if (dataJson != null) {
                monthlyOpenResult.tips = readString(dataJson, "tips");
                // optJSONArray returns null when dutBindPayTypes is missing or is not an array,
                // leaving bindPayTypes unset; an empty array instead gives an empty list.
                JSONArray bindPayTypes = dataJson.optJSONArray("dutBindPayTypes");
                if (bindPayTypes != null) {
                    monthlyOpenResult.bindPayTypes = new ArrayList<>();
                    for (int i = 0; i < bindPayTypes.length(); i++) {
                        JSONObject bindPayTypeJson = bindPayTypes.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the list can be
                        // shorter than the array; for example, [obj, "x", obj] gives two
                        // BindPayTypes.
                        if (bindPayTypeJson != null) {
                            MonthlyOpenResult.BindPayType bindPayType =
                                    new MonthlyOpenResult.BindPayType();
                            bindPayType.returnUrl = readString(bindPayTypeJson, "returnUrl");
                            bindPayType.payType = readString(bindPayTypeJson, "payType");
                            bindPayType.recommend = readInt(bindPayTypeJson, "recommend");
                            monthlyOpenResult.bindPayTypes.add(bindPayType);
                        }
                    }
                }
            }
        }
        return monthlyOpenResult;
    }
}
