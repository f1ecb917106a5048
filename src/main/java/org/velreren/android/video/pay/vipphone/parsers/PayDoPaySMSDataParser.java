/*
 * Turns the JSON reply of the SMS mobile payment request into a PaySMSData. For the message and
 * the order number it accepts either of two key spellings. A missing key gives an empty string
 * rather than null.
 */
package org.velreren.android.video.pay.vipphone.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.vipphone.models.PaySMSData;

public class PayDoPaySMSDataParser extends PayBaseParser<PaySMSData> {
    @Override
    public PaySMSData parse(JSONObject json) {
        PaySMSData data = new PaySMSData();
        data.code = json.optString("code");
        data.message = json.optString("message");
        // When "message" is missing or empty, "msg" is read instead; if both are absent the
        // message stays empty.
        if(BaseCoreUtil.isEmpty(data.message)){
            data.message = json.optString("msg");
        }
        data.payType = json.optString("payType");
        data.serviceCode = json.optString("serviceCode");

        // Without a "data" object, orderCode keeps its default "". Inside that object,
        // "order_code" wins and "orderCode" is read only when the first is empty.
        JSONObject objData = json.optJSONObject("data");
        if(objData != null){
            data.orderCode = objData.optString("order_code");
            if(TextUtils.isEmpty(data.orderCode)){
                data.orderCode = objData.optString("orderCode");
            }
        }

        return data;
    }

}
