/*
 * Fills the button-specific fields after WidgetParser has parsed the common ones: text, colour,
 * font size and style, alignment, background image and click area. It then parses an action list
 * entry by entry with its own ActionParser, skipping non-objects and unnamed actions.
 */
package org.teldetix.video.ivos.template.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import androidx.annotation.NonNull;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.data.ui.action.ActionData;
import org.teldetix.video.ivos.template.data.ui.action.ActionParser;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class ButtonParser extends WidgetParser<ButtonData> {
    private final IDataParser<ActionData> mActionDataParser = new ActionParser();


    /**
     * Maps an align value to Android Gravity flags. "left" and "right" keep vertical centring, and
     * "center" centres on both axes. Empty or unrecognised values give vertical centring only.
     */
    private int resolveTextGravity(String text) {
        if (StringUtils2.isEmpty(text)) {
            return Gravity.CENTER_VERTICAL;
        }
        switch (text) {
            case "left":
                return Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }

    @Override
    public ButtonData createWidget() {
        return new ButtonData();
    }

    @Override
    public void parseParams(@NonNull ButtonData buttonData, @NonNull JSONObject jsonObject) {
        buttonData.text = jsonObject.optString("text");
        // White is the fallback handed to ValueParser for the text colour.
        buttonData.textColor = ValueParser.parseColor(jsonObject.optString("textColor"), Color.WHITE);

        buttonData.textFontSize = ValueParser.parseValue(jsonObject.optString("textFontSize"));
        buttonData.fontStyle = jsonObject.optString("fontStyle");
        buttonData.gravity = resolveTextGravity(jsonObject.optString("align"));
        buttonData.backImgNormal = jsonObject.optString("backImgNormal");
        // A missing clickArea yields optString "", and "".split(",") gives a one-element array
        // holding "", not an empty array. "10,20" gives {"10", "20"}.
        buttonData.clickArea = jsonObject.optString("clickArea").split(",");

        final JSONArray actionArray = jsonObject.optJSONArray("actionList");
        // Returning here leaves the button's actions collection as it was created.
        if (actionArray == null) {
            return;
        }
        for (int i = 0; i < actionArray.length(); i++) {
            JSONObject item = actionArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            final ActionData result = mActionDataParser.parse(item);
            if (result != null) {
                buttonData.actions.add(result);
            }
        }
    }
}
