package org.velreren.basecard.v3.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Align;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedColor;
import org.velreren.basecard.v3.style.attribute.BackgroundPressedRippleColor;
import org.velreren.basecard.v3.style.attribute.BackgroundSelectedColor;
import org.velreren.basecard.v3.style.attribute.BorderColor;
import org.velreren.basecard.v3.style.attribute.BorderLine;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.BorderWidth;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.FontColor;
import org.velreren.basecard.v3.style.attribute.FontFamily;
import org.velreren.basecard.v3.style.attribute.FontSize;
import org.velreren.basecard.v3.style.attribute.FontStyle;
import org.velreren.basecard.v3.style.attribute.FontWeight;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.ImageScaleType;
import org.velreren.basecard.v3.style.attribute.IncludeFontPadding;
import org.velreren.basecard.v3.style.attribute.InnerAlign;
import org.velreren.basecard.v3.style.attribute.LineStyle;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.MaxWidth;
import org.velreren.basecard.v3.style.attribute.MinWidth;
import org.velreren.basecard.v3.style.attribute.Padding;
import org.velreren.basecard.v3.style.attribute.PressBorderColor;
import org.velreren.basecard.v3.style.attribute.PressBorderRadius;
import org.velreren.basecard.v3.style.attribute.PressBorderWidth;
import org.velreren.basecard.v3.style.attribute.PressedColor;
import org.velreren.basecard.v3.style.attribute.SelectedColor;
import org.velreren.basecard.v3.style.attribute.TextAlign;
import org.velreren.basecard.v3.style.attribute.TextDecoration;
import org.velreren.basecard.v3.style.attribute.TextLineSpace;
import org.velreren.basecard.v3.style.attribute.TextLines;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecore.utils.StringUtils;

/**
 * The CSS of cards v3: an attribute of a style class goes to the attribute parser of its name
 * (the class name in lower case, words joined by "-": "background-color", "font-size"; one side
 * of a margin or padding as "padding-left"), and the rows of the card layouts get what Gson does
 * not fill (their type and block widths).
 */
public final class CssUtils {

    private static final Map<String, AbsAttributeParser> PARSERS = new HashMap<>();

    static {
        PARSERS.put("align", Align.obtainParser());
        PARSERS.put("background-color", BackgroundColor.obtainParser());
        PARSERS.put("background-pressed-color", BackgroundPressedColor.obtainParser());
        PARSERS.put("background-pressed-ripple-color", BackgroundPressedRippleColor.obtainParser());
        PARSERS.put("background-selected-color", BackgroundSelectedColor.obtainParser());
        PARSERS.put("border-color", BorderColor.obtainParser());
        PARSERS.put("border-line", BorderLine.obtainParser());
        PARSERS.put("border-radius", BorderRadius.obtainParser());
        PARSERS.put("border-width", BorderWidth.obtainParser());
        PARSERS.put("color", Color.obtainParser());
        PARSERS.put("font-color", FontColor.obtainParser());
        PARSERS.put("font-family", FontFamily.obtainParser());
        PARSERS.put("font-size", FontSize.obtainParser());
        PARSERS.put("font-style", FontStyle.obtainParser());
        PARSERS.put("font-weight", FontWeight.obtainParser());
        PARSERS.put("height", Height.obtainParser());
        PARSERS.put("image-scale-type", ImageScaleType.obtainParser());
        PARSERS.put("include-font-padding", IncludeFontPadding.obtainParser());
        PARSERS.put("inner-align", InnerAlign.obtainParser());
        PARSERS.put("line-style", LineStyle.obtainParser());
        PARSERS.put("margin", Margin.obtainParser());
        PARSERS.put("max-width", MaxWidth.obtainParser());
        PARSERS.put("min-width", MinWidth.obtainParser());
        PARSERS.put("padding", Padding.obtainParser());
        PARSERS.put("press-border-color", PressBorderColor.obtainParser());
        PARSERS.put("press-border-radius", PressBorderRadius.obtainParser());
        PARSERS.put("press-border-width", PressBorderWidth.obtainParser());
        PARSERS.put("pressed-color", PressedColor.obtainParser());
        PARSERS.put("selected-color", SelectedColor.obtainParser());
        PARSERS.put("text-align", TextAlign.obtainParser());
        PARSERS.put("text-decoration", TextDecoration.obtainParser());
        PARSERS.put("text-line-space", TextLineSpace.obtainParser());
        PARSERS.put("text-lines", TextLines.obtainParser());
        PARSERS.put("text-max-lines", TextMaxLines.obtainParser());
        PARSERS.put("width", Width.obtainParser());
    }

    private CssUtils() {
    }

    /**
     * Loads the attribute into the style set; false for an attribute of no known name or a value
     * that gives no valid attribute.
     */
    public static boolean parseAttribute(StyleSet ss, String key, String value) {
        AbsAttributeParser parser = getParser(key);
        if (ss == null || parser == null || TextUtils.isEmpty(value)) {
            return false;
        }
        Object attribute = parser.parse(ss, key, value);
        return attribute != null;
    }

    /**
     * The same for an attribute of a theme's CSS (JSON); an attribute that loads nothing is
     * reported with the class that holds it.
     */
    public static boolean parseAttribute(StyleSet ss, String key, String value, String themeName, String version,
                                         String pageName, JSONObject classObj) {
        boolean parsed = parseAttribute(ss, key, value);
        if (!parsed) {
            CardV3ExceptionHandler.onCssDataMissing(classObj, ss != null ? ss.getCssName() : null, themeName, version,
                    pageName, "The css attribute [" + key + ":" + value + "] can not be parsed");
        }
        return parsed;
    }

    private static AbsAttributeParser getParser(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String name = key.trim().toLowerCase();
        AbsAttributeParser parser = PARSERS.get(name);
        if (parser == null && name.startsWith("padding-")) {
            parser = PARSERS.get("padding");
        } else if (parser == null && name.startsWith("margin-")) {
            parser = PARSERS.get("margin");
        }
        return parser;
    }

    /**
     * Each row of each card layout becomes a body row. Its ratio ("40%,60%", sizes split by ",")
     * gives the blocks' widths; a row without a ratio and with a fixed block count shares the width
     * evenly among its blocks (isAverage).
     */
    public static void reParseRow(CssLayout cssLayout) {
        if (cssLayout == null || cssLayout.data == null || cssLayout.data.layouts == null) {
            return;
        }
        for (CardLayout layout : cssLayout.data.layouts.values()) {
            if (layout == null || layout.rowList == null) {
                continue;
            }
            for (CardLayout.CardRow row : layout.rowList) {
                if (row != null) {
                    parseRow(row);
                }
            }
        }
    }

    private static void parseRow(CardLayout.CardRow row) {
        row.rowType = RowModelType.BODY;
        List<Sizing> ratios = new ArrayList<>();
        if (!TextUtils.isEmpty(row.ratio)) {
            for (String part : row.ratio.split(",")) {
                if (!TextUtils.isEmpty(part.trim())) {
                    ratios.add(Sizing.obtain(part.trim()));
                }
            }
            row.isAverage = false;
        } else {
            int count = StringUtils.toInt(row.block_count, 0);
            for (int i = 0; i < count; i++) {
                ratios.add(Sizing.obtain((100f / count) + "%"));
            }
            row.isAverage = count > 0;
        }
        row.ratioList = ratios.isEmpty() ? null : ratios;
    }
}
