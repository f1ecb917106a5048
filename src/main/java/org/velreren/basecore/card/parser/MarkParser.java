package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit._MARK;

/**
 * Reads a mark of a block's image; its view type is worked out when it is shown, its local state
 * is the client's.
 */
public class MarkParser extends JsonParser<_MARK> {

    public MarkParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public _MARK newInstance() {
        return new _MARK();
    }

    @Override
    public _MARK parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof _MARK && jsonObject != null) {
            _MARK target = (_MARK) targetObject;
            target.type = jsonObject.optInt("type");
            target.t = jsonObject.optString("t");
            target.n = jsonObject.optString("n");
            target.r_t = jsonObject.optString("r_t");
            target.top_t = jsonObject.optString("top_t");
            target.img = jsonObject.optString("img");
            target.t_color = jsonObject.optString("t_color");
            target.t_bg = jsonObject.optString("t_bg");
            target.effective = optFlag(jsonObject, "effective");
            return target;
        }
        return null;
    }
}
