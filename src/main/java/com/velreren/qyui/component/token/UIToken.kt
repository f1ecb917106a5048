/*
 * Holds a fixed set of style values (colors, one gradient, font sizes, widths, a padding and
 * shadows) as read-only properties of the singleton UIToken. Each property is built by its own
 * lazy block on first read and cached in the object afterwards, so loading UIToken builds none of
 * them. Color tokens wrap packed ARGB ints in UIColor, some produced through BaseToken.withAlpha;
 * size tokens keep pixel strings such as "22px", either inside UISize or as plain String; shadow
 * tokens turn a pixel string into a number through Sizing.parse. No property reads another, so
 * they can be read in any order.
 */
package com.velreren.qyui.component.token

import android.graphics.Color
import com.velreren.qyui.style.unit.Sizing
import kotlin.LazyThreadSafetyMode

object UIToken : BaseToken() {
    /**
     * LazyThreadSafetyMode.NONE takes no lock: the first read runs the block and stores its
     * result, and later reads return that stored object. If first reads race on several threads,
     * the block can run more than once, so first reads are meant to come from one thread.
     */
    val qy_ali_color_alpha_fill_middle: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(BaseToken.withAlpha(Color.BLACK, 0.08f), BaseToken.withAlpha(Color.WHITE, 0.08f))
    }
    val qy_ali_color_alpha_fill_weak: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(BaseToken.withAlpha(Color.BLACK, 0.04f), BaseToken.withAlpha(Color.WHITE, 0.04f))
    }
    val qy_ali_color_bg_primary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // 0xFF14161A is above Int.MAX_VALUE, so Kotlin types the literal as Long, and toInt()
        // keeps its low 32 bits as a negative Int. Color.WHITE is already an Int.
        UIColor(Color.WHITE, 0xFF14161A.toInt())
    }
    val qy_ali_color_border_primary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // 0x1A000000 and 0x1AFFFFFF fit in Int because their top byte is below 0x80, so they need
        // no toInt(). 0xB3FFFFFF does not fit. This token passes three colors, as several tokens
        // below do, where others pass two.
        UIColor(0x1A000000, 0x1AFFFFFF, 0xB3FFFFFF.toInt())
    }
    val qy_ali_color_border_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(BaseToken.withAlpha(Color.BLACK, 0.08f), BaseToken.withAlpha(Color.WHITE, 0.08f))
    }
    val qy_ali_color_brand_1: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFE3FAE9.toInt(), 0xFF172E25.toInt())
    }
    val qy_ali_color_brand_2: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // Both arguments are the same value.
        UIColor(0xFF00BB2F.toInt(), 0xFF00BB2F.toInt())
    }
    val qy_ali_color_brand_3: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFF00A629.toInt(), 0xFF13A237.toInt())
    }
    val qy_ali_color_error_1: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFFFE8EA.toInt(), 0xFF4D001D.toInt())
    }
    val qy_ali_color_error_2: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFF42C5E.toInt(), 0xFFF65175.toInt())
    }
    val qy_ali_color_feedback_press: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0x1A000000, 0x1AFFFFFF, 0x1A000000)
    }
    val qy_ali_color_gradient_brand: UIGradient by lazy(LazyThreadSafetyMode.NONE) {
        // colors and location both have three entries, one position per color at 0, 0.5 and 1. The
        // last two colors are identical, so the span from 0.5 to 1 joins equal colors.
        UIGradient(
            colors = arrayOf(
                UIColor(0xFF2ED2FF.toInt(), 0xFF2ED2FF.toInt()),
                UIColor(0xFF00E038.toInt(), 0xFF29CC52.toInt()),
                UIColor(0xFF00E038.toInt(), 0xFF29CC52.toInt())
            ),
            location = floatArrayOf(0f, 0.5f, 1f),
            angle = 90
        )
    }
    val qy_ali_color_group_bg_primary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFF2F5FA.toInt(), 0xFF1E2126.toInt())
    }
    val qy_ali_color_group_bg_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(Color.WHITE, 0xFF14161A.toInt())
    }
    val qy_ali_color_icon_anti: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(Color.WHITE, Color.WHITE, Color.WHITE)
    }
    val qy_ali_color_icon_primary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xB3000000.toInt(), 0xB3FFFFFF.toInt(), 0xFFFFFFFF.toInt())
    }
    val qy_ali_color_icon_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0x66000000, 0x66FFFFFF, 0x66FFFFFF)
    }
    val qy_ali_color_icon_tertiary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0x40000000, 0x40FFFFFF, 0x40FFFFFF)
    }
    /**
     * Unlike the other color tokens, this one is a bare Int from withAlpha rather than a UIColor,
     * so it carries a single color value.
     */
    val qy_ali_color_mask_1: Int by lazy(LazyThreadSafetyMode.NONE) {
        BaseToken.withAlpha(0xFF01050D.toInt(), 0.5f)
    }
    val qy_ali_color_opaque_fill_middle: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFE4E8F0.toInt(), 0xFF292C33.toInt())
    }
    val qy_ali_color_opaque_fill_strong: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFB3BAC7.toInt(), 0xFF45484D.toInt())
    }
    val qy_ali_color_opaque_fill_ultrastrong: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFF363D4D.toInt(), 0xFF45484D.toInt())
    }
    val qy_ali_color_opaque_fill_weak: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // The third argument, 0x33FFFFFF, fits in Int and needs no toInt().
        UIColor(0xFFF2F5FA.toInt(), 0xFF1E2126.toInt(), 0x33FFFFFF)
    }
    val qy_ali_color_score_1: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFFFF7E8.toInt(), 0xFF4D1C00.toInt())
    }
    val qy_ali_color_score_2: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFFF8000.toInt(), 0xFFFF9A26.toInt())
    }
    val qy_ali_color_text_anti: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(Color.WHITE, Color.WHITE, Color.WHITE)
    }
    val qy_ali_color_text_primary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xE6000000.toInt(), 0xE6ffffff.toInt(), 0xFFFFFFFF.toInt())
    }
    val qy_ali_color_text_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // 0x80000000 is exactly 2^31, one past Int.MAX_VALUE, so toInt() is required and gives
        // Int.MIN_VALUE. The other two literals are likewise above the Int range.
        UIColor(0x80000000.toInt(), 0x80ffffff.toInt(), 0x80ffffff.toInt())
    }
    val qy_ali_color_text_tertiary: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        // All three literals here have a top byte below 0x80, so they are already Int.
        UIColor(0x4D000000, 0x4Dffffff, 0x4Dffffff)
    }
    val qy_ali_color_warning_1: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFFFEFEA.toInt(), 0xFF2E2424.toInt())
    }
    val qy_ali_color_warning_2: UIColor by lazy(LazyThreadSafetyMode.NONE) {
        UIColor(0xFFFF6633.toInt(), 0xFFFF8959.toInt())
    }
    /**
     * UISize takes three or four pixel strings, which are passed here unparsed. In every font-size
     * token in this object the values never decrease from left to right: here 22, 22, 22, then 30.
     */
    val qy_glo_font_size_cn_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("22px", "22px", "22px", "30px")
    }
    val qy_glo_font_size_cn_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        // Only three strings, so this token has no fourth value, as with every three-argument
        // UISize below.
        UISize("24px", "24px", "24px")
    }
    val qy_glo_font_size_cn_2_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("24px", "28px", "28px", "36px")
    }
    val qy_glo_font_size_cn_3: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("26px", "26px", "26px", "38px")
    }
    val qy_glo_font_size_btn_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("26px", "26px", "26px")
    }
    val qy_glo_font_size_cn_3_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("26px", "30px", "30px")
    }
    val qy_glo_font_size_cn_3_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("26px", "30px", "34px", "38px")
    }
    val qy_glo_font_size_number_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("28px", "32px", "32px")
    }
    val qy_glo_font_size_cn_4: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("30px", "30px", "30px", "42px")
    }
    val qy_glo_font_size_btn_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("30px", "30px", "30px")
    }
    val qy_glo_font_size_cn_4_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("30px", "34px", "34px", "42px")
    }
    val qy_glo_font_size_cn_4_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("30px", "34px", "38px", "42px")
    }
    val qy_glo_font_size_cn_5: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("34px", "34px", "34px", "50px")
    }
    val qy_glo_font_size_cn_5_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("34px", "38px", "38px")
    }
    val qy_glo_font_size_cn_5_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("34px", "38px", "42px", "60px")
    }
    val qy_glo_font_size_cn_6: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("38px", "38px", "38px")
    }
    val qy_glo_font_size_cn_6_1: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("38px", "42px", "42px")
    }
    val qy_glo_font_size_cn_6_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("38px", "42px", "46px", "54px")
    }
    val qy_glo_font_size_cn_7_2: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("42px", "46px", "50px", "62px")
    }
    val qy_glo_font_size_cn_8: UISize by lazy(LazyThreadSafetyMode.NONE) {
        UISize("44px", "44px", "44px")
    }
    /**
     * These width and spacing tokens are raw strings; nothing in this object parses them, unlike
     * the shadow tokens. qy_ali_width_icon_s and qy_ali_space_padding_default hold the same
     * "32px".
     */
    val qy_ali_width_icon_xs: String by lazy(LazyThreadSafetyMode.NONE) { "24px" }
    val qy_ali_width_icon_s: String by lazy(LazyThreadSafetyMode.NONE) { "32px" }
    val qy_ali_space_padding_default: String by lazy(LazyThreadSafetyMode.NONE) { "32px" }
    val qy_ali_space_grmargin_horizontal_a: String by lazy(LazyThreadSafetyMode.NONE) { "16px" }
    val qy_ali_width_icon_m: String by lazy(LazyThreadSafetyMode.NONE) { "36px" }
    val qy_ali_width_icon_l: String by lazy(LazyThreadSafetyMode.NONE) { "40px" }
    val qy_ali_width_icon_xl: String by lazy(LazyThreadSafetyMode.NONE) { "44px" }
    /**
     * Sizing.parse runs on the first read of this shadow, not when UIToken loads, and only its
     * size field is passed on. The second and third arguments are 0f in all three shadows.
     */
    val qy_glo_shadow_1: UIShadow by lazy(LazyThreadSafetyMode.NONE) {
        UIShadow(Sizing.parse("2px").size, 0f, 0f, BaseToken.withAlpha(Color.BLACK, 0.3f))
    }
    val qy_glo_shadow_2: UIShadow by lazy(LazyThreadSafetyMode.NONE) {
        UIShadow(Sizing.parse("8px").size, 0f, 0f, BaseToken.withAlpha(Color.BLACK, 0.25f))
    }
    /**
     * Across the three shadows, the parsed first argument grows (2px, 8px, 20px) while the alpha
     * fraction given to withAlpha shrinks (0.3, 0.25, 0.2).
     */
    val qy_glo_shadow_3: UIShadow by lazy(LazyThreadSafetyMode.NONE) {
        UIShadow(Sizing.parse("20px").size, 0f, 0f, BaseToken.withAlpha(Color.BLACK, 0.2f))
    }
}
