/*
 * Parses the order response into a WOrderModel, taking order_code from the nested data object.
 */
package org.velreren.android.video.pay.finance.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.finance.models.WOrderModel;

public class WOrderParser extends PayBaseParser<WOrderModel> {
    @Override
    public WOrderModel parse(JSONObject object) {
        WOrderModel model = new WOrderModel();

        model.code = readString(object, "code");
        model.msg = readString(object, "msg");

        JSONObject dataJObject = readObj(object, "data");
        // When data is absent, order_code keeps its empty-string default.
        if (dataJObject != null) {

            model.order_code = readString(dataJObject, "order_code");
        }

        return model;
    }
}
