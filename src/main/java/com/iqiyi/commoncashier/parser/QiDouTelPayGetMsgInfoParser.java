package com.iqiyi.commoncashier.parser;

import com.iqiyi.commoncashier.model.QiDouTelPayGetMsgInfo;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Code and message at the top, the order under "data" (each read under its own name).
 */
public class QiDouTelPayGetMsgInfoParser extends PayBaseParser<QiDouTelPayGetMsgInfo> {
    @Override
    public QiDouTelPayGetMsgInfo parse(JSONObject json) {
        QiDouTelPayGetMsgInfo info = new QiDouTelPayGetMsgInfo();
        info.code = readString(json, "code");
        info.message = readString(json, "message");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            info.payType = readString(data, "payType");
            info.partnerOrderNo = readString(data, "partnerOrderNo");
            info.redirectUrl = readString(data, "redirectUrl");
        }
        return info;
    }
}
