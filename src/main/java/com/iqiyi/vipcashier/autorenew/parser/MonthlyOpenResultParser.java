/*
 * Builds a MonthlyOpenResult from a JSON reply. code and msg come from the top level, while tips
 * and the bind pay type list come from the nested "data" object. Parts that are absent stay null
 * in the returned object.
 */
package com.iqiyi.vipcashier.autorenew.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyOpenResultParser extends PayBaseParser<MonthlyOpenResult> {
    @Override
    @Nullable
    public MonthlyOpenResult parse(@NonNull JSONObject json) {
        MonthlyOpenResult monthlyOpenResult = new MonthlyOpenResult();
        monthlyOpenResult.code = readString(json, "code");
        monthlyOpenResult.msg = readString(json, "msg");
        JSONObject dataObject = readObj(json, "data");
        // Without a data object, tips and bindPayTypes stay null, but code and msg are still
        // filled in.
        if (dataObject != null) {
            monthlyOpenResult.tips = readString(dataObject, "tips");
            JSONArray payTypes = dataObject.optJSONArray("dutBindPayTypes");
            // bindPayTypes stays null when dutBindPayTypes is absent, and it becomes an empty list
            // when the array is present but empty.
            if (payTypes != null) {
                monthlyOpenResult.bindPayTypes = new ArrayList<>();
                for (int i = 0; i < payTypes.length(); i++) {
                    JSONObject item = payTypes.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped, so the list can be
                    // shorter than the array; [{...}, 5, {...}] gives two entries.
                    if (item != null) {
                        MonthlyOpenResult.BindPayType bindPayType = new MonthlyOpenResult.BindPayType();
                        readString(item, "returnUrl");
                        readString(item, "payType");
                        readInt(item, "recommend");
                        monthlyOpenResult.bindPayTypes.add(bindPayType);
                    }
                }
            }
        }
        return monthlyOpenResult;
    }
}
