/*
 * Builds a PaySMSData from a JSON response. It reads the top-level code, message, payType and
 * serviceCode, and takes the order code from a nested data object. Missing keys become empty
 * strings through optString.
 */
package com.iqiyi.pay.vipphone.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.utils.BaseUtils;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.vipphone.models.PaySMSData;

import org.json.JSONObject;

public class PayDoPaySMSDataParser extends PayBaseParser<PaySMSData> {
    @Nullable
    @Override
    public PaySMSData parse(@NonNull JSONObject json) {
        PaySMSData paySMSData = new PaySMSData();
        paySMSData.code = json.optString("code");
        paySMSData.message = json.optString("message");
        // The text may come under msg instead of message, so msg is used when BaseUtils.isEmpty
        // reports the message as empty.
        if (BaseUtils.isEmpty(paySMSData.message)) {
            paySMSData.message = json.optString("msg");
        }
        paySMSData.payType = json.optString("payType");
        paySMSData.serviceCode = json.optString("serviceCode");
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            paySMSData.orderCode = data.optString("order_code");
            // The order code uses the same fallback: order_code is read first, then orderCode.
            // When there is no data object, orderCode keeps its default empty string.
            if(BaseUtils.isEmpty(paySMSData.orderCode)){
                paySMSData.orderCode = data.optString("orderCode");
            }
        }
        return paySMSData;
    }
}
