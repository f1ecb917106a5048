/*
 * Holds report details for a CSS style problem. It keeps one style item, the theme name, version
 * and source set by the caller, and the built-in layout's theme version read from the layout cache
 * at construction. A style can come from a JSON string, a JSONObject or a StyleSet. Each setter
 * that receives usable input replaces the previous item, and every setter returns this for
 * chaining.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecore.exception.biz.QYExceptionBizMessageDetail;

public class CssInfo extends QYExceptionBizMessageDetail {
    private static final transient String TAG = "CssInfo";
    protected StyleInfo item;

    protected String theme_name;
    protected String theme_version;
    protected String theme_from;
    protected String local_theme_version;

    public CssInfo(String message) {
        super(message);
        //加载内置的样式
        CssLayout cssLayout = LayoutLoader.loadLayoutFromCache(LayoutLoader.getBuiltInLayoutName());
        if (cssLayout != null && cssLayout.cssTheme != null) {
            local_theme_version = cssLayout.cssTheme.getVersion();
        }
    }

    public CssInfo setStyle(String cssName, String styleValueString) {
        CssInfo cssInfo = this;
        // An empty string keeps the current item. A string that fails to parse also keeps it; the
        // error is logged, not thrown.
        if (!TextUtils.isEmpty(styleValueString)) {
            try {
                cssInfo = setStyle(cssName, new JSONObject(styleValueString));
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

        return cssInfo;
    }

    public CssInfo setStyle(String cssName, JSONObject styleValue) {
        // The item is replaced even when styleValue is null. In that case only the name is set,
        // and id, version and text keep their defaults.
        item = new StyleInfo();
        item.name = cssName;
        if (styleValue != null) {
            try {
                // optInt and optString fall back to 0 and "" for missing keys, so {"id":3} gives
                // id 3, version 0 and text "".
                item.id = styleValue.optInt("id");
                item.version = styleValue.optInt("version");
                item.text = styleValue.optString("value");
            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }

        return this;
    }

    public CssInfo setStyleSet(StyleSet styleSet) {
        // A null set keeps the existing item.
        if (styleSet != null) {
            item = new StyleInfo();
            item.name = styleSet.getCssName();
            item.id = styleSet.getId();
            item.version = styleSet.getVersion();
            item.text = styleSet.getCssText();
        }

        return this;
    }

    public CssInfo setThemeName(String themeName) {
        theme_name = themeName;
        return this;
    }

    public CssInfo setThemeVersion(String themeVersion) {
        theme_version = themeVersion;
        return this;
    }

    public CssInfo setThemeFrom(String themeFrom) {
        theme_from = themeFrom;
        return this;
    }

    public String getThemeName() {
        return theme_name;
    }

    public String getThemeVersion() {
        return theme_version;
    }

    public String getThemeFrom() {
        return theme_from;
    }

    public String getLocalThemeVersion() {
        return local_theme_version;
    }

    public StyleInfo getItem() {
        return item;
    }

    /**
     * Plain holder for one style's name, id, version and text.
     */
    public static class StyleInfo {
        public String name;
        public int id;
        public int version;
        public String text;
        public int count;
    }
}
