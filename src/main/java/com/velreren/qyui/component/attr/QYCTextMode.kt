/*
 * Lists text color modes and maps a configured mode or numeric key to the mode to render, asking
 * QYCContextInit's global mode when the setting is BOTH.
 */
package com.velreren.qyui.component.attr

import com.velreren.qyui.component.QYCContextInit

/**
 * 文字颜色模式
 *
 */
enum class QYCTextMode(val key: Int, val token: String) {
    /* 亮色 */
    LIGHT(0, "light"),
    /* 暗色 */
    DARK(1, "dark"),
    /* 亮暗自适应 */
    BOTH(2, "both"),

    /**
     * 软件整体静态配色
     */
    STATIC(3, "static");

    companion object {
        /**
         * 根据设计配置解析真实文字模式
         */
        fun resolve(mode: QYCTextMode): QYCTextMode {
            // BOTH follows the global mode only when that is DARK; LIGHT, STATIC and BOTH
            // otherwise resolve to LIGHT.
            return with(mode) {
                when {
                    this == DARK || (this == BOTH && QYCContextInit.instance.getTextMode() == DARK) -> DARK
                    else -> LIGHT
                }
            }
        }

        fun fromKey(key: Int): QYCTextMode {
            // Key 3 keeps STATIC, unlike resolve; 0 or an unknown key such as 7 gives LIGHT.
            return when (key) {
                1 -> DARK

                2 -> {
                    if (QYCContextInit.instance.getTextMode() == DARK) {
                        DARK
                    } else {
                        LIGHT
                    }
                }

                3 -> STATIC

                else -> LIGHT
            }
        }
    }
}
