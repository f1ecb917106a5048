/*
 * Holds process-wide theme maps of colors, drawable ids and URLs that callers install and then
 * query by key. Each getter returns the mapped value when it is present. Otherwise it logs the key
 * at debug level and returns a fallback: 0x999999 for colors, -1 for drawable ids and an empty
 * string for URLs.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.log.Log2;

import java.util.Map;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class ThemeReader {
    /**
     * Loaded on the first getInstance call; class initialization ensures the single instance is
     * created once, even across threads.
     */
    private static class Holder {
        static final ThemeReader instance = new ThemeReader();
    }

    public static ThemeReader getInstance() {
        return Holder.instance;
    }

    /**
     * A null argument keeps the map already set. colors and urls point at the same maps as
     * baseColors and baseUrls, so the plain and base getters read the same data after this call.
     */
    public void setThemeMaps(Map baseColors,Map baseDrawableIds,Map baseUrls) {
        if(baseColors!=null) {
            this.baseColors=baseColors;
            this.colors=baseColors;
        }
        if(baseDrawableIds!=null) {
            this.baseDrawableIds=baseDrawableIds;
        }
        if(baseUrls!=null) {
            this.baseUrls=baseUrls;
            this.urls=baseUrls;
        }
    }
    private Map urls;
    private Map colors;
    private Map baseDrawableIds;
    private Map baseUrls;
    private Map baseColors;

    @Deprecated
    public int getColor(String key) {
        int defaultColor = 0x999999;
        if (colors != null && colors.containsKey(key)) {
            // Any stored object is turned into text with String.valueOf before
            // ParseUtil.parseColor; a missing or empty value falls back to the default.
            String color = String.valueOf(colors.get(key));
            if (!StringUtils2.isEmpty(color)) {
                return ParseUtil.parseColor(color);
            }
        }
        Log2.logDebug("PayThemeReader", "getColor:" + key);
        return defaultColor;
    }

    @Deprecated
    public int getBaseColor(String key) {
        int defaultColor = 0x999999;
        if (baseColors != null && baseColors.containsKey(key)) {
            String color = String.valueOf(baseColors.get(key));
            if (!StringUtils2.isEmpty(color)) {
                return ParseUtil.parseColor(color);
            }
        }
        Log2.logDebug("PayThemeReader", "getBaseColor:" + key);
        return defaultColor;
    }

    @Deprecated
    public int getBaseDrawableId(String key) {
        if (baseDrawableIds != null && baseDrawableIds.containsKey(key)) {
            // The cast unboxes through Integer, so a value of any other type throws
            // ClassCastException.
            return (int)baseDrawableIds.get(key);
        }
        Log2.logDebug("PayThemeReader", "getBaseDrawableId:" + key);
        return -1;
    }

    @Deprecated
    public String getUrl(String key) {
        if (urls != null && urls.containsKey(key)) {
            // A value that is not a String throws ClassCastException here.
            return (String) urls.get(key);
        }
        Log2.logDebug("PayThemeReader", "getUrl:" + key);
        return "";
    }

    @Deprecated
    public String getBaseUrl(String key) {
        if (baseUrls != null && baseUrls.containsKey(key)) {
            return (String)baseUrls.get(key);
        }
        Log2.logDebug("PayThemeReader", "getBaseUrl:" + key);
        return "";
    }
}
