/*
 * Loads TrueType fonts from the app assets by family name and caches them in a lazily created map,
 * so each family is read from assets only once after a successful load.
 */
package com.velreren.qyui.component.font

import android.content.Context
import android.graphics.Typeface
import com.norvabex.unionsdk.util.LogUtils2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * ttf字体加载器
 */
object CardFontLoader {

    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null

    fun loadTypeface(context: Context, fontFamily: String): Typeface? {

        return try {
            var typeface = typefaceCache?.get(fontFamily)
            if (typeface == null) {
                val fontPath = fontFamily + ".ttf"
                // A family "Roboto" resolves to fonts/Roboto.ttf in assets; a failure to read it
                // is caught below, logged, and returns null with nothing cached.
                typeface = Typeface.createFromAsset(context.assets, "fonts${File.separator}${fontPath}")
                if(typeface != null) {
                    if (typefaceCache == null) {
                        typefaceCache = ConcurrentHashMap()
                    }
                    typefaceCache?.put(fontFamily, typeface)
                }
            }
            typeface
        } catch (exception: Exception) {
            LogUtils2.logException("CardFontFamily", exception)
            null
        }
    }
}
