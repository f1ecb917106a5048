/*
 * Builds a WBalancePayModel from a balance payment response. It keeps the full response text, then
 * reads code, msg and the order fields under data.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WBalancePayModel;

import org.json.JSONObject;

public class WBalancePayParser extends PayBaseParser<WBalancePayModel> {
    @Nullable
    @Override
    public WBalancePayModel parse(@NonNull JSONObject jsonObject) {
        WBalancePayModel balancePay = new WBalancePayModel();
        // Stored before any other field so the raw JSON is available even when data is absent.
        balancePay.resultData = jsonObject.toString();
        balancePay.code = readString(jsonObject, "code");
        balancePay.msg = readString(jsonObject, "msg");
        JSONObject response = readObj(jsonObject, "data");
        // A missing data object leaves all five order fields as empty strings.
        if(response!=null){
            balancePay.partner_order_code = readString(response, "partner_order_code"); //订单号
            balancePay.order_code = readString(response, "order_code");
            balancePay.status = readString(response, "status");
            balancePay.fee = readString(response, "fee");
            balancePay.subject = readString(response, "subject");
        }
        return balancePay;
    }
}
