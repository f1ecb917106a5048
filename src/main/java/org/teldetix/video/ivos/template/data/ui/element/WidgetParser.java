/*
 * Base parser for UI elements. parse asks the subclass for an empty widget and fills the fields
 * every element shares: layout, colours, border, corners and flex settings. It then adds
 * statistics and extended statistics. Finally it passes the same JSON to the subclass's
 * parseParams. Because parseParams runs last, a subclass can read or overwrite any common field.
 * One StatisticParser per instance is reused for every widget.
 */
package org.teldetix.video.ivos.template.data.ui.element;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.JsonUtils;

import org.teldetix.video.ivos.template.data.IDataParser;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticData;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticHelper;
import org.teldetix.video.ivos.template.data.ui.statistic.StatisticParser;
import org.teldetix.video.ivos.template.utils.SizeUtils;
import org.teldetix.video.ivos.template.utils.StringUtils2;
import org.teldetix.video.ivos.template.utils.ValueParser;
import org.json.JSONObject;

public abstract class WidgetParser<T extends BaseElement> implements IDataParser<T> {
    private final IDataParser<StatisticData> mStatisticParser = new StatisticParser();

    /**
     * id：
     * 　---->布局id
     * statisticsType：
     * 　---->统计类型
     * size：
     * 　---->宽高，string格式 "[$width],[$height]"
     * margin：
     * 　---->相对于父布局，string格式 "$top,$right,$bottom,$left"
     * padding：
     * 　---->相对于本布局，string格式 "$top,$right,$bottom,$left"
     * bgColor：
     * 　---->背景颜色
     * borderWidth：
     * 　---->边框宽度
     * borderColor：
     * 　----->边框颜色
     * cornerRadius：
     * 　----->圆角大小
     * minWidth：
     * 　----->最小宽度
     * minHeight：
     * 　----->最小高度
     * flexGrow：
     * 　----->弹性，0代表不伸展
     * flexShrink
     * 　----->弹性收缩
     * flexBasis：
     * 　----->初始尺寸
     */
    private void parseBaseParams(@NonNull T widget, @NonNull JSONObject jsonObject) {
        widget.id = jsonObject.optString("id");
        // A missing or non-numeric statisticsType falls back to 1.
        widget.statisticsType = jsonObject.optInt("statisticsType", 1);
        widget.tintColor = ValueParser.parseColor(jsonObject.optString("tintColor"), Color.TRANSPARENT);

        // When splitValues returns null, width and height keep the values the fresh widget was
        // created with.
        String[] values = SizeUtils.splitValues(jsonObject.optString("size"), 2);
        if (values != null) {
            widget.width = values[0];
            widget.height = values[1];
        }

        // Edge order is top, right, bottom, left. For example, "4,8,2,6" sets top 4, right 8,
        // bottom 2, left 6.
        values = SizeUtils.splitEdgeValues(jsonObject.optString("margin"));
        if (values != null) {
            widget.marginTop = values[0];
            widget.marginRight = values[1];
            widget.marginBottom = values[2];
            widget.marginLeft = values[3];
        }

        values = SizeUtils.splitEdgeValues(jsonObject.optString("padding"));
        if (values != null) {
            widget.paddingTop = values[0];
            widget.paddingRight = values[1];
            widget.paddingBottom = values[2];
            widget.paddingLeft = values[3];
        }
        // A missing bgColor gives optString "", so the array is {""} rather than empty.
        widget.bgColor = jsonObject.optString("bgColor").split(",");

        String borderWidth = jsonObject.optString("borderWidth");
        String[] borderColor = jsonObject.optString("borderColor").split(",");
        // A border is applied only when both a width and a non-empty first colour part exist. With
        // one part the colour is paired with "1.0", so "c" parses as ("c", "1.0") and "c,0.5" as
        // ("c", "0.5").
        if (!StringUtils2.isEmpty(borderWidth) && borderColor.length > 0 && !StringUtils2.isEmpty(borderColor[0])) {
            widget.borderWidth = ValueParser.parseValue(borderWidth);
            if (borderColor.length == 1) {
                widget.borderColor = ValueParser.parseColorPair(borderColor[0], "1.0", Color.TRANSPARENT);
            } else if (borderColor.length == 2) {
                widget.borderColor = ValueParser.parseColorPair(borderColor[0], borderColor[1], Color.TRANSPARENT);
            }
        }

        widget.cornerRadius = jsonObject.optString("cornerRadius").split(",");

        widget.minWidth = jsonObject.optString("minWidth");
        widget.minHeight = jsonObject.optString("minHeight");
        // The defaults, grow 0 and shrink 1, mean an element neither stretches nor resists
        // shrinking unless the JSON says so.
        widget.flexGrow = (float) JsonUtils.readDouble(jsonObject, "flexGrow", 0d);
        widget.flexShrink = (float) JsonUtils.readDouble(jsonObject, "flexShrink", 1d);

        widget.flexBasis = ValueParser.parseFlexBasis(JsonUtils.readString(jsonObject, "flexBasis", ""));
    }

    /**
     * Protected so that subclasses can replace how the statistics object is read. A missing
     * statistics object leaves the field untouched.
     */
    protected void parseStatisticParams(@NonNull T widget, @NonNull JSONObject jsonObject) {
        JSONObject statistics = jsonObject.optJSONObject("statistics");
        if (statistics == null) {
            return;
        }
        widget.statistics = mStatisticParser.parse(statistics);
    }

    /**
     * Must return a new widget for each call, because parse fills and returns it. A null result
     * makes parse return null.
     */
    public abstract T createWidget();

    /**
     * Called last by parse, after all common fields, statistics and extended statistics are set.
     */
    public abstract void parseParams(@NonNull T widget, @NonNull JSONObject jsonObject);

    @Override
    public T parse(@NonNull JSONObject jsonObject) {
        T widget = createWidget();
        if (widget == null) {
            return null;
        }
        parseBaseParams(widget, jsonObject);
        parseStatisticParams(widget, jsonObject);
        // Assigned even when extendStatistics is absent, in which case the helper receives null.
        widget.extendStatistics = StatisticHelper.parseExtendStatistics(jsonObject.optJSONObject("extendStatistics"));

        parseParams(widget, jsonObject);
        return widget;
    }
}
