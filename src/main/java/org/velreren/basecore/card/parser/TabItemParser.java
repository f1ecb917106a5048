package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item.TabItem;

/**
 * Reads the title item of a card's tab.
 */
public class TabItemParser extends JsonParser<TabItem> {

    public TabItemParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public TabItem newInstance() {
        return new TabItem();
    }

    @Override
    public TabItem parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof TabItem && jsonObject != null) {
            TabItem target = (TabItem) targetObject;
            target.card = cardOf(data);
            target.meta = mParserHolder.parseMetas(jsonObject.optJSONArray("meta"), target);
            target.click_event = mParserHolder.parseEvent(jsonObject.optJSONObject("click_event"), target);
            target.extra_events = optMap(jsonObject, "extra_events", mParserHolder.getEventParser(), target);
            target.show_order = jsonObject.optInt("show_order");
            return target;
        }
        return null;
    }
}
