/*
 * Holds one shared instance that loads CSS and layout data through native code, either from an APK
 * asset or from a file path, and then answers lookups for CSS, layouts and light or dark style
 * strings. Loading happens once: the first successful parse sets inited and currentMode, and later
 * parse calls return true without loading again. CSS and layout lookups pass the String hash code
 * of the name to native code, while style lookups pass the key itself. Each lookup returns "" for
 * a null or empty name or when the native call throws. restoreCssProperty expands one-character
 * symbols into CSS property names.
 */
package org.velreren.basecard.core

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils

class LocalCssLayoutManager {

    companion object {
        /**
         * The instance exists as soon as the companion loads, but no data is available until
         * parseFromAssets or parseFromFile succeeds.
         */
        val INSTANCE = LocalCssLayoutManager()
    }

    /**
     * The Boolean results of the native loaders are stored directly in inited.
     */
    private external fun nativeInitFromAssets(assetManager: AssetManager, filename: String): Boolean
    private external fun nativeInitFromFile(path: String): Boolean
    /**
     * Style lookups take the key string itself, unlike nativeGetCss and nativeGetLayout, which
     * take an Int hash.
     */
    private external fun nativeGetDarkStyle(key: String?): String?
    private external fun nativeGetLightStyle(key: String?): String?
    private external fun nativeGetCss(hashCode: Int): String?
    private external fun nativeGetLayout(hashCode: Int): String?

    private var inited = false
    /**
     * Stays -1 until a load succeeds, then becomes 1 after an asset load or 2 after a file load;
     * only the two parse methods set it.
     */
    var currentMode = -1
        private set

    /**
     * Guards loading, and guards any lookup made before loading has succeeded.
     */
    private val lock = Any()

    /**
     * Maps one-character symbols to CSS property names; some names appear under more than one
     * symbol, so a name cannot be turned back into a single symbol.
     */
    private val cssPropertiesMapping = mutableMapOf<String, String>()

    init {
        //symbol, property
        cssPropertiesMapping["a"] = "include-font-padding"
        cssPropertiesMapping["b"] = "font-weight"
        cssPropertiesMapping["c"] = "press-border-radius"
        cssPropertiesMapping["d"] = "border-width"
        cssPropertiesMapping["e"] = "border-gradient-angle"
        cssPropertiesMapping["f"] = "font-style"
        cssPropertiesMapping["g"] = "max-width"
        cssPropertiesMapping["h"] = "border-end-color"
        cssPropertiesMapping["i"] = "background-press-color"
        cssPropertiesMapping["j"] = "press-alpha"
        cssPropertiesMapping["k"] = "min-width"
        cssPropertiesMapping["l"] = "text-decoration-color"
        cssPropertiesMapping["m"] = "text-shadow"
        cssPropertiesMapping["n"] = "border-color"
        cssPropertiesMapping["o"] = "border-start-color"
        cssPropertiesMapping["p"] = "start-color"
        cssPropertiesMapping["q"] = "press-color"
        cssPropertiesMapping["r"] = "background-color"
        cssPropertiesMapping["s"] = "font-color"
        cssPropertiesMapping["t"] = "selected-color"
        cssPropertiesMapping["u"] = "background-gradient-color"
        cssPropertiesMapping["v"] = "press-border-width"
        cssPropertiesMapping["w"] = "inner-align"
        cssPropertiesMapping["x"] = "touch-padding"
        cssPropertiesMapping["y"] = "line-height"
        cssPropertiesMapping["z"] = "background-press-ripple-color"
        cssPropertiesMapping["A"] = "text-lines"
        cssPropertiesMapping["B"] = "text-decoration"
        cssPropertiesMapping["C"] = "background-selected-color"
        cssPropertiesMapping["D"] = "text-lines"
        cssPropertiesMapping["E"] = "border-radius"
        cssPropertiesMapping["F"] = "font-family"
        cssPropertiesMapping["G"] = "text-color"
        cssPropertiesMapping["H"] = "end-color"
        cssPropertiesMapping["I"] = "text-align"
        cssPropertiesMapping["J"] = "text-gradient"
        cssPropertiesMapping["K"] = "font-size"
        cssPropertiesMapping["L"] = "line-space"
        cssPropertiesMapping["M"] = "border-style"
        cssPropertiesMapping["N"] = "gradient-angle"
        cssPropertiesMapping["O"] = "shadow-padding"
        cssPropertiesMapping["P"] = "height"
        cssPropertiesMapping["Q"] = "margin"
        cssPropertiesMapping["R"] = "imgmode"
        cssPropertiesMapping["S"] = "margin"
        cssPropertiesMapping["T"] = "color"
        cssPropertiesMapping["U"] = "shadow"
        cssPropertiesMapping["V"] = "align"
        cssPropertiesMapping["W"] = "padding"
        cssPropertiesMapping["X"] = "width"
    }

    /**
     * Read without taking lock; nothing in this class sets inited back to false.
     */
    private fun checkInit(): Boolean {
        return inited == true
    }

    fun parseFromAssets(context: Context, assetFileName: String): Boolean {
        return try {
            synchronized(lock) {
                // After a success, later calls with any asset or path return true without reading
                // the new source; after a failure, the next call tries again.
                if (!inited) {
                    inited = nativeInitFromAssets(context.resources.assets, assetFileName)
                    if (inited) {
                        this.currentMode = 1
                    }
                }
                return@synchronized inited
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    fun parseFromFile(context: Context, path: String): Boolean {
        return try {
            synchronized(lock) {
                if (!inited) {
                    inited = nativeInitFromFile(path)
                    if (inited) {
                        this.currentMode = 2
                    }
                }
                return@synchronized inited
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun getCss(cssName: String?): String? {
        if (TextUtils.isEmpty(cssName)) {
            return ""
        }
        return try {
            // Uses String.hashCode, so "ab" gives 97*31+98 = 3105; two names with the same hash
            // get the same CSS entry.
            val key = cssName.hashCode()
            if (checkInit()) {
                nativeGetCss(key)
            } else synchronized(lock) { nativeGetCss(key) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getLightStyle(key: String?): String?{
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return try {
            if (checkInit()) {
                nativeGetLightStyle(key)
            } else synchronized(lock) { nativeGetLightStyle(key) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getDarkStyle(key: String?): String?{
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return try {
            if (checkInit()) {
                nativeGetDarkStyle(key)
            } else synchronized(lock) { nativeGetDarkStyle(key) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun hasCss(cssClass: String?): Boolean {
        // True only when getCss gives a non-empty string; null or empty names and failed lookups
        // all give false.
        return !TextUtils.isEmpty(getCss(cssClass))
    }

    fun getLayout(layoutName: String?): String? {
        if (TextUtils.isEmpty(layoutName)) {
            return ""
        }
        return try {
            // Uses the same hashing as getCss, so equal hashes return the same layout.
            val key = layoutName.hashCode()
            if (checkInit()) {
                nativeGetLayout(key)
            } else synchronized(lock) { nativeGetLayout(key) }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * The lookup is case-sensitive: "K" gives "font-size" and "k" gives "min-width", while a name
     * not in the map, such as "width", is returned unchanged.
     */
    fun restoreCssProperty(propertyName: String): String {
        return if (cssPropertiesMapping.containsKey(propertyName)) {
            cssPropertiesMapping[propertyName]!!
        } else propertyName
    }

    /**
     * currentMode becomes 1 or 2 only when inited turns true, so this holds exactly after a
     * successful parse.
     */
    fun isInited() = inited && currentMode != -1
}
