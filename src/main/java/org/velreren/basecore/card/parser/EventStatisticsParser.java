package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.statistics.EventStatistics;

/**
 * Reads an event's pingback values.
 */
public class EventStatisticsParser extends JsonParser<EventStatistics> {

    public EventStatisticsParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public EventStatistics newInstance() {
        return new EventStatistics();
    }

    @Override
    public EventStatistics parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof EventStatistics && jsonObject != null) {
            EventStatistics target = (EventStatistics) targetObject;
            target.rseat = jsonObject.optString("rseat");
            target.rtype = jsonObject.optString("rtype");
            target.tcid = jsonObject.optString("tcid");
            target.bstp = jsonObject.optString("bstp");
            target.cardlist = jsonObject.optString("cardlist");
            target.itemsourcelist = jsonObject.optString("itemsourcelist");
            return target;
        }
        return null;
    }
}
