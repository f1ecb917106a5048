/*
 * Base class for the widget parsers. parse() builds an empty widget through the subclass, fills
 * the fields every widget shares (id, tint, size, margin, padding, background, border, corners,
 * minimum size and flex item values), and then lets the subclass read its own keys. Because the
 * subclass step runs second, it can overwrite any shared field. Size-like values are kept as raw
 * strings for later conversion, except border width and flex basis, which are parsed here.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element;

import android.graphics.Color;

import com.iqiyi.video.adview.commonverlay.flexbox.data.IAdDataParser;
import com.iqiyi.video.adview.flexbox.base.utils.AdSplitUtils;
import com.iqiyi.video.adview.flexbox.base.utils.AdStringUtils;
import com.iqiyi.video.adview.flexbox.base.utils.AdValueUtils;
import com.velreren.baselib.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 通用浮层广告的 UI 组件解析类
 */
public abstract class AdWidgetParser<T extends AdElement> implements IAdDataParser<T> {

    protected abstract T createWidget();

    protected abstract void parseParams(T result, JSONObject data);

    @Override
    public T parse(JSONObject data) {
        T result = createWidget();
        // A subclass may return null from createWidget, and then no JSON is read at all.
        if (result == null) {
            return null;
        }
        parseBaseParams(result, data);
        parseParams(result, data);
        return result;
    }

    private void parseBaseParams(T result, JSONObject data) {
        result.id = data.optString("id");
        result.tintColor = AdValueUtils.parseColor(data.optString("tintColor"), 0);

        // 宽高
        String[] size = AdSplitUtils.split(data.optString("size"), 2);
        // Two entries are read from the result, so a non-null result of split with count 2
        // supplies width first, then height.
        if (size != null) {
            result.width = size[0];
            result.height = size[1];
        }
        // 外间距
        String[] margin = AdSplitUtils.splitEdges(data.optString("margin"));
        if (margin != null) {
            // The edge order is left, top, right, bottom, as assigned below.
            result.marginLeft = margin[0];
            result.marginTop = margin[1];
            result.marginRight = margin[2];
            result.marginBottom = margin[3];
        }
        // 内边距
        String[] padding = AdSplitUtils.splitEdges(data.optString("padding"));
        if (padding != null) {
            result.paddingLeft = padding[0];
            result.paddingTop = padding[1];
            result.paddingRight = padding[2];
            result.paddingBottom = padding[3];
        }
        // 背景 color
        result.backgroundColors = data.optString("bgColor").split(",");
        // 边框 color
        String borderWidth = data.optString("borderWidth");
        String[] borderColors = data.optString("borderColor").split(",");
        // split may return an empty array when the value holds only commas. The border is set only
        // when both width and first color are non-empty.
        if (!AdStringUtils.isEmpty(borderWidth) && borderColors.length > 0 && !AdStringUtils.isEmpty(borderColors[0])) {
            // Example: borderColor "#FF0000" passes alpha "1.0", and "#FF0000,0.5" passes "0.5" as
            // alpha. Three or more parts set the width but leave borderColor unchanged.
            result.borderWidth = AdValueUtils.parseDimension(borderWidth);
            if (borderColors.length == 1) {
                result.borderColor = AdValueUtils.parseColorWithAlpha(borderColors[0], "1.0", Color.TRANSPARENT);
            } else if (borderColors.length == 2) {
                result.borderColor = AdValueUtils.parseColorWithAlpha(borderColors[0], borderColors[1], Color.TRANSPARENT);
            }
        }
        // 圆角
        result.cornerRadii = data.optString("cornerRadius").split(",");
        // 最小宽/高
        result.minWidth = data.optString("minWidth");
        result.minHeight = data.optString("minHeight");
        // Flexbox UI 属性
        result.flexGrow = (float) JsonUtils.readDouble(data, "flexGrow", 0.0);
        result.flexShrink = (float) JsonUtils.readDouble(data, "flexShrink", 1.0);
        result.flexBasis = AdValueUtils.parseFlexBasis(JsonUtils.readString(data, "flexBasis", ""));
    }
}
