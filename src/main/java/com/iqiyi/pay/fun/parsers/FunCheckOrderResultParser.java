/*
 * Decodes the order-check response into a FunCheckOrderResult, always copying code and msg and
 * reading orderStatus and partnerOrderCode only when a data object is present; a null input
 * returns null.
 */
package com.iqiyi.pay.fun.parsers;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.models.FunCheckOrderResult;

import org.json.JSONObject;

public class FunCheckOrderResultParser extends PayBaseParser<FunCheckOrderResult> {

    @Nullable
    @Override
    public FunCheckOrderResult parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        FunCheckOrderResult resource = new FunCheckOrderResult();
        resource.code = readString(jsonObject, "code");
        resource.msg = readString(jsonObject, "msg");
        JSONObject dataObj = readObj(jsonObject, "data");
        // Without data, orderStatus and partnerOrderCode keep whatever defaults
        // FunCheckOrderResult gives them.
        if (dataObj != null) {
            resource.orderStatus = readInt(dataObj, "orderStatus");
            resource.partnerOrderCode = readString(dataObj, "partnerOrderCode");
        }
        return resource;
    }

}
