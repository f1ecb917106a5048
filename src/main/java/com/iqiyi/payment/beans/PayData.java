/*
 * Parses a payment response object into its order code, pay URL and pay text. A nested payObject
 * is wrapped for key lookups only when readObj finds one; otherwise it stays null.
 */
package com.iqiyi.payment.beans;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import org.json.JSONObject;

public class PayData extends PayBaseModel {
    public String orderCode;
    public String payUrl;
    public String payText;
    public PayObject payObject;

    public PayData(@NonNull JSONObject values) {
        orderCode = readString(values, "orderCode");
        payUrl = readString(values, "payUrl");
        payText = readString(values, "payText");
        JSONObject obj = readObj(values, "payObject");
        if (null != obj) {
            payObject = new PayObject(obj);
        }
    }
}
