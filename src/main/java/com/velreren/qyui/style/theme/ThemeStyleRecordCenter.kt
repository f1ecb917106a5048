package com.velreren.qyui.style.theme

import com.velreren.qyui.util.ICache
import java.util.concurrent.ConcurrentHashMap

/**
 * Records the style (light, dark, ...) chosen for each theme, so that a QyUi instance made later
 * for that theme starts with it.
 */
class ThemeStyleRecordCenter : ICache<String, String> {

    private val records = ConcurrentHashMap<String, String>()

    override fun get(key: String): String? = records[key]

    override fun putCache(key: String, value: String): String? = records.put(key, value)

    override fun removeCache(key: String): String? = records.remove(key)

    override fun clear() {
        records.clear()
    }

    companion object {
        const val THEME_DARK = "dark"
        const val THEM_LIGHT = "light"
    }
}
