package com.velreren.qyui.style.theme.icon

import java.util.concurrent.ConcurrentHashMap

/**
 * Day and night versions of the icons, by key: the host registers them, the screens ask for the one
 * that fits the mode.
 */
class DNIconProvider private constructor() {

    private val icons = ConcurrentHashMap<String, Pair<String, String>>()

    fun registerIcon(key: String, dayIcon: String, nightIcon: String) {
        icons[key] = dayIcon to nightIcon
    }

    /**
     * The night icon in dark mode, else the day icon; null for a key never registered.
     */
    fun getIconByKey(key: String, isDarkMode: Boolean): String? {
        val pair = icons[key] ?: return null
        return if (isDarkMode) pair.second else pair.first
    }

    companion object {
        private val INSTANCE = DNIconProvider()

        @JvmStatic
        fun getInstance(): DNIconProvider = INSTANCE
    }
}
