package com.iqiyi.pay.vipphone.parsers;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.pay.vipphone.models.SmsData;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Reads the SMS request's answer as the pay center writes it for the phone-bill pay: code and
 * message (or msg) at the top, the order and the next step under data.
 */
public class SmsDataParser extends PayBaseParser<SmsData> {
    @Override
    public SmsData parse(@NonNull JSONObject json) {
        SmsData data = new SmsData();
        data.code = readString(json, "code");
        data.message = readString(json, "message");
        if (TextUtils.isEmpty(data.message)) {
            data.message = readString(json, "msg");
        }
        JSONObject objData = readObj(json, "data");
        if (objData != null) {
            data.orderCode = readString(objData, "order_code");
            if (TextUtils.isEmpty(data.orderCode)) {
                data.orderCode = readString(objData, "orderCode");
            }
            data.contentType = readString(objData, "contentType");
            data.redirectUrl = readString(objData, "redirectUrl");
        }
        return data;
    }
}
