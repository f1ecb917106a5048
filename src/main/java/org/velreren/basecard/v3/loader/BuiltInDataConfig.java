/*
 * Keeps one process-wide map from built-in data names to version strings. A static block seeds
 * three entries, register adds or replaces entries, and readers look up a version by name or walk
 * every entry.
 */
package org.velreren.basecard.v3.loader;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CardTextUtils;

/**
 * 内置数据资源配置类，APP层可继承该类集中注册需要加载的内置资源
 */
public class BuiltInDataConfig {
    /**
     * The LinkedHashMap keeps insertion order, so entrySet yields the three seeded names first and
     * then any registered later.
     */
    private static HashMap<String,String> sBuiltInConfig = new LinkedHashMap<>(4);


    public static final String TOTAL_LAYOUT_NAME = "qiyi_layout";
    /**
     * 内置CSS名字
     */
    public static final String TOTAL_CSS_NAME  = "base_layout";
    public static final String PPS_TOTAL_CSS_NAME  = "pps_layout";
    public static final String HOME_PAGE_CSS_NAME  = "qiyi_home";

    /**
     * 内置基础CSS对应版本
     */
    public static final String TOTAL_CSS_VERSION = "35.4";

    /**
     * 内置默认布局版本
     */
    public static final String TOTAL_LAYOUT_VERSION = "27.99.1528095891";


    /**
     * 首页列表CSS版本
     */
    public static final String HOME_PAGE_CSS_VERSION = "29.99.1530250054";

    static {
        sBuiltInConfig.put(TOTAL_CSS_NAME, TOTAL_CSS_VERSION);
        sBuiltInConfig.put(HOME_PAGE_CSS_NAME, HOME_PAGE_CSS_VERSION);
        sBuiltInConfig.put(TOTAL_LAYOUT_NAME, TOTAL_LAYOUT_VERSION);
    }

    /**
     * 注册内置数据名字与对应版本
     * @param name     目标数据名字
     * @param version  版本
     */
    public static boolean register(String name, String version) {
        boolean pass = false;
        if (!CardTextUtils.isNullOrEmpty(name)) {
            // A repeated name overwrites its old version but keeps its first position in iteration
            // order; a null version is stored as given.
            sBuiltInConfig.put(name, version);
            pass = true;
        }
        return pass;
    }

    /**
     * 获取内置数据资源版本
     */
    public static Object getVersion(String name) {
        // A null or empty name returns null without reading the map.
        return CardTextUtils.isNullOrEmpty(name) ? null : sBuiltInConfig.get(name);
    }

    public static Set<Map.Entry<String,String>> entrySet() {
        // Returns the map's live entry view, so later register calls show up through it.
        return sBuiltInConfig.entrySet();
    }

    /**
     * 获取内置数据资源版本
     */
    public static String getBuiltDataVersionByName(String name){
        // Same lookup as getVersion, but typed as String.
        return !TextUtils.isEmpty(name) ? sBuiltInConfig.get(name) : null;
    }
}
