package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.RechargeData;

import org.json.JSONObject;

/**
 * The older recharge/withdraw page's data: code and msg, the card, limits and tips in data.
 */
public class RechargeDataParser extends PayBaseParser<RechargeData> {
    @Nullable
    @Override
    public RechargeData parse(@NonNull JSONObject jsonObject) {
        RechargeData model = new RechargeData();
        model.code = jsonObject.optString("code", "");
        model.msg = jsonObject.optString("msg", "");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            model.balance = data.optLong("balance");
            model.activityFee = data.optLong("activityFee");
            model.bankName = data.optString("bankName", "");
            model.cardNum = data.optString("cardNum", "");
            model.isPwdSet = data.optString("isPwdSet", "");
            model.tips = data.optString("tips", "");
            model.minFee = data.optInt("minFee");
            model.maxFee = data.optInt("maxFee");
            model.withdrawTip = data.optString("withdrawTip", "");
            model.withdrawTimeTip = data.optString("withdrawTimeTip", "");
            model.bankIcon = data.optString("bankIcon", "");
        }
        return model;
    }
}
