/*
 * Holds a component's design attributes as nullable slots filled by name. Callers pass each
 * attribute name and its wrapped value to applyAttribute, which stores it in the matching
 * property. For eldersMode, autoWidth and fixedWidth it instead forwards the value to an
 * overridable hook that does nothing here, and unknown names are dropped. The companion
 * CssValidator separately answers whether a property name and value pair is accepted, without
 * touching any instance.
 */
package com.velreren.qyui.component.attr

abstract class ComponentAttributes {
    open var type: IQYCAttr<String>? = null
    open var variant: IQYCAttr<String>? = null
    open var mode: IQYCAttr<String>? = null
    open var allowScale: IQYCAttr<String>? = null
    open var scale: IQYCAttr<String>? = null
    open var font: IQYCAttr<String>? = null
    open var textAlign: IQYCAttr<String>? = null
    open var lineSpacing: IQYCAttr<String>? = null
    open var numberOfLines: IQYCAttr<String>? = null
    open var sizes: IQYCAttr<String>? = null
    open var icon: IQYCAttr<String>? = null
    open var iconPosition: IQYCAttr<String>? = null

    open var disabled: IQYCAttr<String>? = null

    open var ratio: IQYCAttr<String>? = null
    open var shape: IQYCAttr<String>? = null
    /**
     * The only slot not wrapped in IQYCAttr, and applyAttribute never assigns it, so a subclass or
     * caller must set it directly.
     */
    open var floatValue: Float? = null
    open var color: IQYCAttr<String>? = null
    open var staticFlag: IQYCAttr<String>? = null
    open var completed: IQYCAttr<String>? = null

    open var lineBreakMode: IQYCAttr<String>? = null
    /**
     * Hooks for the three names that applyAttribute forwards instead of storing; subclasses
     * override them to react, and these defaults ignore the value.
     */
    open fun setEldersMode(attr: IQYCAttr<String>?) {}
    open fun setAutoWidth(attr: IQYCAttr<String>?) {}
    open fun setFixedWidth(attr: IQYCAttr<String>?) {}

    /**
     * Matching is exact and case-sensitive, and a second call with the same name overwrites the
     * earlier value; the name "static" lands in staticFlag.
     */
    fun applyAttribute(name: String, attribute: IQYCAttr<String>) {
        when (name) {
            "type" -> type = attribute
            "variant" -> variant = attribute
            "mode" -> mode = attribute
            "allowScale" -> allowScale = attribute
            "scale" -> scale = attribute
            "font" -> font = attribute
            "textAlign" -> textAlign = attribute
            "lineSpacing" -> lineSpacing = attribute
            "numberOfLines" -> numberOfLines = attribute
            "sizes" -> sizes = attribute
            "icon" -> icon = attribute
            "iconPosition" -> iconPosition = attribute
            "disabled" -> disabled = attribute
            "ratio" -> ratio = attribute
            "shape" -> shape = attribute
            "color" -> color = attribute
            "static" -> staticFlag = attribute
            "completed" -> completed = attribute
            "eldersMode" -> setEldersMode(attribute)
            "autoWidth" -> setAutoWidth(attribute)
            "fixedWidth" -> setFixedWidth(attribute)
            "lineBreakMode" -> lineBreakMode = attribute

            else -> {
            }
        }
    }

    companion object CssValidator {
        private val knownProperties: Map<String, String> = mapOf(
            "type" to "1",
            "variant" to "1",
            "mode" to "1",
            "allowScale" to "1",
            "font" to "1",
            "textAlign" to "1",
            "lineSpacing" to "1",
            "numberOfLines" to "1",
            "sizes" to "1",
            "icon" to "1",
            "iconPosition" to "1",
            "autoWidth" to "1",
            "fixedWidth" to "1",
            "disabled" to "1",
            "ratio" to "1",
            "scale" to "1",
            "shape" to "1",
            "static" to "1",
            "completed" to "1",
            "eldersMode" to "1",
            "lineBreakMode" to "1"
        )

        /**
         * 枚举值 取值
         */
        private val enumValues: Map<String, List<String>> =
            mapOf(
                "color" to mutableListOf<String>(
                    "green", "red", "orange", "gray"
                )
            )

        /**
         * A name in knownProperties passes whatever its value; otherwise the value must appear in
         * that name's enum list. For example ("color", "red") is valid, ("color", "blue") is not,
         * and ("type", "anything") is; a name in neither map yields false.
         */
        fun isValid(propertyName: String, cssValueText: String): Boolean {
            var isValid: Boolean = knownProperties.containsKey(propertyName)

            if (!isValid) {
                isValid = enumValues[propertyName]?.contains(cssValueText) == true
            }
            return isValid

        }
    }
}
