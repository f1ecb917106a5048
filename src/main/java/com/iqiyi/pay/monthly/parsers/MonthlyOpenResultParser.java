/*
 * Reads an open result into MonthlyOpenResult: code and msg, then from data a tips string and the
 * list of bound pay types. Each bound pay type has a return URL, a pay type and an int recommend
 * value.
 */
package com.iqiyi.pay.monthly.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthlyOpenResultParser extends PayBaseParser<MonthlyOpenResult> {


    @Nullable
    @Override
    public MonthlyOpenResult parse(@NonNull JSONObject obj) {
        MonthlyOpenResult m = new MonthlyOpenResult();
        m.code = readString(obj, "code");
        m.msg = readString(obj, "msg");

        JSONObject data = readObj(obj, "data");
        if (data != null) {
            m.tips = readString(data, "tips");
            // optJSONArray gives null when the key is absent or not an array, which leaves
            // bindPayTypes unset. An empty array yields an empty list instead.
            JSONArray bindPayTypesArr = data.optJSONArray("dutBindPayTypes");
            if (bindPayTypesArr != null) {
                m.bindPayTypes = new ArrayList<>();
                for (int i = 0; i < bindPayTypesArr.length(); i++) {
                    JSONObject bindPayType = bindPayTypesArr.optJSONObject(i);
                    MonthlyOpenResult.BindPayType bindPayTypeM;
                    // Non-object elements are dropped, so positions in bindPayTypes can differ
                    // from positions in the JSON array.
                    if (bindPayType != null) {
                        bindPayTypeM = new MonthlyOpenResult.BindPayType();
                        bindPayTypeM.returnUrl = readString(bindPayType, "returnUrl");
                        bindPayTypeM.payType = readString(bindPayType, "payType");
                        bindPayTypeM.recommend = readInt(bindPayType, "recommend");
                        m.bindPayTypes.add(bindPayTypeM);
                    }
                }
            }
        }

        return m;
    }
}
