package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.TabIndex;

/**
 * Reads the tabs of a card and the one shown first.
 */
public class TabIndexParser extends JsonParser<TabIndex> {

    public TabIndexParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public TabIndex newInstance() {
        return new TabIndex();
    }

    @Override
    public TabIndex parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof TabIndex && jsonObject != null) {
            TabIndex target = (TabIndex) targetObject;
            target.card = cardOf(data);
            target.current_tab = jsonObject.optInt("current_tab");
            target.tabs = optList(jsonObject, "tabs", mParserHolder.getTabParser(), data);
            return target;
        }
        return null;
    }
}
