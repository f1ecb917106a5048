/*
 * Converts a downloaded JSON resource payload into a line-based text file under the app's files
 * directory. saveNativeFormatFile parses the bytes and, when the response code is 0, runs the
 * section handlers over the "data" object in a fixed order: class CSS, layouts, light/dark global
 * styles, font scale, CSS token, then new tokens. Each handler appends to the output buffer of one
 * shared ConvertState and bumps its counters. saveLocalCssConfigToFile then writes four count
 * lines followed by that buffer. Failures are logged and never rethrown to the caller.
 */
package com.velreren.qyui.res

import android.os.SystemClock
import com.velreren.qyui.util.DebugSwitch
import com.norvabex.unionsdk.util.LogUtils2
import org.json.JSONObject
import java.io.File

object JSONToLocalConfigUtils {

    private const val rootDir = "ResResult"
    private const val TAG = "JSONToLocalConfigUtils"

    private const val CSSES = "csses"
    private const val CSS_TOKEN = "css_token"
    private const val NEW_TOKEN = "tokens"
    private const val CODE = "code"
    private const val DATA = "data"
    private const val LAYOUTS = "layouts"
    private const val GLOBALCSSES = "globalCsses"
    private const val LIGHT = "light"
    private const val DARK = "dark"
    private const val FONT_SCALE = "font_scale"

    /**
     * Resolves to <filesDir>/ResResult/<res.id>, so each resource id gets its own folder;
     * DebugSwitch must already hold a context.
     */
    private fun <V> getCacheDir(res: Res<V>): File {
        val cacheDir = File(
            DebugSwitch.getContext().filesDir,
            rootDir + File.separator + res.id
        )
        return cacheDir
    }

    /**
     * Per-conversion accumulator: the handlers share one instance, appending sections to output in
     * call order while each counter records how many entries of its kind were written.
     */
    class ConvertState {
        var cssValueCount = 0
        var layoutCount = 0
        var lightCount = 0
        var darkCount = 0
        var fontScaleCount = 0
        var cssTokenCount = 0
        var tokenCount = 0

        val output = StringBuilder()
    }


    /**
     * For id "home" this is <filesDir>/ResResult/home/home_ext; the writer uses this same path, so
     * callers can locate the converted output through it.
     */
    fun <V> getNativeFormatResCacheFile(res: Res<V>): File {
        return File(getCacheDir(res), res.id + "_ext")
    }

    /**
     * Expects result to be UTF-8 JSON whose "code" is 0; any other code skips conversion entirely,
     * leaving any earlier file as it was.
     */
    fun <V> saveNativeFormatFile(
        res: Res<V>,
        result: ByteArray
    ) {

        var file: File? = null

        try {
            // Log
            LogUtils2.d(TAG, "start convert css to local config")
            // Log
            LogUtils2.d(TAG, "file path:" + file?.absolutePath)
            var startTime = SystemClock.elapsedRealtime()
            val json = JSONObject(String(result, Charsets.UTF_8))
            // optInt yields 0 when "code" is absent, so a payload without a code is still
            // converted.
            if (json.optInt(CODE) == 0) {
                val convertState = ConvertState()
                // If "data" is missing, every handler skips on the null object and the saved file
                // holds only the header lines "0", "0", "0", "0".
                val dataObject = json.optJSONObject("data")

                // 样式
                handleClassCss(dataObject, convertState)

                // 布局
                handleLayoutCss(dataObject, convertState)

                // 神图
                handleGlobalCss(dataObject, convertState)

                // 字体缩放
                handleFontScale(dataObject, convertState)


                // css token
                handleCssToken(dataObject, convertState)


                // 新token
                handleNewToken(dataObject, convertState)


                // 存储
                saveLocalCssConfigToFile(res, convertState)


                LogUtils2.d(
                    TAG, "convert css end, duration is " +
                            (SystemClock.elapsedRealtime() - startTime)
                )
            }

        } catch (t: Throwable) {
            // Error Log
            LogUtils2.printStackTrace(TAG, t)
            // Any Throwable from parsing or writing is caught here, logged, and not propagated to
            // the caller.
            safeDeleteFile(file)
        }
    }

    /**
     * Writes a "[CSS]" header, then for each class key up to four entries: the base "value" under
     * the key itself, and "value_l", "value_xl" and "value_xxl" under the key suffixed with "&_l",
     * "&_xl" and "&_xxl".
     */
    private fun handleClassCss(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // 类型1样式
        jsonObject?.run {
            val classCSSObject = optJSONObject(CSSES)
            classCSSObject?.run {
                convertState.output.append("[CSS]").append("\n")
                val keys = classCSSObject.keys()
                for (key in keys) {
                    // Absent size variants come through as null, and handleCssValue then writes
                    // nothing and leaves cssValueCount unchanged.
                    val valueSum = classCSSObject.optJSONObject(key)
                    val value = valueSum?.optJSONObject("value")
                    val value_l = valueSum?.optJSONObject("value_l")
                    val value_xl = valueSum?.optJSONObject("value_xl")
                    val value_xxl = valueSum?.optJSONObject("value_xxl")
                    handleCssValue(key, value, convertState)
                    handleCssValue(
                        key + "&_l",
                        value_l,
                        convertState
                    )
                    handleCssValue(
                        key + "&_xl",
                        value_xl,
                        convertState
                    )
                    handleCssValue(
                        key + "&_xxl",
                        value_xxl,
                        convertState
                    )
                }
            }
        }
    }

    /**
     * Serializes one style object as alternating names and values joined by "^". For example,
     * {"color":"red","size":"12"} becomes "color^red^size^12", written on the line after the hash
     * of the outer key.
     */
    private fun handleCssValue(
        key: String,
        o: JSONObject?,
        convertState: ConvertState
    ) {
        // class css项
        o?.run {
            val builder = StringBuilder()
            var keys = o.keys()
            // This loop variable shadows the key parameter only inside the loop; the hash written
            // below still uses the parameter.
            for (key in keys) {
                builder.append(key).append("^")
                    .append(o.optString(key)).append("^")
            }

            var value = builder.toString()

            // An empty object leaves the builder empty and is recorded as "[EMPTY]"; otherwise the
            // trailing "^" from the last pair is cut off.
            if (!value.equals("")) {
                value = value.substring(0, value.length - 1)
                // Only the key's String.hashCode() is stored, not the key text, so a reader must
                // hash the same key, including any "&_l" suffix, to find the entry.
                convertState.output.append(key.hashCode()).append("\n")
                    .append(value).append("\n")
            } else {
                convertState.output.append(key.hashCode()).append("\n")
                    .append("[EMPTY]\n")
            }

            convertState.cssValueCount++
        }
    }

    /**
     * Writes a "[LAYOUT]" header, then for each layout the key's hash followed by the whole layout
     * object as one line of JSON text.
     */
    private fun handleLayoutCss(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // 类型2布局
        jsonObject?.run {
            val layoutObject = optJSONObject(LAYOUTS)
            layoutObject?.run {
                convertState.output.append("[LAYOUT]").append("\n")
                val keys = layoutObject.keys()
                for (key in keys) {
                    val layoutObj = layoutObject.optJSONObject(key).toString()

                    if (!layoutObj.equals("")) {
                        convertState.output.append(key.hashCode())
                            .append("\n").append(layoutObj)
                            .append("\n")
                    } else {
                        convertState.output.append(key.hashCode())
                            .append("\n").append("[EMPTY]\n")
                    }

                    convertState.layoutCount++

                }
            }
        }
    }


    /**
     * Stores the entire font_scale object as a single JSON line after the literal label
     * "font_scale", counted once.
     */
    private fun handleFontScale(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // 字体缩放
        jsonObject?.run {
            val fontScale = optJSONObject(FONT_SCALE)
            fontScale?.run {
                convertState.output.append("font_scale")
                    .append("\n").append(fontScale)
                    .append("\n")
                convertState.fontScaleCount++
            }
        }
    }

    /**
     * Writes "[LIGHT_STYLE]" and "[DARK_STYLE]" sections from globalCsses. Unlike class CSS, keys
     * are written as plain text rather than hashed, each followed by its string value; either
     * section is omitted when its object is absent.
     */
    private fun handleGlobalCss(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // 神图
        jsonObject?.run {
            val globalCss = optJSONObject(GLOBALCSSES)
            globalCss?.run {
                // LightStyle
                val lightStyle = optJSONObject(LIGHT)
                lightStyle?.run {
                    convertState.output.append("[LIGHT_STYLE]").append("\n")
                    lightStyle.keys()?.run {
                        for (key in this) {
                            convertState.output.append(key).append("\n")
                                .append(lightStyle.optString(key)).append("\n")

                            convertState.lightCount++

                        }
                    }
                }

                // DarkStyle
                val darkStyle = optJSONObject(DARK)
                darkStyle?.run {
                    convertState.output.append("[DARK_STYLE]").append("\n")
                    darkStyle.keys()?.run {
                        for (key in this) {
                            convertState.output.append(key).append("\n")
                                .append(darkStyle.optString(key)).append("\n")

                            convertState.darkCount++

                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the css_token object verbatim as one JSON line under the label "css_token", counted
     * once.
     */
    private fun handleCssToken(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // css的token
        jsonObject?.run {
            val tokenObject = optJSONObject(CSS_TOKEN)
            tokenObject?.run {
                convertState.output.append(CSS_TOKEN).append("\n")
                    .append(tokenObject).append("\n")
                convertState.cssTokenCount++
            }
        }
    }

    /**
     * Same one-line form as the CSS token, but labelled and read from "tokens".
     */
    private fun handleNewToken(
        jsonObject: JSONObject?,
        convertState: ConvertState
    ) {
        // 新token
        jsonObject?.run {
            val tokenObject = optJSONObject(NEW_TOKEN)
            tokenObject?.run {
                convertState.output.append(NEW_TOKEN).append("\n")
                    .append(tokenObject).append("\n")
                convertState.tokenCount++
            }
        }
    }

    /**
     * The header has four lines: cssValueCount, layoutCount, lightCount, and then the sum of dark,
     * font-scale, CSS-token and token counts. For example, 10 CSS values, 2 layouts, 3 light, 3
     * dark and one font_scale give "10", "2", "3", "4".
     */
    private fun <V> saveLocalCssConfigToFile(
        res: Res<V>,
        convertState: ConvertState
    ) {
        // 存储到本地
        val resCache = StringBuilder()
            .append(convertState.cssValueCount.toString() + "\n")
            .append(convertState.layoutCount.toString() + "\n")
            .append(convertState.lightCount.toString() + "\n")
            .append((convertState.darkCount +
                    convertState.fontScaleCount +
                    convertState.cssTokenCount +
                    convertState.tokenCount).toString() + "\n")
            .append(convertState.output)
        val file = getNativeFormatResCacheFile(res)
        // Creates ResResult/<id> on the first save; writeText then replaces any previous file
        // contents.
        file.parentFile?.mkdirs()
        file.writeText(resCache.toString())
    }

    /**
     * Removes the file if present; exceptions are logged rather than thrown, so cleanup cannot
     * mask the original failure.
     */
    private fun safeDeleteFile(file: File?) {
        // Exception Handle
        try {
            file?.run {
                if (exists()) {
                    delete()
                }
            }
        } catch (t: Exception) {
            // Error Log
            LogUtils2.printStackTrace(TAG, t)
        }
    }
}
