package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.FilterLeafGroup;

/**
 * Reads a filter group and its choices.
 */
public class FilterLeafGroupParser extends JsonParser<FilterLeafGroup> {

    public FilterLeafGroupParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public FilterLeafGroup newInstance() {
        return new FilterLeafGroup();
    }

    @Override
    public FilterLeafGroup parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof FilterLeafGroup && jsonObject != null) {
            FilterLeafGroup target = (FilterLeafGroup) targetObject;
            target.items = optList(jsonObject, "items", mParserHolder.getFilerLeafParser(), data);
            return target;
        }
        return null;
    }
}
