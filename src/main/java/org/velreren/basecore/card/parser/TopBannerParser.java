package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.CardTopBanner;

/**
 * Reads a card's header and its blocks.
 */
public class TopBannerParser extends JsonParser<CardTopBanner> {

    public TopBannerParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public CardTopBanner newInstance() {
        return new CardTopBanner();
    }

    @Override
    public CardTopBanner parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof CardTopBanner && jsonObject != null) {
            CardTopBanner target = (CardTopBanner) targetObject;
            target.card = cardOf(data);
            target.effective = optFlag(jsonObject, "effective");
            target.card_name = jsonObject.optString("card_name");
            target.subname = jsonObject.optString("subname");
            target.icon = jsonObject.optString("icon");
            target.icon_type = jsonObject.optString("icon_type");
            target.icon_size = jsonObject.optString("icon_size");
            target.icon_bigger = jsonObject.optString("icon_bigger");
            target.title_style = jsonObject.optString("title_style");
            target.item_list = optList(jsonObject, "item_list", mParserHolder.getBParser(), target);
            return target;
        }
        return null;
    }
}
