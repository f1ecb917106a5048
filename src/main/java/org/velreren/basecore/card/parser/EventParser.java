package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * Reads a click event: its type, text, icon, the data it carries and its pingback values.
 */
public class EventParser extends JsonParser<EVENT> {

    public EventParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public EVENT newInstance() {
        return new EVENT();
    }

    @Override
    public EVENT parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof EVENT && jsonObject != null) {
            EVENT target = (EVENT) targetObject;
            target.type = jsonObject.optInt("type");
            target.txt = jsonObject.optString("txt");
            target.icon = jsonObject.optString("icon");
            target.show_order = jsonObject.optString("show_order");
            target.data = optPart(jsonObject, "data", mParserHolder.getEventDataParser(), data);
            target.eventStatistics = mParserHolder.parseItemStatistics(jsonObject, data);
            return target;
        }
        return null;
    }
}
