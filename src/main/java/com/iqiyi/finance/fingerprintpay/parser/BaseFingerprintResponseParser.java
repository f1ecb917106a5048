package com.iqiyi.finance.fingerprintpay.parser;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.fingerprintpay.model.BaseFingerprintPayResponse;

import org.json.JSONObject;

public class BaseFingerprintResponseParser extends PayBaseParser<BaseFingerprintPayResponse> {
    @Override
    public BaseFingerprintPayResponse parse(@NonNull JSONObject json) {
        BaseFingerprintPayResponse response = new BaseFingerprintPayResponse();
        response.code = readString(json, "code");
        response.msg = readString(json, "msg");
        response.data = readString(json, "data");
        return response;
    }
}
