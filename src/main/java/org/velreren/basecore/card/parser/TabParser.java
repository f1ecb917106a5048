package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.Tab;

/**
 * Reads a tab of a tabbed card: its title item, blocks and footer blocks.
 */
public class TabParser extends JsonParser<Tab> {

    public TabParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Tab newInstance() {
        return new Tab();
    }

    @Override
    public Tab parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Tab && jsonObject != null) {
            Tab target = (Tab) targetObject;
            target.tabItem = mParserHolder.parseTabItem(jsonObject.optJSONObject("tabItem"), data);
            target.items = optList(jsonObject, "items", mParserHolder.getBParser(), data);
            target.bottomBanner = optList(jsonObject, "bottomBanner", mParserHolder.getBParser(), data);
            return target;
        }
        return null;
    }
}
