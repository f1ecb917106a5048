package com.iqiyi.payment.parser;

import androidx.annotation.NonNull;

import com.iqiyi.payment.beans.PayData;
import com.iqiyi.payment.beans.PayDataType;
import com.iqiyi.payment.model.GetOrderResult;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * Reads the order answer: "code" and "message", the pay description under "types" and the
 * order's content under "data".
 */
public class GetOrderResultParser extends PayBaseParser<GetOrderResult> {

    @Override
    public GetOrderResult parse(@NonNull JSONObject rawData) {
        GetOrderResult result = new GetOrderResult();
        result.code = readString(rawData, "code");
        result.message = readString(rawData, "message");
        JSONObject types = readObj(rawData, "types");
        if (types != null) {
            result.dataType = new PayDataType(types);
        }
        JSONObject data = readObj(rawData, "data");
        if (data != null) {
            result.payData = new PayData(data);
        }
        return result;
    }
}
