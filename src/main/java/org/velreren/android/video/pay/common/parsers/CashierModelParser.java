/*
 * Turns the cashier info response into a CashierModel by reading data.cashier_type and building
 * the matching info object.
 */
package org.velreren.android.video.pay.common.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.common.models.CashierInfo;
import org.velreren.android.video.pay.common.models.CashierModel;
import org.velreren.android.video.pay.qidou.models.RechargeInfo;

public class CashierModelParser extends PayBaseParser<CashierModel> {
    @Override
    public CashierModel parse(JSONObject data) {
        CashierModel cashierModel = new CashierModel();
        JSONObject jsonObject = data.optJSONObject("data");
        if (jsonObject != null) {
            cashierModel.cashierType = jsonObject.optString("cashier_type");
            switch (cashierModel.cashierType) {
                case "common":
                    // The whole response is passed rather than the inner data object, because
                    // CashierInfo reads code and msg at the top level and then descends into data
                    // itself.
                    cashierModel.cashierInfoObject = new CashierInfo(data);
                    break;
                case "qidou":
                    cashierModel.cashierInfoObject = new RechargeInfo(data);
                    break;
                default:
                    // An unknown type yields null, while a response with no data object still
                    // returns an empty model with a null cashierType.
                    cashierModel = null;
            }
        }
        return cashierModel;
    }
}
