package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item._AD;

/**
 * Reads the values of an ad's target.
 */
public class ADDataParser extends JsonParser<_AD.Data> {

    public ADDataParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public _AD.Data newInstance() {
        return new _AD.Data();
    }

    @Override
    public _AD.Data parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof _AD.Data && jsonObject != null) {
            _AD.Data target = (_AD.Data) targetObject;
            target.page_id = jsonObject.optString("page_id");
            target.now_price = jsonObject.optString("now_price");
            target.month = jsonObject.optString("month");
            target.date = jsonObject.optString("date");
            target.movie_level = jsonObject.optString("movie_level");
            target.score = jsonObject.optString("score");
            target.pid = jsonObject.optString("pid");
            target.member_service_id = jsonObject.optString("member_service_id");
            return target;
        }
        return null;
    }
}
