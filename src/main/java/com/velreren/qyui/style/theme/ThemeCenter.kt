/*
 * Process-wide Theme cache keyed by string. Every operation goes to cacheInternal when it is set
 * and otherwise to the concurrent map mThemes; only get is synchronized.
 */
package com.velreren.qyui.style.theme

import com.velreren.qyui.util.ICache
import java.util.concurrent.ConcurrentHashMap

/**
 *  CSS 主题管理工程类
 */
object ThemeCenter : ICache<String, Theme> {
    private val mThemes = ConcurrentHashMap<String, Theme>(1)
    private var cacheInternal: ICache<String, Theme>? = null

    override fun clear() {
       cacheInternal?.let {
           it.clear()
       } ?: kotlin.run {
           mThemes.clear()
       }
    }

    @Synchronized
    override fun get(key: String): Theme? {
        return cacheInternal?.let {
            return  it.get(key)
        } ?: kotlin.run {
            return mThemes[key]
        }
    }

    /**
     * Returns the theme previously stored under the key, or null; ConcurrentHashMap rejects null
     * keys and values.
     */
    override fun putCache(key: String, theme: Theme): Theme? {
        return cacheInternal?.let {
            return  it.putCache(key, theme)
        } ?: kotlin.run {
            return mThemes.put(key, theme)
        }
    }

    override fun removeCache(key: String): Theme? {
        return cacheInternal?.let {
            return  it.removeCache (key)
        } ?: kotlin.run {
            return mThemes.remove(key)
        }
    }
}
