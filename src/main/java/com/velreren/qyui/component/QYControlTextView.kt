/*
 * A text view that holds integer style codes (type, variant, mode, font, scale, alignment,
 * spacing, line limits) and derives its text size, color, typeface, alignment and truncation from
 * them. The codes come from XML in readAttributes, from ComponentAttributes strings in bindStyle,
 * or from the individual setQy setters. Construction reads attributes first and then calls
 * applyTextStyle, so every derived property is pushed once. Size comes from FontUtils.getFontSize
 * using type, scale, allowScale, elderMode and font boldness, and color from
 * FontUtils.resolveTokenSize using variant, textStatic and mode. Each setter changes only its own
 * field and reapplies only the properties that depend on it.
 */
package com.velreren.qyui.component

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.velreren.qyui.component.attr.ComponentAttributes
import com.velreren.qyui.component.font.FontUtils
import com.velreren.qyui.style.component.IQYControlTextView
import com.velreren.qyui.style.unit.Sizing

open class QYControlTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : QYCBaseTextView(context, attrs), IQYControlTextView {

    /**
     * A mutable holder for span objects; setSpans(SpanBuilder) hands its list on to
     * setSpans(List).
     */
    class SpanBuilder {
        @JvmField
        var spans = ArrayList<Any>()
    }

    /**
     * These initial values last only when attrs is null, because readAttributes then returns
     * early; otherwise it overwrites all twelve fields with its own XML defaults.
     */
    private var variant = 0
    private var textStatic = false
    private var font = 0
    private var textAlign = 0
    private var lineSpacing = 0
    private var lineBreakMode = 0
    private var elderMode = false
    private var type = 4
    private var mode = 2
    private var allowScale = true
    private var scale = 1
    private var numberOfLines = 1

    /**
     * readAttributes must run before applyTextStyle, since applyTextStyle reads the fields that
     * readAttributes fills.
     */
    init {
        readAttributes(context, attrs)
        applyTextStyle()
    }

    private fun applyTextStyle() {
        // The pixel unit matches textSize, which TextView reports in pixels, so the two values can
        // be compared directly and an unchanged size is skipped.
        if (textSize != qyTextSize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        }
        // Color and typeface are set only when they differ from the current ones, compared by
        // equals.
        if (ColorStateList.valueOf(qyColor) != textColors) {
            super.setTextColor(qyColor)
        }
        val tf = FontUtils.loadTypeface(context, font)
        if (tf != typeface) {
            super.setTypeface(tf)
        }
        // A multiplier of 1 keeps the normal line height, so only the extra spacing from
        // toLineSpacing is added.
        super.setLineSpacing(toLineSpacing(lineSpacing), 1f)
        applyMaxLines(numberOfLines, toEllipsize(lineBreakMode))
        super.setTextAlignment(toTextAlignment(textAlign))
        // Gravity is set together with textAlignment so both follow the same textAlign code.
        gravity = toGravity(textAlign)
    }

    private val qyTextSize: Float
        get() {
            return FontUtils.getFontSize(
                type, scale, allowScale, elderMode, FontUtils.isBoldStyle(font)
            )
        }

    /**
     * Code 0 (tail) and any unknown code give END. Codes 1 (clip) and 2 (clipByWord) give null, so
     * the text is cut off with no ellipsis.
     */
    private fun toEllipsize(lineBreakMode: Int): TextUtils.TruncateAt? {
        return when (lineBreakMode) {
            0 -> TextUtils.TruncateAt.END
            1, 2 -> null
            else -> TextUtils.TruncateAt.END
        }
    }

    /**
     * Only code 1 (large) adds extra spacing, equal to Sizing.obtain("2px").size; code 0 and any
     * other code add none.
     */
    private fun toLineSpacing(lineSpacing: Int): Float {
        if (lineSpacing == 0) return 0f
        if (lineSpacing == 1) return Sizing.obtain("2px").size
        return 0f
    }

    override fun bindStyle(style: ComponentAttributes?) {
        // A null style changes nothing. Each string maps to a code with a fallback: for example,
        // type "h2" gives 6, and a missing or unknown type gives 3. After all fields are set,
        // applyTextStyle pushes them in one pass.
        style?.let { attrs ->
            type = when (attrs.type?.qycAttribute) {
                "caption1" -> 0
                "caption2" -> 1
                "body1" -> 2
                "body2" -> 3
                "body3" -> 4
                "h1" -> 5
                "h2" -> 6
                "h3" -> 7
                "h4" -> 8
                "button1" -> 9
                "button2" -> 10
                "button3" -> 11
                else -> 3
            }
            variant = when (attrs.variant?.qycAttribute) {
                "primary" -> 0
                "secondary" -> 1
                "tertiary" -> 2
                "anti" -> 3
                "error" -> 5
                "warning" -> 6
                "score" -> 7
                else -> 0
            }
            mode = when (attrs.mode?.qycAttribute) {
                "light" -> 0
                "dark" -> 1
                else -> 2
            }
            // toBoolean returns true only for "true", ignoring case, so any other string gives
            // false; a missing attribute falls back to the default after the elvis operator.
            textStatic = attrs.staticFlag?.qycAttribute?.toBoolean() ?: false
            allowScale = attrs.allowScale?.qycAttribute?.toBoolean() ?: true
            scale = when (attrs.scale?.qycAttribute) {
                "01" -> 0
                "02" -> 1
                else -> 1
            }
            font = when (attrs.font?.qycAttribute) {
                "defaultFont-Regular" -> 0
                "defaultFont-Medium" -> 1
                "number1" -> 2
                "number2" -> 3
                else -> 0
            }
            textAlign = when (attrs.textAlign?.qycAttribute) {
                "left" -> 0
                "right" -> 1
                "center" -> 2
                else -> 0
            }
            lineSpacing = when (attrs.lineSpacing?.qycAttribute) {
                "default" -> 0
                "large" -> 1
                else -> 0
            }
            // toInt throws NumberFormatException for a non-numeric string, and that exception
            // escapes bindStyle.
            numberOfLines = attrs.numberOfLines?.qycAttribute?.toInt() ?: 1
            lineBreakMode = when (attrs.lineBreakMode?.qycAttribute) {
                "tail" -> 0
                "clip" -> 1
                "clipByWord" -> 2
                else -> 0
            }
            applyTextStyle()
        }
    }

    /**
     * The color is recomputed on every read from variant, textStatic and mode; no value is cached.
     */
    val qyColor: Int
        get() {
            return FontUtils.resolveTokenSize(variant, textStatic, mode)
        }

    /**
     * Like the other setters, this returns without work when the value is unchanged, and it resets
     * only the size.
     */
    override fun setQyAllowScale(allowScale: Boolean) {
        if (this.allowScale != allowScale) {
            this.allowScale = allowScale
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        }
    }

    override fun setQyEldersMode(eldersMode: Boolean) {
        if (elderMode != eldersMode) {
            elderMode = eldersMode
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        }
    }

    override fun setQyFont(font: Int) {
        if (this.font != font) {
            this.font = font
            // The size is reset as well because qyTextSize depends on whether the new font is
            // bold.
            super.setTypeface(FontUtils.loadTypeface(context, this.font))
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        }
    }

    override fun setQyLineBreakMode(lineBreakMode: Int) {
        if (this.lineBreakMode != lineBreakMode) {
            this.lineBreakMode = lineBreakMode
            // The current numberOfLines is kept; only the ellipsize setting changes.
            applyMaxLines(numberOfLines, toEllipsize(lineBreakMode))
        }
    }

    override fun setQyLineSpacing(lineSpacing: Int) {
        if (this.lineSpacing != lineSpacing) {
            this.lineSpacing = lineSpacing
            super.setLineSpacing(toLineSpacing(lineSpacing), 1f)
        }
    }

    override fun setQyMode(mode: Int) {
        if (this.mode != mode) {
            this.mode = mode
            val color = qyColor
            if (ColorStateList.valueOf(color) != textColors) {
                super.setTextColor(color)
            }
        }
    }

    override fun setQyNumberOfLines(maxLines: Int) {
        if (numberOfLines != maxLines) {
            numberOfLines = maxLines
            // applyMaxLines also stores maxLines back into numberOfLines.
            applyMaxLines(maxLines, toEllipsize(lineBreakMode))
        }
    }

    override fun setQyScale(scale: Int) {
        if (this.scale != scale) {
            this.scale = scale
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        }
    }

    override fun setQyStatic(textStatic: Boolean) {
        if (this.textStatic != textStatic) {
            this.textStatic = textStatic
            val color = qyColor
            if (ColorStateList.valueOf(color) != textColors) {
                super.setTextColor(color)
            }
        }
    }

    override fun setQyTextAlign(align: Int) {
        if (textAlign != align) {
            textAlign = align
            super.setTextAlignment(toTextAlignment(textAlign))
            gravity = toGravity(textAlign)
        }
    }

    override fun setQyType(type: Int) {
        if (this.type != type) {
            this.type = type
            val size = qyTextSize
            // Unlike the scale, allowScale and elder-mode setters, this one skips setTextSize when
            // the computed size equals the current one.
            if (textSize != size) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        }
    }

    override fun setQyVariant(variant: Int) {
        if (this.variant != variant) {
            this.variant = variant
            val color = qyColor
            if (ColorStateList.valueOf(color) != textColors) {
                super.setTextColor(color)
            }
        }
    }

    /**
     * Only the list is forwarded; the builder itself is not kept.
     */
    fun setSpans(spanBuilder: SpanBuilder) {
        setSpans(spanBuilder.spans)
    }

    override fun setSpans(spans: List<Any>) {
    }

    override fun setSuffix(label: View?) {
    }

    /**
     * Each value is read with its own default (type 3, mode 2, scale 1, numberOfLines 1, elder
     * mode true). The typed array is recycled in the finally block even if a read throws.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QYControlTextView)
        try {
            type = typedArray.getInt(R.styleable.QYControlTextView_qyType, 3)
            variant = typedArray.getInt(R.styleable.QYControlTextView_qyVariant, 0)
            mode = typedArray.getInt(R.styleable.QYControlTextView_qyMode, 2)
            allowScale = typedArray.getBoolean(R.styleable.QYControlTextView_qyAllowScale, true)
            elderMode = typedArray.getBoolean(R.styleable.QYControlTextView_qyEldersMode, true)
            textStatic = typedArray.getBoolean(R.styleable.QYControlTextView_qyTextStatic, false)
            scale = typedArray.getInt(R.styleable.QYControlTextView_qyScale, 1)
            font = typedArray.getInt(R.styleable.QYControlTextView_qyFont, 0)
            textAlign = typedArray.getInt(R.styleable.QYControlTextView_qyTextAlign, 0)
            lineSpacing = typedArray.getInt(R.styleable.QYControlTextView_qyLineSpacing, 0)
            numberOfLines = typedArray.getInt(R.styleable.QYControlTextView_qyNumberOfLines, 1)
            lineBreakMode = typedArray.getInt(R.styleable.QYControlTextView_qyLineBreakMode, 0)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * This keeps numberOfLines in step with what was applied, and calls setMaxLines only when the
     * view's current limit differs.
     */
    private fun applyMaxLines(maxLines: Int, truncateAt: TextUtils.TruncateAt?) {
        numberOfLines = maxLines
        ellipsize = truncateAt
        if (getMaxLines() != maxLines) {
            setMaxLines(maxLines)
        }
    }

    /**
     * START and END follow the layout direction; unknown codes fall back to START, the same as
     * left (0).
     */
    private fun toGravity(textAlign: Int): Int {
        return when (textAlign) {
            0 -> Gravity.START
            1 -> Gravity.END
            2 -> Gravity.CENTER
            else -> Gravity.START
        }
    }

    /**
     * Codes 0, 1 and 2 map to text-start, text-end and center alignment, the counterparts of the
     * gravities from toGravity.
     */
    private fun toTextAlignment(textAlign: Int): Int {
        return when (textAlign) {
            0 -> View.TEXT_ALIGNMENT_TEXT_START
            1 -> View.TEXT_ALIGNMENT_TEXT_END
            2 -> View.TEXT_ALIGNMENT_CENTER
            else -> Gravity.START
        }
    }

}
