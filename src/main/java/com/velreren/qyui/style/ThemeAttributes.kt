/*
 * Component attributes that carry a theme mode: a non-empty theme name becomes a "mode" QYCAttr
 * during construction, and addAttribute applies further QYCAttr values under their CSS names.
 */
package com.velreren.qyui.style

import android.text.TextUtils
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.style.css.QYCAttr
import com.velreren.qyui.style.parser.AbsAttributeParser

class ThemeAttributes : ComponentAttributes {

    constructor(themeName: String?) : super() {
        if (!TextUtils.isEmpty(themeName)) {
            themeName?.let { mode = QYCAttr("mode", it, null) }
        }
    }

    fun addAttribute(attribute: QYCAttr) {
        applyAttribute(attribute.getCssName(), attribute)
    }

    companion object {
        val tagPrefix: String = "QYC"

        /**
         * Returns the shared QYCAttr parser only for property and value pairs that
         * ComponentAttributes accepts, and null otherwise.
         */
        fun findParser(propertyName: String, cssValueText: String): AbsAttributeParser<*>? {
            if (ComponentAttributes.isValid(propertyName, cssValueText)) {
                return QYCAttr.obtainParser()
            }
            return null
        }
    }
}
