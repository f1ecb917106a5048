package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.statistics.CardStatistics;

/**
 * Reads a card's pingback values.
 */
public class CardStatisticsParser extends JsonParser<CardStatistics> {

    public CardStatisticsParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public CardStatistics newInstance() {
        return new CardStatistics();
    }

    @Override
    public CardStatistics parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof CardStatistics && jsonObject != null) {
            CardStatistics target = (CardStatistics) targetObject;
            target.from_page_id = jsonObject.optString("from_page_id");
            target.from_card_id = jsonObject.optString("from_card_id");
            target.from_card_show_order = jsonObject.optInt("from_card_show_order");
            target.from_card_show_type = jsonObject.optInt("from_card_show_type");
            target.from_type = jsonObject.optString("from_type");
            target.from_subtype = jsonObject.optString("from_subtype");
            target.block = jsonObject.optString("block");
            target.bstp = jsonObject.optString("bstp");
            target.ptype = jsonObject.optString("ptype");
            target.ad_zone_id = jsonObject.optString("ad_zone_id");
            target.pb_str = jsonObject.optString("pb_str");
            target.eventId = jsonObject.optString("eventId");
            target.area = jsonObject.optString("area");
            target.bucket = jsonObject.optString("bucket");
            target.cardlist = jsonObject.optString("cardlist");
            target.cardposlist = jsonObject.optString("cardposlist");
            target.itemlist = jsonObject.optString("itemlist");
            target.itemposlist = jsonObject.optString("itemposlist");
            target.itemsourcelist = jsonObject.optString("itemsourcelist");
            return target;
        }
        return null;
    }
}
