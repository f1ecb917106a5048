package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.CardBottomBanner;

/**
 * Reads a card's footer and its blocks.
 */
public class BottomBannerParser extends JsonParser<CardBottomBanner> {

    public BottomBannerParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public CardBottomBanner newInstance() {
        return new CardBottomBanner();
    }

    @Override
    public CardBottomBanner parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof CardBottomBanner && jsonObject != null) {
            CardBottomBanner target = (CardBottomBanner) targetObject;
            target.card = cardOf(data);
            target.effective = optFlag(jsonObject, "effective");
            target.layBottom = optFlag(jsonObject, "layBottom");
            target.item_list = optList(jsonObject, "item_list", mParserHolder.getBParser(), target);
            return target;
        }
        return null;
    }
}
