/*
 * Reads a button's own settings from a JSON object, after the base parser's parse() has filled the
 * shared widget fields. Missing keys come back from optString as empty strings, so each value
 * below is a string rather than null, and the helper methods choose the fallback.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import com.iqiyi.video.adview.flexbox.base.utils.AdStringUtils;
import com.iqiyi.video.adview.flexbox.base.utils.AdValueUtils;

import org.json.JSONObject;

/**
 * 通用浮层广告的按钮解析类
 */
public class AdButtonParser extends AdWidgetParser<AdButton> {

    @Override
    protected AdButton createWidget() {
        return new AdButton();
    }

    @Override
    protected void parseParams(AdButton button, JSONObject data) {
        button.text = data.optString("text");
        // Color.WHITE is passed as the fallback text color.
        button.textColor = AdValueUtils.parseColor(data.optString("textColor"), Color.WHITE);
        button.textSize = AdValueUtils.parseDimension(data.optString("textFontSize"));
        button.fontStyle = data.optString("fontStyle");
        button.textGravity = resolveTextGravity(data.optString("align"));
        button.backgroundImage = data.optString("backImgNormal");
        // An empty or missing clickArea gives an array holding one empty string, not an empty
        // array.
        button.clickArea = data.optString("clickArea").split(",");
    }

    /**
     * 解析文本 gravity
     * @param gravityStr left/center/right
     * @return Gravity
     */
    private int resolveTextGravity(String gravityStr) {
        if (AdStringUtils.isEmpty(gravityStr)) {
            return Gravity.CENTER_VERTICAL;
        }
        // Only lowercase left, center and right are matched; any other value, such as LEFT, gets
        // vertical centering only, the same as an empty value.
        switch (gravityStr) {
            case "left":
                return Gravity.CENTER_VERTICAL | Gravity.LEFT;
            case "center":
                return Gravity.CENTER;
            case "right":
                return Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            default:
                return Gravity.CENTER_VERTICAL;
        }
    }
}
