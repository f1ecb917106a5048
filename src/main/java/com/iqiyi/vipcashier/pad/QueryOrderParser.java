/*
 * Turns an order-query JSON response into a QueryOrder and always returns a new object, never
 * null.
 */
package com.iqiyi.vipcashier.pad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;

import org.json.JSONObject;

public class QueryOrderParser extends PayBaseParser<QueryOrder> {
    @Nullable
    @Override
    public QueryOrder parse(@NonNull JSONObject jsonObject) {
        QueryOrder order = new QueryOrder();

        final String code = readString(jsonObject, "code", "");
        // orderCode and status are filled only when code is "A00000" and a data object exists;
        // otherwise they keep QueryOrder's defaults.
        if ("A00000".equals(code)) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                order.orderCode = data.optString("orderCode");
                order.status = data.optInt("status");
            }
        }
        return order;
    }

}
