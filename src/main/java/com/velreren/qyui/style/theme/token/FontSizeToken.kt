/*
 * Holds font sizes for each size level, keyed by font key, and answers lookups by falling back to
 * lower levels. initFontSizeLevelPool fills the pool from a map whose values are space-separated
 * sizes, one per level. It first merges in the JSON font_scale style from LocalCssLayoutManager
 * when DebugSwitch is enabled. getFontSize then reads from that pool, so lookups return null until
 * the pool has been filled.
 */
package com.velreren.qyui.style.theme.token

import android.text.TextUtils
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.style.font.CssFontSizeLevelManager.FontSizeLevel
import com.norvabex.unionsdk.util.LogUtils2
import org.json.JSONObject
import org.velreren.basecard.core.LocalCssLayoutManager
import java.util.concurrent.ConcurrentHashMap

class FontSizeToken {
    /**
     * The outer key is the level and the inner map goes from font key to the size string at that
     * level; an inner map is created on the first write for its level.
     */
    private val mFontSizePool = ConcurrentHashMap<FontSizeLevel, ConcurrentHashMap<String, String>>()

    /**
     * 从native中获取字体样式表
     */
    private val fontSizeLevelFromNativeConfig: MutableMap<String, String>
        get() {
            // A new map is built on each read, so the putAll in initFontSizeLevelPool never
            // changes a shared copy; it stays empty unless the debug switch is on and font_scale
            // holds a JSON object.
            val nativeFontSizeLevelMap = LinkedHashMap<String, String>()
            try {
                if (DebugSwitch.getInstance().isEnabled()) {
                    val nativeFontSizeLevelConfig = LocalCssLayoutManager.INSTANCE.getDarkStyle("font_scale")
                    if (!TextUtils.isEmpty(nativeFontSizeLevelConfig)) {
                        val ssJSONObject = JSONObject(nativeFontSizeLevelConfig)
                        val iterator = ssJSONObject.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            val value = ssJSONObject.optString(key)
                            nativeFontSizeLevelMap[key] = value
                        }
                    }
                }
            } catch (ignore: Throwable) {
                LogUtils2.e("FontSizeLevelManager", ignore)
            }
            return nativeFontSizeLevelMap
        }

    /**
     * Maps a position in the space-separated size list to its level; positions past 3 give null,
     * so extra sizes are dropped.
     */
    private fun intToFontSizeLevel(value: Int): FontSizeLevel? {
        return when (value) {
            0 -> {
                FontSizeLevel.LEVEL_0
            }
            1 -> {
                FontSizeLevel.LEVEL_1
            }
            2 -> {
                FontSizeLevel.LEVEL_2
            }
            3 -> {
                FontSizeLevel.LEVEL_3
            }
            else -> {
                null
            }
        }
    }

    /**
     * 获取某个字体在某个档位的字体大小
     */
    fun getFontSize(fontKey: String, fontSizeLevel: FontSizeLevel): String? {
        // A missing level, a missing key or an empty string all count as no size.
        val fontSize = mFontSizePool[fontSizeLevel]?.get(fontKey)

        // 当前字体样式不存在的兼容处理
        var finalFontSize: String? = fontSize
        // LEVEL_3 first tries its lowFontSizeLevel, then every level ends at LEVEL_0, while
        // LEVEL_1 and LEVEL_2 go straight to LEVEL_0; for example, with only LEVEL_0 = "12" stored
        // for a key, asking for LEVEL_2 returns "12".
        if (TextUtils.isEmpty(fontSize)) { // 去低档字体大小样式
            if (fontSizeLevel == FontSizeLevel.LEVEL_3) {
                val low = mFontSizePool[fontSizeLevel.lowFontSizeLevel]?.get(fontKey)
                finalFontSize = low
            }
            if (TextUtils.isEmpty(finalFontSize)) { // 去LEVEL_0字体大小样式
                val fontSizeValue = mFontSizePool[FontSizeLevel.LEVEL_0]?.get(fontKey)
                finalFontSize = fontSizeValue
            }
        }

        return finalFontSize
    }

    /**
     * 初始化字体大小档位对象池
     */
    fun initFontSizeLevelPool(fontSizeLevelConfig: Map<String, String>?, isInitNativeFontSize: Boolean) {
        var finalFontSizeLevelConfig: Map<String, String>? = null
        // Nothing is loaded unless isInitNativeFontSize is true, even when fontSizeLevelConfig is
        // given; entries from fontSizeLevelConfig replace native entries with the same key.
        if (isInitNativeFontSize) {
            val fontSizeLevelMap = fontSizeLevelFromNativeConfig
            if (fontSizeLevelConfig != null) {
                fontSizeLevelMap.putAll(fontSizeLevelConfig)
            }
            finalFontSizeLevelConfig = fontSizeLevelMap
        }
        if (finalFontSizeLevelConfig != null) {
            val configMap: Map<String, String> = finalFontSizeLevelConfig
            for (item in configMap.entries) {
                val value = item.value
                if (value != null) {
                    // Example: "12 14 16 18" stores 12 at LEVEL_0 through 18 at LEVEL_3. Only
                    // trailing empties are dropped, so a double space stores an empty string at
                    // that level, which getFontSize treats as missing.
                    val sList = value.split(" ".toRegex())
                    val ss = sList.dropLastWhile { it.isEmpty() }.toTypedArray()
                    var i = 0
                    val lengthTemp = ss.size
                    while (i < lengthTemp) {
                        val s = ss[i]
                        val levelKey = intToFontSizeLevel(i)
                        if (null != levelKey) {
                            val strIntegerConcurrentHashMap = mFontSizePool[levelKey]
                            // An existing but empty level map is also replaced, while a filled one
                            // is kept, so later calls add or overwrite keys instead of clearing
                            // the level.
                            if (null == strIntegerConcurrentHashMap || strIntegerConcurrentHashMap.isEmpty()) {
                                mFontSizePool[levelKey] = ConcurrentHashMap()
                            }
                            val itemPool = mFontSizePool[levelKey]
                            itemPool?.put(item.key, s)
                        }
                        i++
                    }
                }
            }
        }
    }
}
