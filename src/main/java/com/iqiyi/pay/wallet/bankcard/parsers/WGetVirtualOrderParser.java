/*
 * Reads code, message and orderCode from the top level of a virtual-order response into a
 * WGetVirtualOrderModel.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WGetVirtualOrderModel;

import org.json.JSONObject;

public class WGetVirtualOrderParser extends PayBaseParser<WGetVirtualOrderModel> {
    @Nullable
    @Override
    public WGetVirtualOrderModel parse(@NonNull JSONObject jsonObject) {
        WGetVirtualOrderModel model = new WGetVirtualOrderModel();
        model.code = readString(jsonObject, "code");
        model.message = readString(jsonObject, "message");
        // orderCode is read from the top level, not from a data object as the other parsers here
        // do.
        model.orderCode = readString(jsonObject, "orderCode");
        return model;
    }
}
