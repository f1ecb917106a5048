/*
 * Turns integer codes into typography values for text: loadTypeface maps a style code to a
 * Typeface, resolveTokenSize maps a color level to a color int through UIToken for a text mode,
 * and getFontSize maps a size token to a pixel size. getFontSize first asks selectSpec for one of
 * the lazily built UIFontSize specs, then reads one of that spec's sizes according to the global
 * font size level from QYCContextInit. The specs are created on first access with
 * LazyThreadSafetyMode.NONE, which uses no locking. The global font level is read again on every
 * call, so a level change takes effect on the next lookup.
 */
package com.velreren.qyui.component.font

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils

import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.UIFontSize
import com.velreren.qyui.component.token.UIToken
import com.velreren.qyui.style.unit.Sizing

object FontUtils {

    /**
     * Each token has a Level0 and a Level1 spec; selectSpec picks Level0 when the class argument
     * is 0, or when fit is set and the level is LEVEL_3. For caption1, the two specs differ only
     * in the third value.
     */
    private val caption1Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("22px", "26px", "26px", "30px") }
    private val caption1Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("22px", "26px", "30px", "30px") }
    private val caption2Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("24px", "28px", "28px", "36px") }
    private val caption2Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("24px", "28px", "32px", "36px") }
    /**
     * body1 and body2 are the only specs built with a fifth value; all others pass four.
     */
    private val body1Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("26px", "30px", "30px", "38px", "30px") }
    private val body1Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("26px", "30px", "34px", "38px", "30px") }
    private val body2Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "34px", "34px", "42px", "34px") }
    /**
     * This is the only public spec, so code outside this object can read it directly and trigger
     * its lazy creation without going through selectSpec.
     */
    val body2Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "34px", "38px", "42px", "34px") }
    private val body3Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "38px", "38px", "38px") }
    private val body3Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "38px", "42px", "42px") }
    private val h1Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "34px", "34px", "42px") }
    private val h1Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "34px", "38px", "42px") }
    private val h2Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "38px", "38px", "50px") }
    private val h2Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "38px", "42px", "60px") }
    private val h3Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("38px", "42px", "42px", "54px") }
    private val h3Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("38px", "42px", "46px", "54px") }
    private val h4Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("42px", "46px", "50px", "62px") }
    /**
     * The h4, button2 and button3 pairs hold identical values, so class and fit do not change
     * their sizes.
     */
    private val h4Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("42px", "46px", "50px", "62px") }
    private val button1Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("26px", "30px", "34px", "38px") }
    private val button1Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("26px", "26px", "26px", "26px") }
    private val button2Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "30px", "30px", "30px") }
    private val button2Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("30px", "30px", "30px", "30px") }
    private val button3Level0 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "34px", "34px", "34px") }
    private val button3Level1 by lazy(LazyThreadSafetyMode.NONE) { UIFontSize("34px", "34px", "34px", "34px") }

    /**
     * Style 0 (NORMAL) gives the default normal face, and style 1 (BOLD) gives the provider's
     * weight face when it is set, otherwise the default bold. Codes 2 and 3 numerically equal
     * Typeface.ITALIC and Typeface.BOLD_ITALIC, but here they are routed to named fonts. The
     * result can be null, so callers must handle it.
     */
    fun loadTypeface(context: Context, style: Int):Typeface? {
        if (style == Typeface.NORMAL) {
            return Typeface.defaultFromStyle(Typeface.NORMAL)
        } else if(Typeface.BOLD == style) {
            if (IControlFontFamilyProvider.HOLDER.weight != null) {
                return IControlFontFamilyProvider.HOLDER.weight
            }
            return Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            try {
                val fontName = when(style) {
                    2 -> {
                        "IQYHT-Medium"
                    }
                    3 -> {
                        "IQYHEITI-Bold"
                    }
                    else -> null
                }
                // Codes other than 0 to 3 reach this point; for example, style 5 gives the default
                // normal face.
                if (fontName == null) {
                    return Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                return IControlFontFamilyProvider.HOLDER.getInstance().getTypeface(context, fontName)
            } catch (ignore: RuntimeException) {
                return null
            }
        }
    }

    /**
     * 解析字体颜色
     * @param level 区分token 0 - 7
     * @param static 是否是静态字体(不随字体模式切换）
     * @param class 字体模式
     */
    fun resolveTokenSize(level: Int, static: Boolean, `class`: Int): Int {
        // When static is true, the STATIC mode is used and class is ignored; otherwise class is
        // converted with QYCTextMode.fromValue.
        val textMode = if (static) QYCTextMode.STATIC else QYCTextMode.fromValue(`class`)
        // Levels outside 0 to 7 fall back to the primary text color, the same as level 0. For
        // example, level 9 resolves like level 0.
        return when(level) {
            0 -> UIToken.getTextPrimary().resolve(textMode)
            1 -> UIToken.getTextSecondary().resolve(textMode)
            2 -> UIToken.getTextTertiary().resolve(textMode)
            3 -> UIToken.getTextAnti().resolve(textMode)
            4 -> UIToken.getBrand3().resolve(textMode)
            5 -> UIToken.getError2().resolve(textMode)
            6 -> {
                UIToken.getWarning2().resolve(textMode)
            }
            7 -> {
                UIToken.getScore2().resolve(textMode)
            }
            else -> UIToken.getTextPrimary().resolve(textMode)
        }
    }

    /**
     * 根据字体等级获取对应的字体大小
     *
     * @param tokenSpec  字体参数
     * @param `class`    规格档位，为 0 时使用基础规格
     * @param static     是否跟随字体等级
     * @param fit        是否跟随字体等级，且在 LEVEL_3 时使用基础规格
     * @param autoResize 是否优先使用规格中的固定字号
     * @return 返回相应的字体大小
     */
    fun getFontSize(tokenSpec: Int, `class`: Int = 1, static: Boolean = true, fit: Boolean = false, autoResize: Boolean = false):Float {
        // spec is null when tokenSpec is outside 0 to 11, and every later branch then falls
        // through to "15px".
        val spec = selectSpec(tokenSpec, `class`, fit)
        // TextUtils.isEmpty treats null as empty, so this branch runs only when spec and its
        // number are both non-null. It then overrides every font level.
        if (autoResize && !TextUtils.isEmpty(spec?.getNumber())) {
            return Sizing.parse(spec!!.getNumber()!!, true).size
        }
        val currentLevel = QYCContextInit.getFontSize().getFontSizeLevel()
        // Only when both static and fit are false is the size pinned to LEVEL_0. For example, with
        // static=false, fit=false and a global LEVEL_2, the medium size is still used.
        val level = if(static || fit) currentLevel else IFontSizeLevelProvider.FontSizeLevel.LEVEL_0
        // The when covers all four levels. Each larger size falls back to the spec's medium size
        // when absent, then to "15px". For example, with tokenSpec 2, class 1 and LEVEL_1, the
        // large value of body1Level1 is returned.
        return when(level) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> {
                Sizing.parse(spec?.getMedium() ?: "15px", true).size
            }
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> {
                Sizing.parse(spec?.getLarge() ?: spec?.getMedium() ?: "15px", true).size
            }
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> {
                Sizing.parse(spec?.getXLarge() ?: spec?.getMedium() ?: "15px", true).size
            }
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> {
                Sizing.parse(spec?.getXxLarge() ?: spec?.getMedium() ?: "15px", true).size
            }
        }
    }

    // tokenSpec: 0-1 caption, 2-4 body, 5-8 h1-h4, 9-11 button
    private fun selectSpec(tokenSpec: Int, `class`: Int, fit: Boolean): UIFontSize? {
        // Example: tokenSpec 3, class 1, fit true and a global LEVEL_3 select body2Level0.
        // getFontSize then reads that spec's xx-large size, because fit also makes it follow the
        // current level.
        return when(tokenSpec) {
            0 -> {
                // Because of short-circuiting, the global level is only queried when class is not
                // 0 and fit is true.
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    caption1Level0
                } else {
                    caption1Level1
                }
            }
            1 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    caption2Level0
                } else {
                    caption2Level1
                }
            }
            2 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    body1Level0
                } else {
                     body1Level1
                }
            }
            3 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    body2Level0
                } else {
                    body2Level1
                }
            }
            4 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    body3Level0
                } else {
                    body3Level1
                }
            }
            5 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    h1Level0
                } else {
                    h1Level1
                }
            }
            6 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    h2Level0
                } else {
                    h2Level1
                }
            }
            7 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    h3Level0
                } else {
                    h3Level1
                }
            }
            8 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    h4Level0
                } else {
                    h4Level1
                }
            }
            9 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    button1Level0
                } else {
                    button1Level1
                }
            }
            10 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    button2Level0
                } else {
                    button2Level1
                }
            }
            11 -> {
                if (`class` == 0 || (fit && QYCContextInit.getFontSize().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3)) {
                    button3Level0
                } else {
                    button3Level1
                }
            }
            else -> null
        }
    }

    /**
     * This is true exactly for the two codes that loadTypeface sends to named fonts; Typeface.BOLD
     * (1) returns false here.
     */
    fun isBoldStyle(style: Int) = style == 2 || style == 3

}
