/*
 * Turns a confirm response JSON into a WConfirmModel, reading code and msg from the top level and
 * the two flags from the nested data object.
 */
package org.velreren.android.video.pay.finance.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.finance.models.WConfirmModel;

public class WConfirmParser extends PayBaseParser<WConfirmModel> {
    @Override
    public WConfirmModel parse(JSONObject object) {
        WConfirmModel model = new WConfirmModel();

        model.code = readString(object, "code");
        model.msg = readString(object, "msg");

        // If data is missing, both flags keep their false default.
        JSONObject dataJObject = readObj(object, "data");
        if (dataJObject != null) {

            model.confirmed = readBoolean(dataJObject, "confirmed", false);
            model.has_phone = readBoolean(dataJObject, "has_phone", false);
        }

        return model;
    }
}
