/*
 * Turns a pay-order JSON reply into a CashierPayOrderData. It fills the top-level code and
 * message, the fields of the "data" object, and the payment fields inside its "business_data"
 * object. A missing object is skipped rather than treated as an error, so such a reply yields an
 * object with only the outer fields set.
 */
package com.iqiyi.pay.commonpayment.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

import org.json.JSONObject;

public class CashierPayOrderDataParser extends PayBaseParser<CashierPayOrderData> {
    @Override
    @Nullable
    public CashierPayOrderData parse(@NonNull JSONObject jsonObject) {

        CashierPayOrderData orderData = new CashierPayOrderData();
        orderData.code = readString(jsonObject, "code");
        orderData.message = readString(jsonObject, "message");
        // Falls back to "msg" when "message" is empty, so replies using either key fill message.
        if (BaseCoreUtil.isEmpty(orderData.message)) {
            orderData.message = readString(jsonObject, "msg");
        }

        JSONObject dataObject = readObj(jsonObject, "data");
        // Without a data object, only code and message are set.
        if (dataObject == null)
            return orderData;
        // Keeps the whole data object as a JSON string alongside the individual fields read from
        // it.
        orderData.data = dataObject.toString();
        orderData.partner_order_no = readString(dataObject, "partner_order_no");
        orderData.pay_type = readString(dataObject, "pay_type");
        orderData.create_time = readString(dataObject, "create_time");
        orderData.order_code = readString(dataObject, "order_code");
        orderData.partner = readString(dataObject, "partner");
        orderData.key = readString(dataObject, "key");
        orderData.pay_center_order_code = readString(dataObject, "pay_center_order_code");
        orderData.status = readString(dataObject, "status");
        orderData.content = readString(dataObject, "content");
        orderData.channelCode = readString(dataObject, "channel_code");
        orderData.channelData = readString(dataObject, "channel_data");
        orderData.channelMsg = readString(dataObject, "channel_msg");
        // The server key "url" is stored in wxsign_url; the snake_case channel keys above go into
        // camelCase fields.
        orderData.wxsign_url = readString(dataObject, "url");

        JSONObject business_data = readObj(dataObject, "business_data");
        if (business_data != null) {
            // payData keeps the raw business_data JSON. The "package" key is stored in mpackage
            // because package is a Java keyword.
            orderData.payData = business_data.toString();
            orderData.appid = readString(business_data, "appid");
            orderData.mpackage = readString(business_data, "package");
            orderData.prepayid = readString(business_data, "prepayid");
            orderData.partnerid = readString(business_data, "partnerid");
            orderData.noncestr = readString(business_data, "noncestr");
            orderData.timestamp = readString(business_data, "timestamp");

            orderData.sign = readString(business_data, "sign");
            // The key read is "sigtype", not "signType".
            orderData.signType = readString(business_data, "sigtype");
        }

        return orderData;
    }
}
