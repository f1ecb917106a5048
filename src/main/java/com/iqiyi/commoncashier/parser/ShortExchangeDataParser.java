package com.iqiyi.commoncashier.parser;

import androidx.annotation.NonNull;

import com.iqiyi.commoncashier.model.ShortExchangeData;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

public class ShortExchangeDataParser extends PayBaseParser<ShortExchangeData> {
    @Override
    public ShortExchangeData parse(@NonNull JSONObject json) {
        ShortExchangeData data = new ShortExchangeData();
        data.code = json.optString("code");
        data.msg = json.optString("msg");
        return data;
    }
}
