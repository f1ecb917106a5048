package com.iqiyi.commoncashier.parser;

import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.commoncashier.model.RechargeInfo;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

/**
 * The cashier's answer by its cashier_type: "qidou" is the coin cashier's data; the model holds no
 * data for other types.
 */
public class CashierModelParser extends PayBaseParser<CashierModel> {
    @Override
    public CashierModel parse(JSONObject json) {
        CashierModel model = new CashierModel();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            model.cashierType = data.optString("cashier_type");
            if ("qidou".equals(model.cashierType)) {
                model.cashierInfoObject = new RechargeInfo(json);
            }
        }
        return model;
    }
}
