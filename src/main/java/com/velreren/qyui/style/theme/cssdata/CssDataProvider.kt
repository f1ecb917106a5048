/*
 * Resolves a CSS class name to a flat map of style properties, preferring the dynamic map given at
 * construction and falling back to LocalThemeCssData only when the dynamic map has no entry for
 * that name. Within a source it layers the normal values, then LEVEL_2 values for LEVEL_3
 * requests, then the requested level's values, so later layers override earlier keys. Built maps
 * are kept in an LruCache keyed by class name alone, so later calls for a name get the first map
 * stored for it. In debug builds values of other size levels are also copied into the key's
 * extraStyles.
 */
package com.velreren.qyui.style.theme.cssdata

import android.util.LruCache
import com.velreren.qyui.style.font.CssFontSizeLevelManager
import com.velreren.qyui.style.theme.StyleCacheKey
import com.norvabex.unionsdk.util.LogUtils2

/**
 * 该类作为CssDataSource的实现之一，
 * 类的属性有动态样式源数据对象与本地样式源数据对象组成，
 * cssData中存在该样式时使用动态样式数据，否则使用本地样式数据
 *
 * @param cssData 动态css map
 * @param localThemeCssData 本地css map
 */
class CssDataProvider(private val cssData: Map<String, *>?, private val localThemeCssData: LocalThemeCssData?) : CssDataSource {

    /**
     * Null when neither source exists; then getCssMap rebuilds its map on every call.
     */
    private var styleMapCache: LruCache<String, Map<String, Any>>? = null

    init {
        // Capacity: a dynamic source alone gives min(size, 200), so 50 entries give 50; any local
        // source gives 200.
        val cacheSize = cssData?.size ?: 0
        if (cacheSize > 0) {
            if (localThemeCssData == null) {
                styleMapCache = if (cacheSize < 200) LruCache(cacheSize) else LruCache(200)
            } else {
                styleMapCache = LruCache(200)
            }
        } else if (localThemeCssData != null) {
            styleMapCache = LruCache(200)
        }
    }

    /**
     * Copies each local size-level map except LEVEL_0 and the level already merged into
     * extraStyles, appending the level's upper-cased suffix to each key; null values are skipped.
     */
    private fun fillLocalCssValueForDebugTool(
            cssClassName: String, styleParseInfo: StyleCacheKey?, currentSizeLevel: CssFontSizeLevelManager.FontSizeLevel) {
        if (LogUtils2.isDebug()) {
            for (sizeLevel in CssFontSizeLevelManager.FontSizeLevel.values()) {
                if (sizeLevel == currentSizeLevel ||
                        sizeLevel == CssFontSizeLevelManager.FontSizeLevel.LEVEL_0) {
                    continue
                }
                val valueMap = localThemeCssData?.parseLocalCss("$cssClassName&${sizeLevel.suffixName}")
                if (valueMap != null && valueMap.isNotEmpty()) {
                    for ((key, value) in valueMap) {
                        if (value == null || styleParseInfo == null) {
                            continue
                        }
                        styleParseInfo.extraStyles?.put(key + sizeLevel.suffixName.toUpperCase(), value)
                    }
                }
            }
        }
    }

    override fun getCssMap(cssClassName: String, styleParseInfo: StyleCacheKey): Map<String, Any>? {
        styleMapCache?.get(cssClassName)?.let {
            return it
        }
        val valueMap: MutableMap<String, Any> = mutableMapOf()
        if (cssData?.containsKey(cssClassName) == true) {
            // A present key wins even if its entry is null, in which case the local source is not
            // consulted and an empty map results.
            val classNameMap = cssData!![cssClassName] as Map<String, Any>?
            classNameMap?.let { styleMap ->
                //获取normal状态的数据
                val stateMap = styleMap["value"] as Map<String, Any>?
                stateMap?.run {
                    for ((k, v) in this) {
                        valueMap[k] = v
                    }
                }
                //获取指定fontSizeLevel的数据
                if (styleParseInfo.fontSizeLevel !=
                        CssFontSizeLevelManager.FontSizeLevel.LEVEL_0) {
                    // For LEVEL_3, LEVEL_2 values go in first so LEVEL_3 only overrides what it
                    // defines: with font-size 14 in value, 16 at level 2 and none at level 3, the
                    // result is 16.
                    if (styleParseInfo.fontSizeLevel == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
                        val level2StateMap = styleMap["value" + CssFontSizeLevelManager.FontSizeLevel.LEVEL_2.suffixName] as Map<String, Any>?
                        level2StateMap?.run {
                            for ((k, v) in this) {
                                valueMap[k] = v
                            }
                        }
                    }
                    val levelStateMap = styleMap["value" + styleParseInfo.fontSizeLevel.suffixName] as Map<String, Any>?
                    levelStateMap?.run {
                        for ((k, v) in this) {
                            valueMap[k] = v
                        }
                    }
                }

                // 填充其他级别的样式值，用于css debug tool
                if (LogUtils2.isDebug()) {
                    // Every level is copied with its upper-cased suffix appended to each key, so
                    // all variants sit side by side in extraStyles.
                    for (sizeLevel in CssFontSizeLevelManager.FontSizeLevel.values()) {
                        val levelStateMap = styleMap["value" + sizeLevel.suffixName] as Map<String, Any>?
                        levelStateMap?.run {
                            for ((k, v) in this) {
                                if (LogUtils2.isDebug()) {
                                    styleParseInfo.extraStyles.put(k + sizeLevel.suffixName.toUpperCase(), v)
                                }
                            }
                        }
                    }
                }
            }
        } else if (localThemeCssData != null) {
            localThemeCssData?.let { localDataSource ->
                val classNameFontSizeLevelMap = localDataSource.parseLocalCss(cssClassName)
                classNameFontSizeLevelMap?.apply {
                    valueMap.putAll(this)
                }
                if (styleParseInfo.fontSizeLevel != CssFontSizeLevelManager.FontSizeLevel.LEVEL_0) {
                    if (styleParseInfo.fontSizeLevel == CssFontSizeLevelManager.FontSizeLevel.LEVEL_3) {
                        val level2StateMap = localDataSource.parseLocalCss("$cssClassName&${CssFontSizeLevelManager.FontSizeLevel.LEVEL_2.suffixName}")
                        level2StateMap?.run {
                            valueMap.putAll(this)
                        }
                    }
                    val levelStateMap = localDataSource.parseLocalCss("$cssClassName&${styleParseInfo.fontSizeLevel.suffixName}")
                    levelStateMap?.run {
                        valueMap.putAll(this)
                    }
                }

                if (LogUtils2.isDebug()) {
                    fillLocalCssValueForDebugTool(cssClassName, styleParseInfo, styleParseInfo.fontSizeLevel)
                }
            }
        }
        // Empty maps are cached too, so a name with no style is not looked up again until evicted.
        styleMapCache?.put(cssClassName, valueMap)
        return valueMap
    }

    override fun hasStyle(cssClassName: String?): Boolean {
        // Splits on single spaces and returns true if any one token is known to either source;
        // getCssMap, by contrast, looks up the whole string.
        cssClassName?.split(" ")?.forEach {
            if (cssData?.containsKey(it) == true) {
                return true
            } else if (localThemeCssData?.hasLocalCss(it) == true) {
                return true
            }
        }
        return false
    }
}
