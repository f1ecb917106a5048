package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.item._AD;

/**
 * Reads an ad of a card and the values of its target.
 */
public class ADParser extends JsonParser<_AD> {

    public ADParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public _AD newInstance() {
        return new _AD();
    }

    @Override
    public _AD parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof _AD && jsonObject != null) {
            _AD target = (_AD) targetObject;
            target.card = cardOf(data);
            target.ad_name = jsonObject.optString("ad_name");
            target.ad_desc = jsonObject.optString("ad_desc");
            target.list_logo = jsonObject.optString("list_logo");
            target.banner_pic = jsonObject.optString("banner_pic");
            target.adimg_w = jsonObject.optString("adimg_w");
            target.adimg_h = jsonObject.optString("adimg_h");
            target.type = jsonObject.optInt("type");
            target.open_type = jsonObject.optInt("open_type");
            target.trd_link = jsonObject.optString("trd_link");
            target.ad_link = jsonObject.optString("ad_link");
            target.pack_name = jsonObject.optString("pack_name");
            target.meta = mParserHolder.parseMetas(jsonObject.optJSONArray("meta"), target);
            target.click_event = mParserHolder.parseEvent(jsonObject.optJSONObject("click_event"), target);
            target.extra_events = optMap(jsonObject, "extra_events", mParserHolder.getEventParser(), target);
            target.show_order = jsonObject.optInt("show_order");
            target.data = optPart(jsonObject, "data", mParserHolder.getADDataParser(), target);
            return target;
        }
        return null;
    }
}
