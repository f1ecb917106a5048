package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item._B;

/**
 * Reads a block: its values, texts, events, marks by position and other values by name. The block
 * belongs to the card of data; local_data and the shown flags are the client's.
 */
public class BParser extends JsonParser<_B> {

    public BParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public _B newInstance() {
        return new _B();
    }

    @Override
    public _B parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof _B && jsonObject != null) {
            _B target = (_B) targetObject;
            target.card = cardOf(data);
            target._id = jsonObject.optString("_id");
            target.img = jsonObject.optString("img");
            target.img_type = jsonObject.optString("img_type");
            target.txt = jsonObject.optString("txt");
            target.up = jsonObject.optString("up");
            target.stype = jsonObject.optInt("stype");
            target.ctype = jsonObject.optInt("ctype");
            target.is_default = jsonObject.optInt("is_default");
            target.order = jsonObject.optInt("order");
            target.meta = mParserHolder.parseMetas(jsonObject.optJSONArray("meta"), target);
            target.click_event = mParserHolder.parseEvent(jsonObject.optJSONObject("click_event"), target);
            target.extra_events = optMap(jsonObject, "extra_events", mParserHolder.getEventParser(), target);
            target.show_order = jsonObject.optInt("show_order");
            target.other = optStringMap(jsonObject, "other");
            target.marks = optMap(jsonObject, "marks", mParserHolder.getMarkParser(), target);
            target.blockList = optList(jsonObject, "blockList", this, data);
            return target;
        }
        return null;
    }
}
