package com.iqiyi.commoncashier.parser;

import com.iqiyi.commoncashier.model.QdOrderInfo;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/** Code and message at the top, the order's status, fee and needRetry under "data". */
public class QdOrderInfoParser extends PayBaseParser<QdOrderInfo> {
    @Override
    public QdOrderInfo parse(JSONObject json) {
        QdOrderInfo info = new QdOrderInfo();
        info.code = readString(json, "code");
        info.msg = readString(json, "message");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.status = readString(data, "status");
            info.fee = readString(data, "fee");
            info.needRetry = data.optBoolean("needRetry", true);
        }
        return info;
    }
}
