/*
 * Reads a pay-result ad-space response into a PayResultAdSpaceModel. The top-level code and msg
 * are always read. When a data object is present, it also reads the display flag, the picture link
 * and the market_info array, and each array element is parsed by a PayResultAdSpaceItemModel of
 * its own.
 */
package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.common.models.PayResultAdSpaceItemModel;
import com.iqiyi.pay.common.models.PayResultAdSpaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayResultAdSpaceParser extends PayBaseParser<PayResultAdSpaceModel> {

    @Nullable
    @Override
    public PayResultAdSpaceModel parse(@NonNull JSONObject jsonObject) {
        PayResultAdSpaceModel model = new PayResultAdSpaceModel();

        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");

        JSONObject dataJson = readObj(jsonObject, "data");
        // Without a data object the model keeps only code and msg, and its other fields stay at
        // their defaults.
        if (dataJson != null) {
            model.display = readBoolean(dataJson, "display");
            model.picLink = readString(dataJson, "pic_link");

            JSONArray marketInfoArr = readArr(dataJson, "market_info");
            if (marketInfoArr != null) {
                // Cleared before refilling so that markets holds only the items of this response.
                model.markets.clear();
                int marketInfoSize = marketInfoArr.length();
                for (int i = 0; i < marketInfoSize; i++) {
                    PayResultAdSpaceItemModel item = new PayResultAdSpaceItemModel();

                    JSONObject itemJson = null;
                    try {
                        // A JSONException from this element is logged and the element is left out,
                        // while later elements still parse, so markets can be shorter than the
                        // array.
                        itemJson = (JSONObject) marketInfoArr.get(i);
                        item.parse(itemJson);
                        model.markets.add(item);
                    } catch (JSONException e) {
                        DbLog.e(e);
                    }
                }
            }
        }

        // The model is returned even when data is missing; callers decide success from code.
        return model;
    }
}
