package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;

import com.iqiyi.payment.model.DecpAcountData;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Reads the wallet account step's answer: its "code" and "message".
 */
public class DecpAcountDataParser extends PayBaseParser<DecpAcountData> {

    @Override
    public DecpAcountData parse(@NonNull JSONObject rawData) {
        DecpAcountData data = new DecpAcountData();
        data.code = readString(rawData, "code");
        data.message = readString(rawData, "message");
        return data;
    }
}
