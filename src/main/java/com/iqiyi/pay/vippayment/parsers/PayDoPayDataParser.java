/*
 * Turns a payment request JSON reply into a PayDoPayData. It accepts two shapes: a wrapped one,
 * where a "response" object holds a "header" and a "result", and a bare one that is the result
 * itself. Status fields come from the result, and payment parameters come from its "data" object.
 * Several values are tried under two key spellings. A "70" pay type also fills an SMS sub-model.
 */
package com.iqiyi.pay.vippayment.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.vippayment.models.PayDoPayData;
import org.velreren.android.video.pay.vippayment.models.PaySmsDoPayData;

import org.json.JSONObject;

public class PayDoPayDataParser extends PayBaseParser<PayDoPayData> {

    @Nullable
    @Override
    public PayDoPayData parse(@NonNull JSONObject jsonObject) {

        // A new object is always returned, even when nothing could be read, so callers get
        // defaults instead of null.
        PayDoPayData payData = new PayDoPayData();
        JSONObject responseJson = jsonObject;
        // If "response" exists but is not an object, or has no "result" object, responseJson ends
        // up null. Every later field then keeps its default.
        if (jsonObject.has("response")) {
            responseJson = jsonObject.optJSONObject("response");
            if (responseJson != null) {
                JSONObject headJson = responseJson.optJSONObject("header");
                // Header values are read only in the wrapped shape. In the bare shape, respcode
                // and reason stay null.
                payData.respcode = readString(headJson, "respcode", "");
                payData.reason = readString(headJson, "reason", "");
                responseJson = responseJson.optJSONObject("result");
            }
        }

        if (responseJson != null) {
            // optString returns "" for a missing key, so after this step code and message are
            // non-null.
            payData.code = responseJson.optString("code");
            payData.message = responseJson.optString("message");
            if (BaseCoreUtil.isEmpty(payData.message)) {
                payData.message = responseJson.optString("msg");
            }

            payData.payType = responseJson.optString("payType");
            payData.serviceCode = responseJson.optString("serviceCode");
            payData.peopleId = responseJson.optString("peopleId");

            JSONObject resultJson = responseJson.optJSONObject("data");

            if (resultJson != null) {
                // If "content" is an object, optString stores its JSON text, and the same object
                // is then searched for "is_fp_open".
                payData.content = resultJson.optString("content");
                JSONObject jsonObject1 = resultJson.optJSONObject("content");
                if(jsonObject1 != null) {
                    payData.isFingerprintOpen = jsonObject1.optString("is_fp_open");
                }
                payData.orderCode = resultJson.optString("orderCode");

                payData.sign = resultJson.optString("sign");
                payData.timeStamp = resultJson.optString("timestamp");
                // Each of these fields tries the all-lowercase key first and falls back to the
                // camel-case spelling only when the first is empty.
                if (BaseCoreUtil.isEmpty(payData.timeStamp)) {
                    payData.timeStamp = resultJson.optString("timeStamp");
                }
                payData.nonceNum = resultJson.optString("noncestr");
                if (BaseCoreUtil.isEmpty(payData.nonceNum)) {
                    payData.nonceNum = resultJson.optString("nonceNum");
                }
                payData.wpackage = resultJson.optString("package");
                payData.partnerId = resultJson.optString("partnerid");
                if (BaseCoreUtil.isEmpty(payData.partnerId)) {
                    payData.partnerId = resultJson.optString("partnerId");
                }
                payData.prepayId = resultJson.optString("prepayid");
                if (BaseCoreUtil.isEmpty(payData.prepayId)) {
                    payData.prepayId = resultJson.optString("prepayId");
                }
                payData.order_code = resultJson.optString("order_code");
                payData.orderCode = resultJson.optString("orderCode");
                payData.redirectUrl = resultJson.optString("redirectUrl");
                payData.orderId = resultJson.optString("orderId","");

                // The same "url" value is stored here and, for pay type "70", also in the SMS
                // model.
                payData.wxsign_url = resultJson.optString("url","");

                //SMS data model
                if ("70".equals(payData.payType)) {
                    payData.mSMPayData = new PaySmsDoPayData();
                    payData.mSMPayData.subnum = resultJson.optString("subnum");
                    payData.mSMPayData.orderCode = resultJson.optString("orderCode");
                    payData.mSMPayData.type = resultJson.optString("type");
                    payData.mSMPayData.companyname = resultJson.optString("companyname");
                    payData.mSMPayData.url = resultJson.optString("url");
                    payData.mSMPayData.unsubcode = resultJson.optString("unsubcode");
                    payData.mSMPayData.price = resultJson.optString("price");
                    payData.mSMPayData.subcode = resultJson.optString("subcode");
                    payData.mSMPayData.pname = resultJson.optString("pname");
                    payData.mSMPayData.unsubnum = resultJson.optString("unsubnum");
                    payData.mSMPayData.payType = resultJson.optString("payType");
                    payData.mSMPayData.originprice = resultJson.optString("originprice");
                    payData.mSMPayData.mobile = resultJson.optString("mobile");

                }
            }
        }

        return payData;
    }
}
