package com.velreren.qyui.style.theme

import androidx.annotation.Keep

/**
 * A theme file as Gson reads it: the response code (0 when it is good) and the data, which holds
 * the name, version, csses, globalCsses, tokens, font_scale and the rest. isGlobalCssMode marks the
 * theme that all screens share.
 */
@Keep
class CssModel {
    var code: Int = 0
    var data: Map<String, Any?>? = null
    var isGlobalCssMode: Boolean = false

    override fun toString(): String = "CssModel(code=$code, isGlobalCssMode=$isGlobalCssMode, keys=${data?.keys})"
}
