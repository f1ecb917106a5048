package com.iqiyi.vipcashier.parser;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.vipcashier.model.BuyResult;

import org.json.JSONObject;

/** The basic pay result query's answer: its code and message, and the bought package in data. */
public class BuyResultParser extends PayBaseParser<BuyResult> {

    @Nullable
    @Override
    public BuyResult parse(JSONObject rawData) {
        if (rawData == null) {
            return null;
        }
        BuyResult result = new BuyResult();
        result.code = readString(rawData, "code");
        result.message = readString(rawData, "message");
        JSONObject data = readObj(rawData, "data");
        if (data != null) {
            result.realFee = readInt(data, "realFee");
            result.productName = readString(data, "productName");
            result.deadline = readString(data, "deadline");
        }
        return result;
    }
}
