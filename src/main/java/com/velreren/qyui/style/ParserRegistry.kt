package com.velreren.qyui.style

import com.velreren.qyui.style.parser.AbsAttributeParser

/**
 * Parsers for properties outside the style sheet's own names: the component attributes (type,
 * variant, mode, ...) that [ThemeAttributes] collects.
 */
object ParserRegistry {

    fun findParser(propertyName: String, cssValueText: String): AbsAttributeParser<*>? {
        return ThemeAttributes.findParser(propertyName, cssValueText)
    }

    /**
     * Put before the text in the pool keys of attribute parsers, so that they never meet the keys
     * of the style sheet's own parsers.
     */
    fun cacheKeyPrefix(): String = ThemeAttributes.tagPrefix
}
