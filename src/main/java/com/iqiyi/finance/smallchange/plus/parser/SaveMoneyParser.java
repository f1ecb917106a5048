/*
 * Builds a SaveMoney result from a server response. code, msg and the two window flags are read
 * from the top level, not from data. Order code, time, status, description and icon come from the
 * data object when it is present.
 */
package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.SaveMoney;

import org.json.JSONObject;

public class SaveMoneyParser extends PayBaseParser<SaveMoney> {
    @Nullable
    @Override
    public SaveMoney parse(@NonNull JSONObject jsonObject) {

        SaveMoney saveMoney = new SaveMoney();

        saveMoney.code = jsonObject.optString("code", "");
        saveMoney.msg = jsonObject.optString("msg", "");
        saveMoney.is_window_fold = jsonObject.optString("is_window_fold", "");
        saveMoney.is_wipe_input = jsonObject.optString("is_wipe_input", "");

        JSONObject dataObj = jsonObject.optJSONObject("data");

        if(dataObj != null) {
            saveMoney.order_code = dataObj.optString("order_code");
            saveMoney.create_time = dataObj.optString("create_time", "");
            // status falls back to 0 through optInt if the key is missing or not a number.
            saveMoney.status = dataObj.optInt("status");
            saveMoney.description = dataObj.optString("description", "");
            saveMoney.icon = dataObj.optString("icon", "");
        }


        return saveMoney;
    }
}
