package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.Index;

/**
 * Reads the groups (tabs) of a card.
 */
public class IndexParser extends JsonParser<Index> {

    public IndexParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Index newInstance() {
        return new Index();
    }

    @Override
    public Index parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Index && jsonObject != null) {
            Index target = (Index) targetObject;
            target.block_now = jsonObject.optString("block_now");
            target.selected = jsonObject.optInt("selected");
            target.blocks = optList(jsonObject, "blocks", mParserHolder.getBlockParser(), data);
            return target;
        }
        return null;
    }
}
