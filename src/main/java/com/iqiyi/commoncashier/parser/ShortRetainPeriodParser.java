package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.commoncashier.model.ShortRetainPeriod;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

public class ShortRetainPeriodParser extends PayBaseParser<ShortRetainPeriod> {
    @Override
    public ShortRetainPeriod parse(@NonNull JSONObject json) {
        ShortRetainPeriod period = new ShortRetainPeriod();
        period.code = json.optString("code");
        period.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            period.title = data.optString("title");
            period.subtitle = data.optString("subtitle");
        }
        return period;
    }
}
