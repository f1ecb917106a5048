package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.unit.STYLE;

/**
 * Reads a card's style; colours come as text ("#rrggbb") and are kept as ints (0 when missing).
 */
public class StyleParser extends JsonParser<STYLE> {

    public StyleParser(ParserHolder holder) {
        super(holder);
    }

    @Override
    public STYLE newInstance() {
        return new STYLE();
    }

    @Override
    public STYLE parse(Object targetObject, JSONObject jsonObject, Object data) {
        if (targetObject instanceof STYLE && jsonObject != null) {
            STYLE target = (STYLE) targetObject;
            target.bg_color = optColor(jsonObject, "bg_color");
            target.bg_transparent = optFlag(jsonObject, "bg_transparent");
            target.bg_img = jsonObject.optString("bg_img");
            target.card_name_color = optColor(jsonObject, "card_name_color");
            target.divider_color = optColor(jsonObject, "divider_color");
            target.divider_transparent = optFlag(jsonObject, "divider_transparent");
            target.point_color = optColor(jsonObject, "point_color");
            target.btn_color = optColor(jsonObject, "btn_color");
            target.timeline_color = optColor(jsonObject, "timeline_color");
            target.btn_text = jsonObject.optString("btn_text");
            target.btn_icon = jsonObject.optString("btn_icon");
            target.btn_text_color = optColor(jsonObject, "btn_text_color");
            target.btn_selected_text = jsonObject.optString("btn_selected_text");
            target.btn_selected_icon = jsonObject.optString("btn_selected_icon");
            target.btn_selected_color = optColor(jsonObject, "btn_selected_color");
            target.btn_text_selected_color = optColor(jsonObject, "btn_text_selected_color");
            return target;
        }
        return null;
    }
}
