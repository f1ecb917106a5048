package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.statistics.PageStatistics;

/**
 * Reads a page's pingback values.
 */
public class PageStatisticsParser extends JsonParser<PageStatistics> {

    public PageStatisticsParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public PageStatistics newInstance() {
        return new PageStatistics();
    }

    @Override
    public PageStatistics parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof PageStatistics && jsonObject != null) {
            PageStatistics target = (PageStatistics) targetObject;
            target.rpage = jsonObject.optString("rpage");
            target.from_category_id = jsonObject.optString("from_category_id");
            target.tunetype = jsonObject.optString("tunetype");
            target.rcstp = jsonObject.optString("rcstp");
            target.ad_str = jsonObject.optString("ad_str");
            return target;
        }
        return null;
    }
}
