/*
 * Exposes a fixed catalogue of design tokens as snake_case read-only properties on the singleton
 * UIToken, each backed by a lazy delegate that evaluates the camelCase value it names on first
 * read and caches the result. No lambda reads another UIToken property, so tokens can be read in
 * any order and none depends on another. Types vary by group: font sizes are FontSizeToken, most
 * colors ColorValue, three gradients UIGradient, and spacings, icon widths and one mask color
 * plain Int. Every delegate uses LazyThreadSafetyMode.NONE, so the object has no locking, and the
 * once-only evaluation holds only while reads stay on one thread.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.ColorValue
import com.velreren.qyui.component.token.FontSizeToken
import com.velreren.qyui.component.token.UIGradient
import kotlin.LazyThreadSafetyMode

/**
 * Design tokens (colors, gradients, font sizes, spacings and icon widths),
 * each resolved lazily on first access.
 */
object UIToken : BaseUIToken() {
    /**
     * The first read of this property evaluates qyCustomFontSizeH2Scale01 and stores the result in
     * the delegate. Every later read returns that stored FontSizeToken, even if the camelCase
     * source would now produce a different one. Because the mode is NONE, two threads reading it
     * at the same moment can both run the initializer and may see different instances.
     */
    val qy_custom_font_size_h2_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH2Scale01}
    /**
     * The _number variant reads its own source, qyCustomFontSizeH2Scale01Number, and has its own
     * cache, so reading one of the pair never initializes the other. Both are typed FontSizeToken,
     * so the compiler cannot tell them apart at a call site and only the name selects the right
     * one.
     */
    val qy_custom_font_size_h2_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH2Scale01Number}
    /**
     * Each property name maps to its source by dropping underscores and capitalizing every
     * following part. For example, qy_custom_font_size_h2_scale02 becomes
     * qyCustomFontSizeH2Scale02. A new token must keep that pairing so its lambda reads the
     * matching source.
     */
    val qy_custom_font_size_h2_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH2Scale02}
    val qy_custom_font_size_h2_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH2Scale02Number}
    val qy_custom_font_size_h3_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH3Scale01}
    val qy_custom_font_size_h3_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH3Scale01Number}
    val qy_custom_font_size_h3_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH3Scale02}
    val qy_custom_font_size_h3_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH3Scale02Number}
    val qy_custom_font_size_h4_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH4Scale01}
    val qy_custom_font_size_h4_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH4Scale01Number}
    val qy_custom_font_size_h4_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH4Scale02}
    val qy_custom_font_size_h4_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH4Scale02Number}
    val qy_custom_font_size_h5_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH5Scale01}
    val qy_custom_font_size_h5_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH5Scale01Number}
    val qy_custom_font_size_h5_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH5Scale02}
    val qy_custom_font_size_h5_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH5Scale02Number}
    /**
     * The H1 entries come after H5 here, but declaration order does not affect any value. All
     * delegate objects are created when UIToken is initialized, while each lambda runs only on the
     * first read of its own property.
     */
    val qy_custom_font_size_h1_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH1Scale01}
    val qy_custom_font_size_h1_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH1Scale01Number}
    val qy_custom_font_size_h1_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH1Scale02}
    val qy_custom_font_size_h1_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeH1Scale02Number}
    /**
     * If evaluating the body1 source throws, the lazy delegate stores nothing and the exception
     * reaches the caller. The next read runs the lambda again rather than returning a cached
     * failure.
     */
    val qy_custom_font_size_body1_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody1Scale01}
    val qy_custom_font_size_body1_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody1Scale01Number}
    val qy_custom_font_size_body1_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody1Scale02}
    val qy_custom_font_size_body1_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody1Scale02Number}
    val qy_custom_font_size_body2_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody2Scale01}
    val qy_custom_font_size_body2_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody2Scale01Number}
    val qy_custom_font_size_body2_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody2Scale02}
    val qy_custom_font_size_body2_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody2Scale02Number}
    val qy_custom_font_size_body3_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody3Scale01}
    val qy_custom_font_size_body3_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody3Scale01Number}
    val qy_custom_font_size_body3_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody3Scale02}
    val qy_custom_font_size_body3_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeBody3Scale02Number}
    /**
     * The body, button and caption groups, like the H levels, each come as four properties:
     * scale01, scale02 and a _number twin of each. Removing one member of a group leaves the
     * others untouched, because no lambda reads another UIToken property.
     */
    val qy_custom_font_size_button1_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton1Scale01}
    val qy_custom_font_size_button1_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton1Scale01Number}
    val qy_custom_font_size_button1_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton1Scale02}
    val qy_custom_font_size_button1_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton1Scale02Number}
    val qy_custom_font_size_button2_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton2Scale01}
    val qy_custom_font_size_button2_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton2Scale01Number}
    val qy_custom_font_size_button2_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton2Scale02}
    val qy_custom_font_size_button2_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton2Scale02Number}
    val qy_custom_font_size_button3_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton3Scale01}
    val qy_custom_font_size_button3_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton3Scale01Number}
    val qy_custom_font_size_button3_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton3Scale02}
    val qy_custom_font_size_button3_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeButton3Scale02Number}
    /**
     * The caption tokens finish the qy_custom font-size set of 52 entries. All of them are typed
     * FontSizeToken, so anything that accepts a FontSizeToken takes any of them without
     * conversion.
     */
    val qy_custom_font_size_caption1_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption1Scale01}
    val qy_custom_font_size_caption1_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption1Scale01Number}
    val qy_custom_font_size_caption1_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption1Scale02}
    val qy_custom_font_size_caption1_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption1Scale02Number}
    val qy_custom_font_size_caption2_scale01: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption2Scale01}
    val qy_custom_font_size_caption2_scale01_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption2Scale01Number}
    val qy_custom_font_size_caption2_scale02: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption2Scale02}
    val qy_custom_font_size_caption2_scale02_number: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyCustomFontSizeCaption2Scale02Number}
    /**
     * The qy_ali color tokens start here. Nothing in this object distinguishes the alpha fills
     * from the opaque fills further down; any difference comes only from the value the camelCase
     * source returns.
     */
    val qy_ali_color_alpha_black_fill_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaBlackFill1}
    val qy_ali_color_alpha_black_fill_minweak: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaBlackFillMinweak}
    val qy_ali_color_alpha_black_fill_ultraweak: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaBlackFillUltraweak}
    val qy_ali_color_alpha_fill_weak: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaFillWeak}
    val qy_ali_color_alpha_white_fill_middle: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaWhiteFillMiddle}
    val qy_ali_color_alpha_white_fill_strong: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorAlphaWhiteFillStrong}
    /**
     * Each elevated background is its own property with its own source and cache. It is not
     * derived from its base color in this object, so qy_ali_color_bg_primary_elevated reads
     * qyAliColorBgPrimaryElevated, not qyAliColorBgPrimary.
     */
    val qy_ali_color_bg_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBgPrimary}
    val qy_ali_color_bg_primary_elevated: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBgPrimaryElevated}
    val qy_ali_color_bg_secondary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBgSecondary}
    val qy_ali_color_bg_secondary_elevated: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBgSecondaryElevated}
    val qy_ali_color_bg_tertiary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBgTertiary}
    val qy_ali_color_blue_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBlue1}
    val qy_ali_color_blue_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBlue2}
    val qy_ali_color_blue_3: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBlue3}
    val qy_ali_color_border_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBorderPrimary}
    val qy_ali_color_border_secondary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBorderSecondary}
    val qy_ali_color_brand_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBrand1}
    val qy_ali_color_brand_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBrand2}
    val qy_ali_color_brand_3: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorBrand3}
    val qy_ali_color_dividing_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorDividingPrimary}
    /**
     * Error, warning, golden, orange and blue colors are numbered variants. Each number is a
     * separate property with an independent cache, and this object computes no numbered token from
     * another.
     */
    val qy_ali_color_error_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorError1}
    val qy_ali_color_error_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorError2}
    /**
     * The press, selected and disabled feedback colors are plain cached values. This object
     * applies no state logic, so callers pick the token that fits the state they are drawing.
     */
    val qy_ali_color_feedback_disabled: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorFeedbackDisabled}
    val qy_ali_color_feedback_press: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorFeedbackPress}
    val qy_ali_color_feedback_selected: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorFeedbackSelected}
    val qy_ali_color_golden_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGolden1}
    val qy_ali_color_golden_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGolden2}
    val qy_ali_color_golden_3: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGolden3}
    val qy_ali_color_golden_4: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGolden4}
    /**
     * These three gradient tokens are typed UIGradient, not ColorValue. Code that loops over or
     * swaps color tokens must handle them separately, because the types are not interchangeable.
     */
    val qy_ali_color_gradient_brand: UIGradient by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGradientBrand}
    val qy_ali_color_gradient_white: UIGradient by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGradientWhite}
    val qy_ali_color_gradient_white_elevated: UIGradient by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGradientWhiteElevated}
    val qy_ali_color_group_bg_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGroupBgPrimary}
    val qy_ali_color_group_bg_primary_elevated: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGroupBgPrimaryElevated}
    val qy_ali_color_group_bg_secondary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGroupBgSecondary}
    val qy_ali_color_group_bg_secondary_elevated: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorGroupBgSecondaryElevated}
    /**
     * The icon colors share their suffixes with the text colors (anti, primary, secondary,
     * tertiary, quaternary), but each reads its own qyAliColorIcon source. Whether an icon color
     * matches its text counterpart depends entirely on the source values.
     */
    val qy_ali_color_icon_anti: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorIconAnti}
    val qy_ali_color_icon_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorIconPrimary}
    val qy_ali_color_icon_quaternary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorIconQuaternary}
    val qy_ali_color_icon_secondary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorIconSecondary}
    val qy_ali_color_icon_tertiary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorIconTertiary}
    val qy_ali_color_line_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorLinePrimary}
    /**
     * Unlike the color tokens around it, the mask is declared as Int. Callers receive the raw Int
     * returned by qyAliColorMask1 instead of a ColorValue, and the generic lazy delegate holds it
     * boxed.
     */
    val qy_ali_color_mask_1: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliColorMask1}
    val qy_ali_color_opaque_fill_middle: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOpaqueFillMiddle}
    val qy_ali_color_opaque_fill_minweak: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOpaqueFillMinweak}
    val qy_ali_color_opaque_fill_strong: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOpaqueFillStrong}
    val qy_ali_color_opaque_fill_weak: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOpaqueFillWeak}
    val qy_ali_color_opaque_fill_white: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOpaqueFillWhite}
    val qy_ali_color_orange_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOrange1}
    val qy_ali_color_orange_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorOrange2}
    /**
     * Text colors run from primary through quaternary, plus anti and white01. As with every token,
     * the first read fixes the value for as long as UIToken stays loaded.
     */
    val qy_ali_color_text_anti: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextAnti}
    val qy_ali_color_text_primary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextPrimary}
    val qy_ali_color_text_quaternary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextQuaternary}
    val qy_ali_color_text_secondary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextSecondary}
    val qy_ali_color_text_tertiary: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextTertiary}
    val qy_ali_color_text_white01: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorTextWhite01}
    val qy_ali_color_warning_1: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorWarning1}
    val qy_ali_color_warning_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorWarning2}
    val qy_ali_color_yellow_2: ColorValue by lazy(LazyThreadSafetyMode.NONE) {qyAliColorYellow2}
    /**
     * Spacing tokens are plain Int values with no unit attached. Whatever unit the camelCase
     * source uses passes through unchanged, because no conversion happens here.
     */
    val qy_ali_space_compmargin_horizontal_a: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalA}
    val qy_ali_space_compmargin_horizontal_b: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalB}
    val qy_ali_space_compmargin_horizontal_c: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalC}
    val qy_ali_space_compmargin_horizontal_d: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalD}
    val qy_ali_space_compmargin_horizontal_e: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalE}
    val qy_ali_space_compmargin_horizontal_f: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalF}
    val qy_ali_space_compmargin_horizontal_g: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalG}
    val qy_ali_space_compmargin_horizontal_h: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalH}
    val qy_ali_space_compmargin_horizontal_i: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalI}
    val qy_ali_space_compmargin_horizontal_j: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginHorizontalJ}
    /**
     * The vertical compmargin letters run a to d, while the horizontal ones run a to j. The
     * letters only pair a property with its source, and this object computes nothing from them.
     */
    val qy_ali_space_compmargin_vertical_a: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginVerticalA}
    val qy_ali_space_compmargin_vertical_b: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginVerticalB}
    val qy_ali_space_compmargin_vertical_c: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginVerticalC}
    val qy_ali_space_compmargin_vertical_d: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceCompmarginVerticalD}
    /**
     * Grmargin spacings are a separate Int family from compmargin. The two prefixes read different
     * sources and share nothing in this object.
     */
    val qy_ali_space_grmargin_horizontal_a: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginHorizontalA}
    val qy_ali_space_grmargin_horizontal_b: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginHorizontalB}
    val qy_ali_space_grmargin_horizontal_c: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginHorizontalC}
    val qy_ali_space_grmargin_horizontal_d: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginHorizontalD}
    val qy_ali_space_grmargin_horizontal_e: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginHorizontalE}
    val qy_ali_space_grmargin_vertical_a: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalA}
    val qy_ali_space_grmargin_vertical_b: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalB}
    val qy_ali_space_grmargin_vertical_c: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalC}
    val qy_ali_space_grmargin_vertical_d: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalD}
    val qy_ali_space_grmargin_vertical_e: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalE}
    val qy_ali_space_grmargin_vertical_f: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalF}
    val qy_ali_space_grmargin_vertical_g: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalG}
    val qy_ali_space_grmargin_vertical_h: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalH}
    val qy_ali_space_grmargin_vertical_i: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpaceGrmarginVerticalI}
    val qy_ali_space_padding_default: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliSpacePaddingDefault}
    /**
     * Icon widths are Int like the spacings. They are declared in the order l, m, s, xl, xs, xxl,
     * which is alphabetical rather than by size, and that order has no effect at runtime.
     */
    val qy_ali_width_icon_l: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconL}
    val qy_ali_width_icon_m: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconM}
    val qy_ali_width_icon_s: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconS}
    val qy_ali_width_icon_xl: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconXl}
    val qy_ali_width_icon_xs: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconXs}
    val qy_ali_width_icon_xxl: Int by lazy(LazyThreadSafetyMode.NONE) {qyAliWidthIconXxl}
    /**
     * The qy_glo font sizes use the same lazy pattern but read a separate family of qyGlo sources.
     * They therefore keep their own cached values, apart from the qy_custom entries.
     */
    val qy_glo_font_size_btn_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeBtn1}
    val qy_glo_font_size_btn_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeBtn2}
    val qy_glo_font_size_cn_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn1}
    val qy_glo_font_size_cn_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn2}
    /**
     * Sub-level names lose their underscores when mapped, so qy_glo_font_size_cn_2_1 reads
     * qyGloFontSizeCn21. A token named cn_21 would map to that same source name, so new names in
     * this family need checking against existing ones.
     */
    val qy_glo_font_size_cn_2_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn21}
    val qy_glo_font_size_cn_3: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn3}
    val qy_glo_font_size_cn_3_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn31}
    val qy_glo_font_size_cn_3_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn32}
    val qy_glo_font_size_cn_4: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn4}
    val qy_glo_font_size_cn_4_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn41}
    val qy_glo_font_size_cn_4_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn42}
    val qy_glo_font_size_cn_5: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn5}
    val qy_glo_font_size_cn_5_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn51}
    val qy_glo_font_size_cn_5_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn52}
    val qy_glo_font_size_cn_6: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn6}
    val qy_glo_font_size_cn_6_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn61}
    val qy_glo_font_size_cn_6_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn62}
    val qy_glo_font_size_cn_7_2: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn72}
    val qy_glo_font_size_cn_8: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeCn8}
    /**
     * This is the last token. A new one can be added anywhere in the object, because each delegate
     * stands alone and none is read while UIToken is being initialized.
     */
    val qy_glo_font_size_number_1: FontSizeToken by lazy(LazyThreadSafetyMode.NONE) {qyGloFontSizeNumber1}
}
