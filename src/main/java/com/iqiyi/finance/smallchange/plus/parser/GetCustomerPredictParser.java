package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.GetCustomerPredictModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The predicted income of a withdrawal: code and msg, the fees and the detail lines in data.
 */
public class GetCustomerPredictParser extends PayBaseParser<GetCustomerPredictModel> {
    @Nullable
    @Override
    public GetCustomerPredictModel parse(@NonNull JSONObject jsonObject) {
        GetCustomerPredictModel model = new GetCustomerPredictModel();
        model.code = jsonObject.optString("code", "");
        model.msg = jsonObject.optString("msg", "");
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            model.predictTotalFee = dataObj.optLong("predictTotalFee");
            model.predictFee = dataObj.optLong("predictFee");
            model.predictDetailTitle = dataObj.optString("predictDetailTitle", "");
            JSONArray list = dataObj.optJSONArray("predictDetailList");
            if (list != null) {
                model.predictDetailList = new ArrayList<>(list.length());
                for (int i = 0; i < list.length(); i++) {
                    model.predictDetailList.add(list.optString(i));
                }
            }
        }
        return model;
    }
}
