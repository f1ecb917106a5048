/*
 * Loads a typeface from the app's assets and caches it by family name in a map that is created the
 * first time a font loads, so later calls with the same name skip the asset read.
 */
package com.velreren.qyui.style.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.util.DebugSwitch
import com.norvabex.unionsdk.util.LogUtils2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object FontFamilyLoader {

    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null

    /**
     * asset中字体格式 "fonts/%@.ttf"
     *
     * @param fontFamily 字体名称
     */
    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        var typeface: Typeface? = null
        try {
            typeface = typefaceCache?.get(fontFamily)
            if (typeface == null) {
                // For fontFamily "Bold" the asset path is fonts/Bold.ttf.
                val path = "fonts" + File.separator + fontFamily + ".ttf"
                typeface = Typeface.createFromAsset(context.assets, path)
                typeface?.let {
                    if (typefaceCache == null) {
                        typefaceCache = ConcurrentHashMap()
                    }
                    typefaceCache?.put(fontFamily, it)
                }
            }
        } catch (e: Exception) {
            // In debug mode the failure is rethrown to the caller; otherwise it is logged and the
            // method returns null.
            if (DebugSwitch.isDebug()) {
                throw e
            }
            LogUtils2.error("CardFontFamily", e)
            return null
        }

        return typeface
    }

}
