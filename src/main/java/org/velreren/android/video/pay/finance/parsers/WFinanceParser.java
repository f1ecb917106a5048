/*
 * Builds the loan page model from the query response, with code and msg at the top level and every
 * other field under data.
 */
package org.velreren.android.video.pay.finance.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.finance.models.WLoanModel;

public class WFinanceParser extends PayBaseParser<WLoanModel> {
    @Override
    public WLoanModel parse(JSONObject object) {
        WLoanModel model = new WLoanModel();

        model.code = readString(object, "code");
        model.msg = readString(object, "msg");

        JSONObject dataJObject = readObj(object, "data");
        // Without a data object the flags stay false and the four strings stay null, because the
        // model gives them no default.
        if (dataJObject != null) {

            model.confirmed = readBoolean(dataJObject, "confirmed", false);
            model.has_phone = readBoolean(dataJObject, "has_phone", false);
            model.channel_id = readString(dataJObject, "channel_id");
            model.image_url = readString(dataJObject, "image_url");
            model.agreement_url = readString(dataJObject, "agreement_url");
            model.agreement_name = readString(dataJObject, "agreement_name");
        }

        return model;
    }

}
