/*
 * Turns one CSS-like property name and value text into a style object by choosing an attribute
 * parser and running it. Lookup tries four sources in turn: exact flexbox names, then an external
 * registry keyed by name and value, then a first-match prefix table, then an exact name table. The
 * first non-null parser wins. parseProperty runs that parser and catches anything it throws. If
 * the result is null or reports itself invalid, it builds a CssParserInfo and a CssParserException
 * for logging rather than throwing. Unknown properties are logged and yield null. A flag in the
 * companion object, shared by all instances, keeps the first parse failure in the process from
 * being logged.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.ParserRegistry
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColor
import com.velreren.qyui.style.css.BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColor
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BaselineShift
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderEndColor
import com.velreren.qyui.style.css.BorderGradientAngle
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderStartColor
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.EndColor
import com.velreren.qyui.style.css.FlexAlignContentStyle
import com.velreren.qyui.style.css.FlexAlignItemStyle
import com.velreren.qyui.style.css.FlexAlignSelfStyle
import com.velreren.qyui.style.css.FlexAspectRatioStyle
import com.velreren.qyui.style.css.FlexBasisStyle
import com.velreren.qyui.style.css.FlexDirectionStyle
import com.velreren.qyui.style.css.FlexDisplayStyle
import com.velreren.qyui.style.css.FlexGrowStyle
import com.velreren.qyui.style.css.FlexJustifyContentStyle
import com.velreren.qyui.style.css.FlexMaxHeight
import com.velreren.qyui.style.css.FlexMinHeight
import com.velreren.qyui.style.css.FlexOrderStyle
import com.velreren.qyui.style.css.FlexOverFlowStyle
import com.velreren.qyui.style.css.FlexPositionBottom
import com.velreren.qyui.style.css.FlexPositionLeft
import com.velreren.qyui.style.css.FlexPositionRight
import com.velreren.qyui.style.css.FlexPositionTop
import com.velreren.qyui.style.css.FlexPositionTypeStyle
import com.velreren.qyui.style.css.FlexShrinkStyle
import com.velreren.qyui.style.css.FlexWrapStyle
import com.velreren.qyui.style.css.FontColor
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.GradientAngle
import com.velreren.qyui.style.css.GradientCenterX
import com.velreren.qyui.style.css.GradientCenterY
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlign
import com.velreren.qyui.style.css.LineBreak
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.PressAlpha
import com.velreren.qyui.style.css.PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidth
import com.velreren.qyui.style.css.PressedColor
import com.velreren.qyui.style.css.SelectedColor
import com.velreren.qyui.style.css.ShadowPadding
import com.velreren.qyui.style.css.StartColor
import com.velreren.qyui.style.css.TextAlign
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.css.TouchPadding
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.theme.Theme
import com.norvabex.unionsdk.util.LogUtils2
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.util.DebugSwitch


/**
 * [用于将css样式表中的属性值解析为实际对象]
 * [解析工具类，负责把不同属性翻译解析成具体的对象]
 */
class CssStyleParser {

    /**
     * Entry point with no theme, style set or context map. The parser then receives a null set and
     * a null provider manager, and no attribute cache flag is touched.
     */
    @Throws(CssParserException::class)
    fun parseDefaultProperty(propertyName: String, cssValueText: String): AbsStyle<*>? {
        return parseProperty(null, null, propertyName, cssValueText, null)
    }

    /**
     * Returns null when either text is null or empty, when no parser is found, or when the parser
     * throws. Otherwise it returns whatever the parser produced, even when valid() is false, so
     * the caller gets an invalid style as is.
     */
    @Throws(CssParserException::class)
    fun parseProperty(
        theme: Theme?,
        set: StyleSet?,
        propertyName: String,
        cssValueText: String,
        map: Map<String, *>?
    ): AbsStyle<*>? {
        var parse: AbsStyle<*>? = null
        // TextUtils.isEmpty treats null and "" alike. Either empty input skips lookup and all
        // logging, and the method returns null.
        if (!TextUtils.isEmpty(propertyName) && !TextUtils.isEmpty(cssValueText)) {
            // Resolution order is decided in findParserOrDefault; a null here means no source
            // knows the property name.
            val create = findParserOrDefault(propertyName, cssValueText)
            // Null when there is no theme; it is handed to the parser as its provider manager.
            val theThemeManager = theme?.styleProviderManager
            if (create != null) {
                // Keeps the parser's exception, if any, so it becomes the cause of the
                // CssParserException built below.
                var error: Exception? = null
                try {
                    // Tells the set whether to use its attribute cache. It follows the theme's
                    // readiness and defaults to true when there is no theme; with a null set the
                    // assignment is skipped.
                    set?.isOpenAttributeCache = theme?.isReady() ?: true
                    parse = create.parse(set, theThemeManager, propertyName, cssValueText)
                } catch (e: Exception) {
                    error = e
                }
                // A null result covers both a parser that threw (parse stays null) and a parser
                // that returned null.
                if (parse == null || !parse.valid()) {
                    val otherInfo = createParserInfo(theme, set, propertyName, map)
                    // The message is the info's toString followed by the invalid style's own
                    // string form, or " attribute:null" when nothing was produced.
                    val exception = CssParserException(otherInfo.toString() + (parse ?: " attribute:null"), error)
                    exception.cssParserInfo = otherInfo
                    // 第一次解析失败只清除标记，之后的失败在调试模式下输出日志
                    if (!errorReported && DebugSwitch.isDebug()) {
                        LogUtils2.logError("debug info CssStyleParser error", exception)
                    } else {
                        errorReported = false
                    }
                }
            } else {
                // No lookup matched. The context goes to the clinic log, the name and value go to
                // the info log, and the method returns null.
                ClinicLogger.logInfo(
                    "Res_CssStyleParser", createParserInfo(theme, set, propertyName, map)
                )
                LogUtils2.logInfo(
                    "Res_CssStyleParser", "Worning: unknow css ", propertyName, "  value:", cssValueText
                )
            }
        }
        return parse
    }

    /**
     * Bundles the failure context for reports and the clinic log; the map is carried as passed in.
     */
    private fun createParserInfo(theme: Theme?, set: StyleSet?, k: String, map: Map<String, *>?): CssParserInfo = CssParserInfo(set, theme, k, map);

    /*** 解析错误的信息，以备上报使用*/
    @Keep
    data class CssParserInfo(val styleSet: StyleSet?, val theme: Theme?, val key: String, val content: Map<String, *>?) {
        /**
         * Read from the theme on every access, and null when there is no theme.
         */
        val themeName: String?
            get() = theme?.name
        val themeVersion: String?
            get() = theme?.version
        /**
         * Leaves out the derived themeName and themeVersion; the theme appears through its own
         * toString.
         */
        override fun toString(): String = "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
    }

    /** 带着css 属性解析相关信息的自定义异常 */
    @Keep
    class CssParserException(s: String, e: Throwable? = null) : RuntimeException(s, e) {
        /**
         * Assigned by parseProperty right after construction; it stays null unless someone sets
         * it.
         */
        var cssParserInfo: CssParserInfo? = null;
    }

    companion object {
        /**
         * Lives in the companion, so there is one flag for the whole process across all parser
         * instances. It starts true and the first failure clears it. Nothing in this class sets it
         * back to true.
         */
        private var errorReported: Boolean = true;

        /**
         * Order matters. Exact flex names go first, so "align-self" gets FlexAlignSelfStyle
         * instead of Align through the "al" prefix, and "min_height" gets FlexMinHeight instead of
         * MinWidth through "mi". The external registry comes before the built-in tables, and the
         * name table comes last.
         */
        private fun findParserOrDefault(k: String, value: String): AbsAttributeParser<*>? {
            return findFlexParser(k) ?: findExternalParser(k, value) ?: findParserByPrefix(k) ?: findParserByName(k);
        }

        /**
         * The when checks branches top to bottom and takes the first prefix that matches, so
         * branch order decides the result. For example, "max-width" fails "mar" and "mi" and only
         * then reaches "max-w", giving MaxWidth. "line-break" gets LineBreak only because its
         * branch precedes "li", which would map it to TextLineSpace. The else branch returns null
         * from the whole function.
         */
        private fun findParserByPrefix(k: String): AbsAttributeParser<*>? {
            val p: AbsAttributeParser<*> = when {
                k.startsWith("wi") -> Width.obtainParser()
                k.startsWith("h") -> Height.obtainParser()
                k.startsWith("font-si") -> FontSize.obtainParser()
                k.startsWith("mar") -> Margin.obtainParser()
                k.startsWith("col") -> Color.obtainParser()
                k.startsWith("al") -> Align.obtainParser()
                k.startsWith("text-l") -> TextMaxLines.obtainParser()
                k.startsWith("text_l") -> TextMaxLines.obtainParser()
                k.startsWith("pa") -> Padding.obtainParser()
                k.startsWith("background-c") -> BackgroundColor.obtainParser()
                k.startsWith("background-g") -> BackgroundGradientColor.obtainParser()
                k.startsWith("inn") -> InnerAlign.obtainParser()
                k.startsWith("border-r") -> BorderRadius.obtainParser()
                k.startsWith("font-w") -> FontWeight.obtainParser()
                k.startsWith("border-w") -> BorderWidth.obtainParser()
                k.startsWith("border-c") -> BorderColor.obtainParser()
                k.startsWith("inc") -> IncludeFontPadding.obtainParser()
                k.startsWith("border-sty") -> BorderLine.obtainParser()
                k.startsWith("line-break") -> LineBreak.obtainParser()
                k.startsWith("li") -> TextLineSpace.obtainParser()
                k.startsWith("se") -> SelectedColor.obtainParser()
                k.startsWith("text-a") -> TextAlign.obtainParser()
                k.startsWith("font-c") -> FontColor.obtainParser()
                k.startsWith("touch-p") -> TouchPadding.obtainParser()
                k.startsWith("font-f") -> FontFamily.obtainParser()
                k.startsWith("mi") -> MinWidth.obtainParser()
                k.startsWith("press-c") -> PressedColor.obtainParser()
                k.startsWith("text-d") -> TextDecoration.obtainParser()
                // "background-press-color" does not match "background-c" earlier, since its
                // eleventh character is "p", so it reaches this branch.
                k.startsWith("background-press-c") -> BackgroundPressedColor.obtainParser()
                k.startsWith("background-press-r") -> BackgroundPressedRippleColor.obtainParser()
                k.startsWith("font-st") -> FontStyle.obtainParser()
                k.startsWith("fi") -> TextLines.obtainParser()
                k.startsWith("background-s") -> BackgroundSelectedColor.obtainParser()
                k.startsWith("max-w") -> MaxWidth.obtainParser()
                k.startsWith("imgm") -> ImageScaleType.obtainParser()
                k.startsWith("press-border-w") -> PressBorderWidth.obtainParser()
                k.startsWith("press-border-c") -> PressBorderColor.obtainParser()
                k.startsWith("press-border-r") -> PressBorderRadius.obtainParser()
                k.startsWith("press-a") -> PressAlpha.obtainParser()
                k.startsWith("text-sh") -> TextShadow.obtainParser()
                k.startsWith("shadow-p") -> ShadowPadding.obtainParser()
                // Exact equality rather than a prefix, so only the bare name "shadow" reaches
                // BackgroundShadow here. "shadow-padding" was already taken by "shadow-p" above.
                k == "shadow" -> BackgroundShadow.obtainParser()
                k.startsWith("start-co") -> StartColor.obtainParser()
                k.startsWith("end-co") -> EndColor.obtainParser()
                k.startsWith("center-x") -> GradientCenterX.obtainParser()
                k.startsWith("center-y") -> GradientCenterY.obtainParser()
                k.startsWith("gradient-a") -> GradientAngle.obtainParser()
                k.startsWith("border-start") -> BorderStartColor.obtainParser()
                k.startsWith("border-end") -> BorderEndColor.obtainParser()
                k.startsWith("border-gradi") -> BorderGradientAngle.obtainParser()
                k.startsWith("text-gradi") -> TextGradient.obtainParser()
                else -> return null
            }
            return p;
        }

        /**
         * Reached only when the flex, external and prefix lookups all return null, so it resolves
         * names that no prefix covers. For example, "text-color" matches none of the "text-"
         * prefixes and lands here as FontColor. Among the built-in tables, "baseline-offset" and
         * "video-scale-type" resolve only here.
         */
        private fun findParserByName(k: String): AbsAttributeParser<*>? = when (k) {
            "width" -> Width.obtainParser()
            "shadow-padding" -> ShadowPadding.obtainParser()
            "height" -> Height.obtainParser()
            "margin" -> Margin.obtainParser()
            "font-size" -> FontSize.obtainParser()
            "color" -> Color.obtainParser()
            "align" -> Align.obtainParser()
            "text-lines" -> TextMaxLines.obtainParser()
            "text_lines" -> TextMaxLines.obtainParser()
            "padding" -> Padding.obtainParser()
            "background-color" -> BackgroundColor.obtainParser()
            "background-gradient-color" -> BackgroundGradientColor.obtainParser()
            "inner-align" -> InnerAlign.obtainParser()
            "border-radius" -> BorderRadius.obtainParser()
            "font-weight" -> FontWeight.obtainParser()
            "border-width" -> BorderWidth.obtainParser()
            "border-color" -> BorderColor.obtainParser()
            "include-font-padding" -> IncludeFontPadding.obtainParser()
            "border-style" -> BorderLine.obtainParser()
            "line-space" -> TextLineSpace.obtainParser()
            "selected-color" -> SelectedColor.obtainParser()
            "text-align" -> TextAlign.obtainParser()
            "font-color" -> FontColor.obtainParser()
            "text-color" -> FontColor.obtainParser()
            "touch-padding" -> TouchPadding.obtainParser()
            "font-family" -> FontFamily.obtainParser()
            "min-width" -> MinWidth.obtainParser()
            "press-color" -> PressedColor.obtainParser()
            "text-decoration" -> TextDecoration.obtainParser()
            "background-press-color" -> BackgroundPressedColor.obtainParser()
            "background-press-ripple-color" -> BackgroundPressedRippleColor.obtainParser()
            "font-style" -> FontStyle.obtainParser()
            "fixed-lines" -> TextLines.obtainParser()
            "background-selected-color" -> BackgroundSelectedColor.obtainParser()
            "max-width" -> MaxWidth.obtainParser()
            "imgmode" -> ImageScaleType.obtainParser()
            "baseline-offset" -> BaselineShift.obtainParser()
            "press-border-width" -> PressBorderWidth.obtainParser()
            "press-border-color" -> PressBorderColor.obtainParser()
            "press-border-radius" -> PressBorderRadius.obtainParser()
            "press-alpha" -> PressAlpha.obtainParser()
            "text-shadow" -> TextShadow.obtainParser()
            "shadow" -> BackgroundShadow.obtainParser()
            "start-color" -> StartColor.obtainParser()
            "end-color" -> EndColor.obtainParser()
            "center-x" -> GradientCenterX.obtainParser()
            "center-y" -> GradientCenterY.obtainParser()
            "gradient-angle" -> GradientAngle.obtainParser()
            "border-start-color" -> BorderStartColor.obtainParser()
            "border-end-color" -> BorderEndColor.obtainParser()
            "border-gradient-angle" -> BorderGradientAngle.obtainParser()
            "text-gradient" -> TextGradient.obtainParser()
            "video-scale-type" -> VideoScaleType.obtainParser()
            else -> null
        }

        /**
         * The only lookup that sees the value text, so a registered parser can claim a property
         * depending on its value. It runs before the built-in prefix and name tables, so it can
         * take over any name not in the flex table.
         */
        private fun findExternalParser(k: String, value: String): AbsAttributeParser<*>? = ParserRegistry.findParser(k, value)

        /**
         * Exact names only. These are tried before every other source, which keeps short prefixes
         * such as "al" and "mi" from capturing flexbox properties.
         */
        private fun findFlexParser(k: String): AbsAttributeParser<*>? {
            //Flexbox:
            return when (k) {
                "aspect-ratio" -> FlexAspectRatioStyle.obtainParser()
                "align-self" -> FlexAlignSelfStyle.obtainParser()
                "direction" -> FlexDirectionStyle.obtainParser()
                "shrink" -> FlexShrinkStyle.obtainParser()
                "min_height" -> FlexMinHeight.obtainParser()
                "over-flow" -> FlexOverFlowStyle.obtainParser()
                "grow" -> FlexGrowStyle.obtainParser()
                "wrap" -> FlexWrapStyle.obtainParser()
                "position-top" -> FlexPositionTop.obtainParser()
                "basis" -> FlexBasisStyle.obtainParser()
                "order" -> FlexOrderStyle.obtainParser()
                "justify-content" -> FlexJustifyContentStyle.obtainParser()
                "position-bottom" -> FlexPositionBottom.obtainParser()
                "align-items" -> FlexAlignItemStyle.obtainParser()
                "align-content" -> FlexAlignContentStyle.obtainParser()
                "max_height" -> FlexMaxHeight.obtainParser()
                "position-left" -> FlexPositionLeft.obtainParser()
                "position-type" -> FlexPositionTypeStyle.obtainParser()
                "position-right" -> FlexPositionRight.obtainParser()
                "display" -> FlexDisplayStyle.obtainParser()
                else -> null
            }
        }
    }


}
