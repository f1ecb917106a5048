/*
 * Reports the current CSS font size level by asking an optional provider and falling back to
 * LEVEL_0 when none is set; each level has a name suffix and points to the level below it.
 */
package com.velreren.qyui.style.font

/**
 * css字号等级管理器
 *
 */
object CssFontSizeLevelManager {

   enum class FontSizeLevel(val suffixName: String, val lowFontSizeLevel: FontSizeLevel?) {
       LEVEL_0("", null),
       LEVEL_1("_l", LEVEL_0),
       LEVEL_2("_xl", LEVEL_1),
       LEVEL_3("_xxl", LEVEL_2);
   }

    interface FontLevelProvider{
        /**
         * 提供字号级别
         */
        fun provideFontLevel(): FontSizeLevel
    }

    private var levelProvider: FontLevelProvider? = null

    /**
     * 获取当前css字号
     */
    val currentFontLevel: FontSizeLevel
        get() {
            val provider = levelProvider
            return provider?.provideFontLevel() ?: FontSizeLevel.LEVEL_0
        }

}
