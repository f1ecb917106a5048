/*
 * Returns the named theme from ThemeCenter, or creates it together with a StyleProviderManager and
 * caches it there. The method is synchronized on the factory, so two callers on one factory cannot
 * both create the same theme, and subclasses customize the two open creation hooks.
 */
package com.velreren.qyui.style.theme

import android.content.Context
import com.velreren.qyui.style.render.provider.StyleProviderManager
import com.norvabex.unionsdk.util.LogUtils2

open class ThemeFactory {

    @Synchronized
    fun getOrCreateTheme(context: Context, themeName: String): Theme {
        var theme = ThemeCenter.get(themeName)
        LogUtils2.log("Res_ThemeFactory", "createTheme: ", themeName)
        if (theme == null) {
            theme = createTheme(context, themeName)
            theme.styleProviderManager = createStyleProviderManager(context, themeName)
            ThemeCenter.putCache(themeName, theme)
        }
        return theme
    }

    open fun createTheme(context: Context, name: String): Theme {
        return Theme(name)
    }

    open fun createStyleProviderManager(context: Context, themeName: String): StyleProviderManager {
        return StyleProviderManager()
    }

    companion object {
    }

}
