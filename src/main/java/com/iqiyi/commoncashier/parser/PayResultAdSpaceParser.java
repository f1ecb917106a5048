/*
 * Parses a payment-result ad-space JSON response into a PayResultAdSpaceModel. The top-level code
 * and msg are read first, then display, pic_link and the market_info array from the optional data
 * object. Each array element gets a fresh PayResultAdSpaceItemModel that parses itself. An element
 * that raises JSONException is logged and skipped while the loop continues.
 */
package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.log.PayLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.commoncashier.model.PayResultAdSpaceItemModel;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果页广告位
 */

public class PayResultAdSpaceParser extends PayBaseParser<PayResultAdSpaceModel> {

    @Nullable
    @Override
    public PayResultAdSpaceModel parse(@NonNull JSONObject object) {
        // A model is returned even when data is absent, so callers still get code and msg with the
        // remaining fields at their defaults.
        PayResultAdSpaceModel model = new PayResultAdSpaceModel();
        model.code = readString(object, "code");
        model.msg = readString(object, "msg");
        JSONObject data = readObj(object, "data");
        if (data != null) {
            model.display = readBoolean(data, "display");
            model.picLink = readString(data, "pic_link");
            JSONArray jsonArray = readArr(data, "market_info");
            if (jsonArray != null) {
                // The list is emptied before filling, so only elements parsed in this call end up
                // in markets.
                model.markets.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PayResultAdSpaceItemModel itemModel = new PayResultAdSpaceItemModel();
                    try {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        itemModel.parse(jsonObject);
                        // The item is added only after both the lookup and its own parse return
                        // without throwing, so a failed element adds nothing.
                        model.markets.add(itemModel);
                    } catch (JSONException e) {
                        PayLog.e(e);
                    }
                }
            }
        }
        return model;
    }
}
