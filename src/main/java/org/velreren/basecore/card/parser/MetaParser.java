package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.TEXT;

/**
 * Reads a text of a block, with its rich-text extra.
 */
public class MetaParser extends JsonParser<TEXT> {

    public MetaParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public TEXT newInstance() {
        return new TEXT();
    }

    @Override
    public TEXT parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof TEXT && jsonObject != null) {
            TEXT target = (TEXT) targetObject;
            target.text = jsonObject.optString("text");
            target.max_line = jsonObject.optInt("max_line");
            target.stype = jsonObject.optInt("stype");
            target.extra_type = jsonObject.optInt("extra_type");
            JSONObject extra = jsonObject.optJSONObject("extra");
            if (extra != null) {
                target.extra = mParserHolder.getMetaExtraParser().parse(mParserHolder.getMetaExtraParser().newInstance(), extra, target);
            }
            target.card = cardOf(data);
            return target;
        }
        return null;
    }
}
