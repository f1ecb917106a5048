package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.block.Block;

/**
 * Reads a named group of a card's blocks.
 */
public class BlockParser extends JsonParser<Block> {

    public BlockParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public Block newInstance() {
        return new Block();
    }

    @Override
    public Block parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof Block && jsonObject != null) {
            Block target = (Block) targetObject;
            target.card = cardOf(data);
            target.block = jsonObject.optString("block");
            target.showType = jsonObject.optString("showType");
            target.pType = jsonObject.optString("pType");
            target.bgImg = jsonObject.optString("bgImg");
            target.ids = optStringList(jsonObject, "ids");
            target.itemList = optList(jsonObject, "itemList", mParserHolder.getBParser(), data);
            return target;
        }
        return null;
    }
}
