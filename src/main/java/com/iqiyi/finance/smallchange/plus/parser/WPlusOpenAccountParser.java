package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.WPlusOpenAccountModel;

import org.json.JSONObject;

/**
 * The account opening's answer: code and msg with the two flags at the top level, the result's
 * texts, the page to return to and the password state in data.
 */
public class WPlusOpenAccountParser extends PayBaseParser<WPlusOpenAccountModel> {
    @Nullable
    @Override
    public WPlusOpenAccountModel parse(@NonNull JSONObject jsonObject) {
        WPlusOpenAccountModel model = new WPlusOpenAccountModel();
        model.code = jsonObject.optString("code", "");
        model.msg = jsonObject.optString("msg", "");
        model.is_window_fold = jsonObject.optString("is_window_fold", "");
        model.is_wipe_input = jsonObject.optString("is_wipe_input", "");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            model.title = data.optString("title", "");
            model.icon = data.optString("icon", "");
            model.description = data.optString("description", "");
            model.checkbox = data.optString("checkbox", "");
            model.checked = data.optInt("checked");
            model.returnTarget = data.optInt("returnTarget");
            model.isSetPwd = data.optString("isSetPwd", "");
        }
        return model;
    }
}
