/*
 * A label text view that sizes and styles itself from integer codes for size, variant, label color
 * and mode. Those codes come from XML attributes at construction, from ComponentAttributes strings
 * in bindStyle, or from the setters. Each entry point stores the codes in fields and then reruns
 * applyTextStyle. That pass sets height and side padding from the size code, then applies either a
 * token-colored rounded background or a gradient background according to the variant code. Every
 * getter reads the fields directly, so they must be assigned before the style pass runs; icons are
 * sized and tinted separately from it.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.component.token.UIToken
import com.velreren.qyui.style.component.IQYControlLabel
import com.velreren.qyui.style.render.RoundColorDrawable
import com.velreren.qyui.style.render.RoundGradientDrawable
import com.velreren.qyui.style.unit.Sizing

/**
 * @desc: 标签组件
 */
class QYControlLabel(context: Context, attrs: AttributeSet?) : QYControlTextView(context, attrs),
    IQYControlLabel {

    /**
     * Only bindStyle sets this. While it is false, getControlHeight ignores the font size level
     * and applyStandardStyle passes false to qyAllowScale.
     */
    private var allowScale2: Boolean = false
    /**
     * Set from the scale attribute in bindStyle ("02" gives 1, anything else 0). It matters only
     * at font size level LEVEL_1, where it adds 4px to each size's height.
     */
    private var subType: Int = 0
    /**
     * Size code: 0 small, 1 default, 2 large, 3 xlarge, matching the string mapping in bindStyle.
     * Values outside these fall back to the code-1 dimensions in every size getter.
     */
    private var sizes: Int = 1

    /**
     * Variant code: 0 and 1 both give the standard style, 2 the gradient style, and 3 changes
     * nothing; any other value behaves like 1.
     */
    private var variant: Int = 1
    /**
     * Passed to token resolution and gradient drawing. readAttributes never reads it, so labels
     * styled only from XML keep 2.
     */
    private var mode: Int = 2
    private var colorOfLabel: Int = 2

    /**
     * Attributes must be read before the first style pass, otherwise it would run with the field
     * defaults.
     */
    init {
        readAttributes(context, attrs)
        applyTextStyle()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        // Mode and scaling are not read here; only size, variant and label color come from XML.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.QYControlLabel
        )
        sizes = typedArray.getInt(
            R.styleable.QYControlLabel_ui_sizes,
            1
        )
        variant =
            typedArray.getInt(R.styleable.QYControlLabel_ui_variantOfLabel, 1)
        colorOfLabel =
            typedArray.getInt(R.styleable.QYControlLabel_ui_colorOfLabel, 2)
        typedArray.recycle()

    }

    /**
     * Both steps call applyPadding, and since padding depends only on sizes, the second call sets
     * the same values.
     */
    private fun applyTextStyle() {
        updateSize()
        applyVariant()
    }

    private fun applyVariant() {
        when (variant) {
            0 -> applyDefaultStyle()
            1 -> applyStandardStyle()
            2 -> applyStrongStyle()
            3 -> applyNoStyle()
            else -> applyStandardStyle()
        }
    }

    /**
     * Text size and color are not set here; they are left to QYControlTextView through the qy*
     * properties, unlike applyStrongStyle, which sets them directly.
     */
    private fun applyStandardStyle() {
        val backgroundDrawable = RoundColorDrawable()
        backgroundDrawable.radius = getBorderRadius().toInt()
        backgroundDrawable.setColor(getMiddleBackground())
        applyClipToOutline()
        this.background = backgroundDrawable
        applyPadding()

        qyEldersMode = false
        qyAllowScale = allowScale2
        qyMode = mode
        qyType = getMiddleTextType()
        qyVariant = getMiddleTextVariant()
        gravity = Gravity.CENTER
    }

    @ColorInt
    private fun getMiddleBackground(): Int {
        // Color code 0 maps to a weak fill, 1 to the error token, and every other code, including
        // 7 from "green", to textSecondary. So a green label is gray-toned here but green in the
        // strong style.
        val token = when (colorOfLabel) {
            0 -> UIToken.opaqueFillWeak
            1 -> UIToken.error1
            else -> UIToken.textSecondary

        }
        return resolveToken(token, mode)
    }

    private fun getWeakTextVariant(): Int {
        return 1
    }

    /**
     * Follows the same split as getMiddleBackground: codes other than 0 and 1 share variant 6.
     */
    private fun getMiddleTextVariant(): Int {
        return when (colorOfLabel) {
            0 -> 0
            1 -> 5
            else -> 6
        }
    }

    /**
     * Small and default sizes share text type 0. Unknown size codes also give 0.
     */
    private fun getMiddleTextType(): Int {
        return when (sizes) {
            1 -> 0
            0 -> 0
            2 -> 1
            3 -> 3
            else -> 0
        }
    }

    @ColorInt
    private fun getStrongTextColor(): Int {
        // Code 4 can only come from the XML attribute, because bindStyle never produces it; the
        // yellow gradient gets this dark text and all other gradients get white.
        return if (colorOfLabel == 4) {
            0xFF663C00.toInt()
        } else {
            Color.WHITE
        }
    }

    private fun getStrongBackground(): UIGradient {
        val blue = arrayOf(UIColor(0xFF7A9CFF.toInt()), UIColor(0xFF5C85FF.toInt()))
        val red = arrayOf(UIColor(0xFFFA7F9E.toInt()), UIColor(0xFFFF8CA9.toInt()))
        val yellow = arrayOf(UIColor(0xFFE6B673.toInt()), UIColor(0xFFF2CF9D.toInt()))
        val orange = arrayOf(UIColor(0xFFFFAB57.toInt()), UIColor(0xFFFF9933.toInt()))
        val slate = arrayOf(UIColor(0xFF8695B3.toInt()), UIColor(0xFF7485A6.toInt()))
        val green = arrayOf(UIColor(0xFF29CC52.toInt()), UIColor(0xFF12B33A.toInt()))
        // Codes 0, 2 and any unlisted value fall to the blue gradient. Only yellow (4) uses a 225
        // angle; every other gradient uses 45.
        return when (colorOfLabel) {
            1 -> {
                UIGradient(red, floatArrayOf(0f, 1f), 45)
            }
            3 -> {
                UIGradient(blue, floatArrayOf(0f, 1f), 45)
            }
            4 -> {
                UIGradient(yellow, floatArrayOf(0f, 1f), 225)
            }
            5 -> {
                UIGradient(orange, floatArrayOf(0f, 1f), 45)
            }
            6 -> {
                UIGradient(slate, floatArrayOf(0f, 1f), 45)
            }
            7 -> {
                UIGradient(green, floatArrayOf(0f, 1f), 45)
            }
            else -> UIGradient(blue, floatArrayOf(0f, 1f), 45)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun applyClipToOutline() {
        // Clipping to the outline keeps child drawing inside the view's outline, which follows the
        // rounded background if that drawable supplies one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
        }
    }

    private fun getBorderRadius(): Float {
        // Both backgrounds share this radius; the drawables take an Int, so callers truncate the
        // scaled float.
        return Sizing.obtain("8px").size
    }

    private fun applyStrongStyle() {
        val backgroundDrawable = RoundGradientDrawable()
        backgroundDrawable.radius = getBorderRadius().toInt()
        // The gradient is resolved against the current mode, so a mode change only takes effect
        // after the next style pass.
        backgroundDrawable.setGradient(getStrongBackground(), QYCTextMode.of(mode))
        this.background = backgroundDrawable
        applyPadding()

        // Size code 3 has no entry in getQYTextSize and gets the default 22px text while still
        // using the 64px height.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getQYTextSize())
        setTextColor(getStrongTextColor())
        applyClipToOutline()
        gravity = Gravity.CENTER
    }

    private fun applyDefaultStyle() {
        applyStandardStyle()
    }

    /**
     * Because nothing is reset, switching to variant 3 keeps the background and text settings of
     * the previous variant.
     */
    private fun applyNoStyle() {}

    /**
     * Vertical padding is zero because the height is fixed explicitly by updateSize.
     */
    private fun applyPadding() {
        val lr = getControlLRPadding()
        setPadding(lr, 0, lr, 0)
    }

    private fun updateSize() {
        // TextView height is set in pixels from the size table, so it ignores the text's own
        // measured height.
        height = getControlHeight()
        applyPadding()
    }

    /**
     * Worked example for sizes 2: with scaling off this gives 42px, at LEVEL_2 46px, and at
     * LEVEL_1 42px or 46px depending on subType. LEVEL_2 always matches LEVEL_1 with subType 1.
     */
    private fun getControlHeight(): Int {
        // The font size level only counts when scaling is allowed
        val fontSizeLevel = if (allowScale2) {
            QYCContextInit.getFontSizeLevelProvider().getFontSizeLevel()
        } else {
            null
        }
        return if (fontSizeLevel == IFontSizeLevelProvider.FontSizeLevel.LEVEL_1) {
            when (sizes) {
                0 -> {
                    if (subType == 0) {
                        Sizing.obtain("28px").size.toInt()
                    } else {
                        Sizing.obtain("32px").size.toInt()
                    }
                }
                1 -> {
                    if (subType == 0) {
                        Sizing.obtain("36px").size.toInt()
                    } else {
                        Sizing.obtain("40px").size.toInt()
                    }
                }
                2 -> {
                    if (subType == 0) {
                        Sizing.obtain("42px").size.toInt()
                    } else {
                        Sizing.obtain("46px").size.toInt()
                    }
                }
                3 -> {
                    if (subType == 0) {
                        Sizing.obtain("64px").size.toInt()
                    } else {
                        Sizing.obtain("68px").size.toInt()
                    }
                }
                else -> Sizing.obtain("36px").size.toInt()
            }
        } else if (fontSizeLevel == IFontSizeLevelProvider.FontSizeLevel.LEVEL_2) {
            when (sizes) {
                0 -> Sizing.obtain("32px").size.toInt()
                1 -> Sizing.obtain("40px").size.toInt()
                2 -> Sizing.obtain("46px").size.toInt()
                3 -> Sizing.obtain("68px").size.toInt()
                else -> Sizing.obtain("36px").size.toInt()
            }
        } else {
            when (sizes) {
                1 -> Sizing.obtain("36px").size.toInt()
                0 -> Sizing.obtain("28px").size.toInt()
                2 -> Sizing.obtain("42px").size.toInt()
                3 -> Sizing.obtain("64px").size.toInt()
                else -> Sizing.obtain("36px").size.toInt()
            }
        }
    }

    /**
     * The padding scales with size but ignores the font size level and subType.
     */
    private fun getControlLRPadding(): Int {
        return when (sizes) {
            1 -> Sizing.obtain("8px").size.toInt()
            0 -> Sizing.obtain("4px").size.toInt()
            2 -> Sizing.obtain("12px").size.toInt()
            3 -> Sizing.obtain("24px").size.toInt()
            else -> Sizing.obtain("8px").size.toInt()
        }
    }

    private fun getQYTextSize(): Float {
        return when (sizes) {
            1 -> Sizing.obtain("22px", true).size
            0 -> Sizing.obtain("20px", true).size
            2 -> Sizing.obtain("24px", true).size
            else -> Sizing.obtain("22px", true).size
        }
    }

    private fun getIconSize(): Int {
        return Sizing.obtain("18px").size.toInt()
    }

    private fun getIconPadding(): Int {
        return Sizing.obtain("4px").size.toInt()
    }

    /**
     * Uses qyColor at call time, so a later style change does not retint an icon that is already
     * set.
     */
    private fun applyIconTint(drawable: Drawable) {
        DrawableCompat.setTintList(
            drawable,
            ColorStateList.valueOf(qyColor)
        )
    }

    fun setIcon(hasIcon: Boolean) {}

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they must be set first. Passing
     * null for the other slots also removes any right icon.
     */
    fun setLeftIcon(drawable: Drawable?) {
        val iconSize = getIconSize()
        val iconPadding = getIconPadding()
        drawable?.let {
            drawable.setBounds(0, 0, iconSize, iconSize)
            compoundDrawablePadding = iconPadding
            applyIconTint(it)
        }
        setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Mirror of setLeftIcon; it clears any left icon. compoundDrawablePadding is left unchanged
     * when drawable is null.
     */
    fun setRightIcon(drawable: Drawable?) {
        val iconSize = getIconSize()
        val iconPadding = getIconPadding()
        drawable?.let {
            drawable.setBounds(0, 0, iconSize, iconSize)
            compoundDrawablePadding = iconPadding
            applyIconTint(it)
        }
        setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * The equality check skips redundant layout work. Only height and padding are refreshed, so
     * the text type chosen by getMiddleTextType stays until the next full style pass.
     */
    override fun setSizes(sizes: Int) {
        if (this.sizes == sizes) return
        this.sizes = sizes
        updateSize()
    }

    private fun setSizes(size: String?) {
        setSizes(
            when (size) {
                "small" -> 0
                "large" -> 2
                "xlarge" -> 3
                else -> 1
            }
        )
    }

    /**
     * There is no equality check here: every call reruns the full style pass, including height and
     * background.
     */
    fun setVariant(variant: Int) {
        this.variant = variant
        applyTextStyle()
    }

    /**
     * With null attributes every field resets to its default (size 1, variant 1, mode 2, color 2,
     * no scaling, subType 0). Fields are assigned directly rather than through setSizes, so a
     * single applyTextStyle at the end applies all of them together.
     */
    override fun bindStyle(componentAttributes: ComponentAttributes?) {
        sizes = with(componentAttributes?.sizes?.qycAttribute) {
            when (this) {
                "small" -> 0
                "large" -> 2
                "xlarge" -> 3
                else -> 1
            }
        }

        variant = with(componentAttributes?.variant?.qycAttribute) {
            when (this) {
                "weak" -> 0
                "middle" -> 1
                "strong" -> 2
                "ultrastrong" -> 3
                else -> 1
            }
        }

        mode = with(componentAttributes?.mode?.qycAttribute) {
            when (this) {
                "light" -> 0
                "dark" -> 1
                else -> 2
            }
        }

        // Only gray, green and red are recognized; any other string becomes code 2.
        colorOfLabel = with(componentAttributes?.color?.qycAttribute) {
            when (this) {
                "gray" -> 0
                "green" -> 7
                "red" -> 1
                else -> 2
            }
        }

        // Kotlin's toBoolean returns true only for "true" in any letter case, so any other text
        // disables scaling.
        allowScale2 = componentAttributes?.allowScale?.qycAttribute?.toBoolean() ?: false
        subType = when (componentAttributes?.scale?.qycAttribute) {
            "01" -> 0
            "02" -> 1
            else -> 0
        }
        applyTextStyle()
    }
}
