/*
 * Parses text elements. After WidgetParser's common fields it reads text styling, line count and
 * spacing, and maximum sizes as raw strings. It then reads nested spans and a keyed text map.
 * Spans go back through this same parser's parse, so each span receives the full widget and text
 * parsing and may carry spans of its own.
 */
package org.teldetix.video.ivos.template.data.ui.element;

import android.graphics.Color;
import android.view.Gravity;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName MetaParser
 * @Description: 将原始基础控件元素信息解析的数据类，方者提供不同类继承
 * 提供可以解析Span信息
 */
public class MetaParser<T extends MetaData> extends WidgetParser<T> {
    private void parseSpans(@NonNull MetaData element, @NonNull JSONObject jsonObject) {
        final JSONArray spans = jsonObject.optJSONArray("spans");
        if (spans == null || spans.length() == 0) {
            return;
        }
        for (int i = 0; i < spans.length(); i++) {
            final JSONObject item = spans.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Recursive call: the span is built by createWidget, so an overriding subclass also
            // determines the span's type.
            MetaData spanElement = parse(item);
            // parse returns null only when createWidget does; such spans are skipped.
            if (spanElement != null) {
                element.spans.add(spanElement);
            }
        }
    }

    private void parseTextMap(@NonNull MetaData element, @NonNull JSONObject jsonObject) {
        final JSONObject textList = jsonObject.optJSONObject("textList");
        if (textList == null) {
            return;
        }
        Iterator<String> keys = textList.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            // Values are stringified by optString, and a repeated key overwrites the earlier entry
            // in the map.
            element.textList.put(k, textList.optString(k));
        }
    }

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
    public T createWidget() {
        // The cast is unchecked and the object is always a plain MetaData, so a subclass with a
        // narrower T needs to override this.
        return (T) new MetaData();
    }

    @Override
    public void parseParams(@NonNull T element, @NonNull JSONObject jsonObject) {
        element.text = jsonObject.optString("text");
        element.textColor = ValueParser.parseColor(jsonObject.optString("textColor"), Color.WHITE);

        element.textFontSize = ValueParser.parseValue(jsonObject.optString("textFontSize"));
        element.fontStyle = jsonObject.optString("fontStyle");
        element.gravity = resolveTextGravity(jsonObject.optString("align"));

        // 1 is the default handed to parseIntOrDefault for lineNumber.
        element.lineNumber = StringUtils2.parseIntOrDefault(jsonObject.optString("lineNumber"), 1);
        element.lineSpace = ValueParser.parseValue(jsonObject.optString("lineSpace"));
        element.maxWidth = jsonObject.optString("maxWidth");
        element.maxHeight = jsonObject.optString("maxHeight");

        // Spans are parsed after the element's own fields, and each span is fully parsed before
        // the next one.
        parseSpans(element, jsonObject);
        parseTextMap(element, jsonObject);
    }
}
