package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.TakeOutMoney;

import org.json.JSONObject;

/**
 * The withdrawal's answer: code and msg with the two flags at the top level, the order in data.
 */
public class TakeOutMoneyParser extends PayBaseParser<TakeOutMoney> {
    @Nullable
    @Override
    public TakeOutMoney parse(@NonNull JSONObject jsonObject) {
        TakeOutMoney takeOutMoney = new TakeOutMoney();
        takeOutMoney.code = jsonObject.optString("code", "");
        takeOutMoney.msg = jsonObject.optString("msg", "");
        takeOutMoney.is_window_fold = jsonObject.optString("is_window_fold", "");
        takeOutMoney.is_wipe_input = jsonObject.optString("is_wipe_input", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            takeOutMoney.order_code = dataObj.optString("order_code");
            takeOutMoney.fee = dataObj.optLong("fee");
            takeOutMoney.create_time = dataObj.optString("create_time", "");
            takeOutMoney.status = dataObj.optInt("status");
            takeOutMoney.description = dataObj.optString("description", "");
            takeOutMoney.icon = dataObj.optString("icon", "");
        }
        return takeOutMoney;
    }
}
