package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vippayment.models.IabRightsData;
import com.iqiyi.pay.vippayment.models.IabRightsResult;

import org.json.JSONObject;

/**
 * Reads code, message and the opened rights ("data") of the Google Play rights answer.
 */
public class IabRightsResultParser extends PayBaseParser<IabRightsResult> {

    @Nullable
    @Override
    public IabRightsResult parse(@NonNull JSONObject jsonObject) {
        IabRightsResult result = new IabRightsResult();
        result.code = jsonObject.optString("code");
        result.message = jsonObject.optString("message");
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if (dataJson != null) {
            IabRightsData data = new IabRightsData();
            data.deadline = dataJson.optString("deadline");
            data.orderCode = dataJson.optString("orderCode");
            data.orderId = dataJson.optString("orderId");
            data.vipType = dataJson.optString("vipType");
            data.fee = dataJson.optInt("fee");
            data.name = dataJson.optString("name");
            result.data = data;
        }
        return result;
    }
}
