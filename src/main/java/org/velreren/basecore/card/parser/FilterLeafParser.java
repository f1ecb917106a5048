package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.FilterLeaf;

/**
 * Reads a choice of a filter group.
 */
public class FilterLeafParser extends JsonParser<FilterLeaf> {

    public FilterLeafParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public FilterLeaf newInstance() {
        return new FilterLeaf();
    }

    @Override
    public FilterLeaf parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof FilterLeaf && jsonObject != null) {
            FilterLeaf target = (FilterLeaf) targetObject;
            target.id = jsonObject.optString("id");
            target.name = jsonObject.optString("name");
            target.font_color = jsonObject.optString("font_color");
            target.defaultSelected = jsonObject.optString("defaultSelected");
            target.card = cardOf(data);
            return target;
        }
        return null;
    }
}
