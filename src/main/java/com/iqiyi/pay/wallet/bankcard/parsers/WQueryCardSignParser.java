/*
 * Parses a card-signing query into a WQueryCardSignModel; data is an array here, and only its
 * first element supplies the partner, signed flag and tip.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WQueryCardSignModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WQueryCardSignParser extends PayBaseParser<WQueryCardSignModel> {
    @Nullable
    @Override
    public WQueryCardSignModel parse(@NonNull JSONObject jsonObject) {
        WQueryCardSignModel model = new WQueryCardSignModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONArray jsonArray = readArr(jsonObject, "data");
        // Null or empty data leaves partner and tip empty and isSigned false; elements after the
        // first are ignored.
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                // getJSONObject throws when the first element is not an object; the exception is
                // logged and the model returns with only code and msg.
                JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                if (jsonObject1 != null) {
                    model.partner = readString(jsonObject1, "partner");
                    model.isSigned = readBoolean(jsonObject1, "isSigned");
                    model.tip = readString(jsonObject1, "tip");
                }
            } catch (JSONException e) {
                DbLog.e(e);
            }

        }
        return model;
    }
}
