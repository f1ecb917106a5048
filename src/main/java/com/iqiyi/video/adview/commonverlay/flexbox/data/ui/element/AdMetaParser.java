/*
 * Parses a text-and-image widget from JSON. The base parser sets the shared box fields, then
 * parseParams reads text styling, line settings and size limits, and finally fills nested spans
 * and a keyed text map. Spans are parsed by calling parse() on this same parser, so each span gets
 * base fields, text fields and its own spans in turn, which allows trees of any depth. Results are
 * added to the lists held by the widget object.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import com.iqiyi.video.adview.flexbox.base.utils.AdStringUtils;
import com.iqiyi.video.adview.flexbox.base.utils.AdValueUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用浮层广告的图文解析类
 */
public class AdMetaParser<T extends AdMeta> extends AdWidgetParser<T> {

    @Override
    protected T createWidget() {
        //noinspection unchecked
        return (T) new AdMeta();
    }


    @Override
    protected void parseParams(T text, JSONObject data) {
        // 文本描述
        text.text = data.optString("text");
        // 颜色
        text.textColor = AdValueUtils.parseColor(data.optString("textColor"), Color.WHITE);
        // 文字大小
        text.textSize = AdValueUtils.parseDimension(data.optString("textFontSize"));
        // 文字字体类型
        text.fontStyle = data.optString("fontStyle");
        // 文字位置
        text.textGravity = resolveTextGravity(data.optString("align"));
        // 文字行数
        text.lineNumber = AdStringUtils.toInt(data.optString("lineNumber"), 1);
        // 行间距
        text.lineSpace = AdValueUtils.parseDimension(data.optString("lineSpace"));
        // 窗体的最大宽度
        text.maxWidth = data.optString("maxWidth");
        // 窗体的最大高度
        text.maxHeight = data.optString("maxHeight");
        // 多个父区域组件spans
        parseSpans(text, data);
        //多组值可选
        parseTextMap(text, data);
    }

    private void parseSpans(T text, JSONObject data) {
        // 多个item父区域
        JSONArray spans = data.optJSONArray("spans");
        // A missing or empty spans array leaves the span list unchanged.
        if (spans == null || spans.length() == 0) return;
        for (int i = 0; i < spans.length(); i++) {
            JSONObject span = spans.optJSONObject(i);
            if (span != null) {
                // This is a recursive call: the span object goes through the full parse path
                // again, including its own spans key.
                AdMeta spanData = (AdMeta) parse(span);
                // A null result is skipped, so the span list never holds null.
                if (spanData != null) {
                    text.spans.add(spanData);
                }
            }
        }
    }

    private void parseTextMap(T text, JSONObject data) {
        JSONObject textMap = data.optJSONObject("textList");
        if (textMap != null) {
            Iterator<String> iterator = textMap.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Each textList entry is copied as a string, and a key already present in textMap
                // is replaced.
                text.textMap.put(key, textMap.optString(key));
            }
        }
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
        // This uses the same mapping as the button parser: only lowercase left, center and right
        // change the result.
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
