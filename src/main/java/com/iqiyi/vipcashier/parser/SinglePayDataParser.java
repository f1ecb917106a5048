/*
 * Turns a single-purchase cashier response into a SinglePayData. The top-level code and msg are
 * always copied. The product, content and price fields are then read from the nested data object.
 * Each entry of the payTypes array becomes a PayType only when its payType value is in the
 * supported group and passes the client restriction check, so the kept list can be shorter than
 * the array, or empty.
 */
package com.iqiyi.vipcashier.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.api.PayApiConfig;
import com.iqiyi.basepay.api.client.PayClientInfo;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.basepay.util.BaseStringUtils;
import com.iqiyi.payment.paytype.models.PayType;
import com.iqiyi.payment.util.PaymentUtils;
import com.iqiyi.payment.util.constants.PayTypeGroups;
import com.iqiyi.vipcashier.model.SinglePayData;
import com.iqiyi.vipcashier.util.CashierPayTypeUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SinglePayDataParser extends PayBaseParser<SinglePayData> {
    @Override
    @Nullable
    public SinglePayData parse(@NonNull JSONObject json) {
        SinglePayData singlePayData = new SinglePayData();
        singlePayData.code = readString(json, "code", "");
        singlePayData.msg = readString(json, "msg", "");
        // The parameter is reused for the nested data object; if data is missing, the result keeps
        // only code and msg and every other field stays at its default.
        json = readObj(json, "data");
        if (json != null) {
            singlePayData.amount = readString(json, "amount", "");
            singlePayData.platform = readString(json, "platform", "");
            singlePayData.pid = readString(json, "pid", "");
            singlePayData.serviceCode = readString(json, "serviceCode", "");
            singlePayData.lang = readString(json, "lang", "");
            singlePayData.app_lm = readString(json, "app_lm", "");
            singlePayData.contentName = readString(json, "contentName", "");
            singlePayData.contentPictureUrl = readString(json, "contentPictureUrl", "");
            singlePayData.contentVideoUrl = readString(json, "contentVideoUrl", "");
            singlePayData.productDesc = readString(json, "productDesc", "");
            singlePayData.productDeadline = readString(json, "productDeadline", "");
            singlePayData.productName = readString(json, "productName", "");
            // These five numeric fields go through readInt without a default argument, unlike the
            // string fields above, which fall back to an empty string.
            singlePayData.price = readInt(json, "price");
            singlePayData.originPrice = readInt(json, "originPrice");
            singlePayData.productUnit = readInt(json, "productUnit");
            singlePayData.productType = readInt(json, "productType");
            singlePayData.productPeriod = readInt(json, "productPeriod");
            JSONArray payTypeArray = readArr(json, "payTypes");
            if (payTypeArray != null) {
                // The list is created only when a payTypes array exists: no array leaves payTypes
                // unset, while an array with no usable entries gives an empty list.
                singlePayData.payTypes = new ArrayList<>();
                for (int i = 0; i < payTypeArray.length(); i++) {
                    // Entries that are not JSON objects are skipped without ending the loop.
                    JSONObject payTypeObj = readObj(payTypeArray, i);
                    if (payTypeObj != null) {
                        String[] supportedTypes = PayTypeGroups.SUPPORTED_PAY_TYPES;
                        String payTypeValue = readString(payTypeObj, "payType");
                        // Only pay types from the supported list that this client can use are kept
                        if (PaymentUtils.contains(payTypeValue, supportedTypes) && !isNotSupportAli(payTypeValue)) {
                            PayType payType = new PayType();
                            payType.sort = readInt(payTypeObj, "sort");
                            payType.name = readString(payTypeObj, "name");
                            payType.promotion = readString(payTypeObj, "promotion");
                            // Read again from the object, this is the same value that passed the
                            // filter as payTypeValue.
                            payType.payType = readString(payTypeObj, "payType");
                            payType.recommend = readString(payTypeObj, "recommend");
                            // Kept entries stay in array order; sort is stored but not applied
                            // here.
                            singlePayData.payTypes.add(payType);
                        }
                    }
                }
            }
        }
        return singlePayData;
    }

    /**
     * Returns true for every pay type, AliPay or not, whenever PayClientInfo reports a restricted
     * client, and false otherwise, so on such a client no pay type is kept.
     */
    private boolean isNotSupportAli(String str) {
        if (PayClientInfo.isRestrictedClient() && CashierPayTypeUtils.isAliPay(str) && !BaseStringUtils.isEmpty(PayApiConfig.getInstance().closeButton)) {
            return true;
        }
        if (PayClientInfo.isRestrictedClient()) {
            return true;
        }
        return false;
    }
}
