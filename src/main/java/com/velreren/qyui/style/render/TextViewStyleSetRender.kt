/*
 * Applies a StyleSet's text properties to a TextView, on top of the general view rendering
 * inherited from ViewStyleSetRender. onRenderStyleSet runs the parent's rendering unless
 * setRenderTextStyleSetOnly(true) was called, then onRenderTextStyleSet reads each text property
 * and passes it to its own private render step. Most steps compare the view's current value first
 * and call the setter only when it differs, and most leave the view alone when a property is null.
 * Font family, decoration, gradient and line break are the exceptions: for them a null property
 * resets the view. The order of steps matters, and the theme-weighted bold typefaces are cached in
 * the companion and shared by every instance.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.iqiyi.monitor.LensSysTrace
import com.velreren.qyui.R
import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.style.DebugConfig
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.component.IQYControlTextView
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.LineBreak
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.font.FontFamilyLoader
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.style.unit.Sizing
import com.norvabex.unionsdk.util.LogUtils2
import com.iqiyi.x_imsdk.core.utils.NumberUtils
import com.velreren.qyui.view.QyUiTextView

/**
 * This renderer rule provides TextView's renderer.
 */
class TextViewStyleSetRender<V : TextView> : ViewStyleSetRender<V>() {

    /**
     * Holds the theme-weighted typefaces; they are built once and then reused by all renderer
     * instances.
     */
    companion object {
        /**
         * Stays null until createBoldTypeface succeeds; below Android P, or when the theme weight
         * is 0 or less, it never gets set.
         */
        private var boldTypeface: Typeface? = null
        private var boldItalTypeface: Typeface? = null
        private const val TAG = "TextViewStyleSetRender"

        /**
         * Returns the cached typeface if there is one; otherwise it builds it with
         * Typeface.create(family, weight, italic), which needs API 28. When it cannot be built, it
         * returns null and tries again on the next call.
         */
        private fun createBoldTypeface(): Typeface? {
            if (boldTypeface != null) {
                return boldTypeface
            }
            // android P 开始支持设置boolder style
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && Theme.getBoldFontWeight() > 0) {
                boldTypeface = Typeface.create(Typeface.DEFAULT, Theme.getBoldFontWeight(), false)
                return boldTypeface
            }
            return null
        }

        /**
         * Same as createBoldTypeface, but with the italic flag set and cached in its own field.
         */
        private fun createBoldItalTypeface(): Typeface? {
            if (boldItalTypeface != null) {
                return boldItalTypeface
            }
            // android P 开始支持设置boolder style
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    && Theme.getBoldFontWeight() > 0) {
                boldItalTypeface = Typeface.create(Typeface.DEFAULT, Theme.getBoldFontWeight(), true)
                return boldItalTypeface
            }
            return null
        }
    }

    /**
     * When true, onRenderStyleSet skips the parent's view-level rendering and applies only the
     * text properties.
     */
    private var mRenderTextStyleSet = false

    fun setRenderTextStyleSetOnly(only: Boolean) {
        mRenderTextStyleSet = only
    }

    /**
     * Only EM and EXACT units are handled, through setMinEms and setMinWidth (pixels); any other
     * unit leaves the view unchanged.
     */
    @LensSysTrace
    protected override fun onRenderMinWidth(view: V, cssMinWidth: MinWidth?) {
        if (cssMinWidth != null) {
            val attribute = cssMinWidth.attribute
            val unit = attribute.unit
            // The size is truncated toward zero, so 12.7 becomes 12. The comparison and the setter
            // both use this truncated value, which means a repeat render with the same size calls
            // no setter.
            val size = attribute.size.toInt()
            if (Sizing.SizeUnit.EM === unit) {
                if (view.getMinEms() != size) {
                    view.setMinEms(attribute.size.toInt())
                }
            } else if (Sizing.SizeUnit.EXACT === unit) {
                if (view.getMinWidth() != size) {
                    view.setMinWidth(attribute.size.toInt())
                }
            }
        }
    }

    /**
     * Works like onRenderMinWidth but for the maximum: EM goes to setMaxEms, EXACT to setMaxWidth,
     * and other units are ignored.
     */
    @LensSysTrace
    private fun onRenderMaxWidth(target: TextView, cssMaxWidth: MaxWidth?) {
        if (cssMaxWidth != null) {
            val attribute = cssMaxWidth.attribute
            val unit = attribute.unit
            val size = attribute.size.toInt()
            if (Sizing.SizeUnit.EM === unit) {
                if (target.getMaxEms() != size) target.setMaxEms(size)
            } else if (Sizing.SizeUnit.EXACT === unit) {
                if (target.getMaxWidth() != size) target.setMaxWidth(size)
            }
        }
    }

    /**
     * A null shadow leaves any existing shadow layer in place.
     */
    @LensSysTrace
    private fun onRenderTextShadow(view: TextView, textShadow: TextShadow?) {
        if (textShadow == null) {
            return
        }
        try {
            // setShadowLayer runs when any one of radius, dx, dy or color differs. For example, a
            // shadow with only a new color is still fully reapplied.
            if (view.getShadowRadius() != textShadow.shadowLayerRadius
                    || view.getShadowDx() != textShadow.shadowLayerDx
                    || view.getShadowDy() != textShadow.shadowLayerDy
                    || view.getShadowColor() != textShadow.shadowLayerColor) {
                view.setShadowLayer(textShadow.shadowLayerRadius,
                        textShadow.shadowLayerDx, textShadow.shadowLayerDy,
                        textShadow.shadowLayerColor)
            }
        } catch (e: Exception) {
            // In debug builds the exception is rethrown so it shows up; otherwise it is logged and
            // rendering goes on.
            if (DebugSwitch.isDebug()) {
                throw e
            }
            LogUtils2.logError(TAG, e)
        }
    }

    /**
     * Sets gravity for the text inside the view. Values not listed here leave the gravity
     * unchanged.
     */
    @LensSysTrace
    protected override fun onRenderViewInnerAlign(view: V, innerAlignCss: Align?) {
        if (innerAlignCss != null) {
            when (innerAlignCss.attribute) {
                Aligning.CENTER -> view.setGravity(Gravity.CENTER)
                // Left and right keep the text centred vertically. Top and bottom set only the
                // vertical bit, which clears any horizontal gravity.
                Aligning.LEFT -> view.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                Aligning.RIGHT -> view.setGravity(Gravity.CENTER_VERTICAL or Gravity.RIGHT)
                Aligning.TOP -> view.setGravity(Gravity.TOP)
                Aligning.BOTTOM -> view.setGravity(Gravity.BOTTOM)
                else -> {
                }
            }
        }
    }

    /**
     * fontColor takes precedence over color. If both are null, nothing changes, even when pressed
     * or selected colors are set.
     */
    @LensSysTrace
    private fun renderColor(target: TextView, styleSet: StyleSet) {
        val pressedColor: Color? = styleSet.pressedColor
        val selectedColor: Color? = styleSet.selectedColor
        var fontColor: Color? = styleSet.fontColor
        if (fontColor == null) {
            fontColor = styleSet.color
        }
        if (fontColor != null) {
            renderMetaColor(target, fontColor, pressedColor, selectedColor)
        }
    }

    /**
     * A null decoration turns off both underline and strike-through. A non-null one turns on only
     * its own flag and leaves the other flag as it is.
     */
    @LensSysTrace
    private fun renderDecoration(target: TextView?, textDecoration: TextDecoration?) {
        if (target == null) return
        if (textDecoration == null) {
            val paint = target.getPaint()
            if (paint != null) {
                if (paint.isUnderlineText()) {
                    paint.setUnderlineText(false)
                }
                if (paint.isStrikeThruText()) {
                    paint.setStrikeThruText(false)
                }
            }
        } else {
            val paint = target.getPaint()
            if (paint != null) {
                val attribute: Decoration? = textDecoration.attribute
                if (attribute === Decoration.UNDERLINE) {
                    if (!paint.isUnderlineText()) {
                        paint.setUnderlineText(true)
                    }
                } else if (attribute === Decoration.THROUGHLINE) {
                    if (!paint.isStrikeThruText()) {
                        paint.setStrikeThruText(true)
                    }
                }
            }
        }
    }

    /**
     * Compares the current color list with a single-color list built from the value, and calls
     * setTextColor only when they differ.
     */
    @LensSysTrace
    private fun renderFontColor(target: TextView, defaultColor: Color) {
        if (target.getTextColors() != ColorStateList.valueOf(defaultColor.attribute)) {
            target.setTextColor(defaultColor.attribute)
        }
    }

    /**
     * With no pressed or selected color, the plain color path is used. Otherwise a state list from
     * createColorStateList replaces the text colors on every call.
     */
    @LensSysTrace
    private fun renderMetaColor(
            target: TextView,
            defaultColor: Color,
            pressedColor: Color?,
            selectedColor: Color?) {
        if (pressedColor == null && selectedColor == null) {
            renderFontColor(target, defaultColor)
        } else {
            target.setTextColor(ViewStyleSetRender.createColorStateList(defaultColor, pressedColor, selectedColor))
        }
    }

    /**
     * Both values default to -1 when absent. A weight of 1 means bold. The raw style int is passed
     * to setTypeface as a Typeface style constant (ITALIC is 2), which is why the WrongConstant
     * lint is suppressed.
     */
    @SuppressLint("WrongConstant")
    @LensSysTrace
    private fun renderFontStyle(
            target: TextView,
            fontWeight: FontWeight?,
            fontStyle: FontStyle?) {
        val fontWeightVal: Int = fontWeight?.attribute ?: -1
        val fontStyleVal: Int = fontStyle?.attribute ?: -1
        if (fontWeightVal != -1) {
            // A weight other than -1 and 1 falls through with no change, and in that case the font
            // style is ignored as well.
            if (fontWeightVal == 1) {
                if (fontStyleVal != 2) {
                    // The theme-weighted bold face is used only when the view still has exactly
                    // Typeface.DEFAULT, which is what renderFontFamily resets to just before. A
                    // custom family keeps its own face with the BOLD style added instead.
                    if (createBoldTypeface() != null
                            && target.getTypeface() == Typeface.DEFAULT) {
                        target.setTypeface(createBoldTypeface())
                    } else if (target.getTypeface() != null) {
                        if (target.getTypeface().getStyle() != Typeface.BOLD) {
                            target.setTypeface(target.getTypeface(), Typeface.BOLD)
                        }
                    } else {
                        target.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                } else {
                    // A style of 2 together with bold weight gives bold-italic, following the same
                    // preference order as the bold branch.
                    if (createBoldItalTypeface() != null
                            && target.getTypeface() == Typeface.DEFAULT) {
                        target.setTypeface(createBoldItalTypeface())
                    } else if (target.getTypeface() != null) {
                        if (target.getTypeface().getStyle() != Typeface.BOLD_ITALIC) {
                            target.setTypeface(target.getTypeface(), Typeface.BOLD_ITALIC)
                        }
                    } else {
                        target.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                    }
                }
            }
        } else {
            // With no weight, the style value alone is applied to the current typeface, or to
            // DEFAULT when the view has none.
            if (fontStyleVal != -1) {
                if (target.getTypeface() != null) {
                    if (target.getTypeface().getStyle() != fontStyleVal) {
                        target.setTypeface(target.getTypeface(), fontStyleVal)
                    }
                } else {
                    target.setTypeface(Typeface.DEFAULT, fontStyleVal)
                }
            }
        }
    }

    /**
     * Runs before renderFontStyle, so any bold or italic is added on top of the typeface chosen
     * here.
     */
    @LensSysTrace
    private fun renderFontFamily(target: TextView, attFontFamily: FontFamily?) {
        // Resets the typeface on every render unless the view carries the tag "1" under
        // view_tag_ignore_reset_font_family; without this reset, a family from an earlier render
        // would stay.
        if ("1" != target.getTag(R.id.view_tag_ignore_reset_font_family)?.toString()) {
            target.setTypeface(Typeface.DEFAULT)
        }
        if (attFontFamily == null) {
            return
        }
        val fontNames = attFontFamily.attribute
        // When NumberUtils.isEmpty reports the names empty, the view keeps the typeface set above.
        if (NumberUtils.isEmpty(fontNames)) {
            return
        }
        var tf: Typeface? = null
        try {
            tf = FontFamilyLoader.loadTypeface(DebugSwitch.getContext(), fontNames)
        } catch (e: Exception) {
            // If loading fails, debug builds throw, and release builds log the error and keep the
            // typeface set above.
            if (DebugConfig.isDebug()) throw e
            LogUtils2.logError(TAG, e)
        }
        if (tf != null) {
            target.setTypeface(tf)
        }
    }

    /**
     * Exact float comparison, so a size that differs by any fraction of a pixel is reapplied.
     */
    @LensSysTrace
    private fun renderFontSize(target: TextView, fontSize: FontSize?) {
        // The size is in pixels, the same unit
        // getTextSize returns.
        if (fontSize != null && target.getTextSize() != fontSize.attribute.size) {
            target.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.attribute.size)
        }
    }

    /**
     * Does nothing when the view already reports the same max line count.
     */
    @LensSysTrace
    private fun renderTextMaxLine(target: TextView, textMaxLines: TextMaxLines?) {
        if (textMaxLines != null) {
            val maxLine = textMaxLines.attribute
            if (target.getMaxLines() != maxLine) {
                // A positive count also sets end ellipsizing; renderLineBreak runs later and may
                // replace it.
                if (maxLine > 0) {
                    target.setEllipsize(TextUtils.TruncateAt.END)
                    if (maxLine == 1) {
                        target.setMaxLines(maxLine)
                        target.setSingleLine()
                    } else {
                        // setSingleLine(false) is called before setMaxLines so that the count set
                        // afterwards is the one the view keeps.
                        target.setSingleLine(false)
                        target.setMaxLines(maxLine)
                    }
                } else {
                    // A count of 0 or less removes the limit, and the ellipsize setting is left as
                    // it was.
                    target.setMaxLines(Int.MAX_VALUE)
                }
            }
        }
    }

    @LensSysTrace
    private fun renderTextLines(target: TextView, textLines: TextLines?) {
        if (textLines != null) {
            val line: Int = textLines.attribute
            // setLines fixes both min and max, so it is skipped only when both already equal the
            // target. A value of 0 or less is ignored.
            if (target.getMaxLines() != line || target.getMinLines() != line) {
                if (line > 0) {
                    target.setLines(line)
                }
            }
        }
    }

    /**
     * Adds the size as extra line spacing in pixels with a multiplier of 1, and only when it
     * differs from the current extra spacing.
     */
    @LensSysTrace
    private fun renderLineSpace(target: TextView, textLineSpace: TextLineSpace?) {
        if (textLineSpace != null) {
            val spaceAttr = textLineSpace.attribute
            val space = if (spaceAttr == null) null else spaceAttr.size
            if (target.getLineSpacingExtra() != space) {
                target.setLineSpacing(space!!, 1f)
            }
        }
    }

    /**
     * Uses the same gravity mapping as inner align; the caller picks textAlign over innerAlign.
     */
    @LensSysTrace
    private fun renderTextAlign(view: V, cssTextAlign: Align?) {
        onRenderViewInnerAlign(view, cssTextAlign)
    }

    /**
     * A non-null gradient installs a LinearGradient shader on the text paint; a null one removes
     * any shader and redraws.
     */
    @LensSysTrace
    private fun renderTextGradient(view: V, textGradient: TextGradient?) {
        if (textGradient != null) {
            // Posted so it runs later on the view's message queue, not during the current render
            // pass.
            view.post(Runnable {
                // Measuring with UNSPECIFIED in both directions gives the width of the unwrapped
                // text, which becomes the gradient width.
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                var gradientWidth: Int = view.getMeasuredWidth()
                // Ascent is negative, so descent minus ascent is the text height; for example,
                // ascent -30 and descent 8 give 38.
                var gradientHeight: Int = view.getPaint().getFontMetricsInt().let {
                    it.descent - it.ascent }
                var startX = 0
                var startY = 0
                var endX = 0
                var endY = 0
                // Angles go counter-clockwise from left-to-right. With width 200 and height 38, 90
                // runs from (0,38) to (0,0), bottom to top, and 45 runs from (0,38) to (200,0).
                // Any angle not listed, including 0, runs left to right from (0,0) to (200,0).
                when (textGradient.angle) {
                    45 -> {
                        endX = gradientWidth
                        startY = gradientHeight
                        endY = 0
                        startX = endY
                    }
                    90 -> {
                        startX = 0
                        startY = gradientHeight
                        endX = 0
                        endY = 0
                    }
                    135 -> {
                        startX = gradientWidth
                        startY = gradientHeight
                        endX = 0
                        endY = 0
                    }
                    180 -> {
                        startX = gradientWidth
                        startY = 0
                        endX = 0
                        endY = 0
                    }
                    225 -> {
                        startX = gradientWidth
                        startY = 0
                        endX = 0
                        endY = gradientHeight
                    }
                    270 -> {
                        startX = 0
                        startY = 0
                        endX = 0
                        endY = gradientHeight
                    }
                    315 -> {
                        startX = 0
                        startY = 0
                        endX = gradientWidth
                        endY = gradientHeight
                    }
                    else -> {
                        endY = 0
                        startY = endY
                        endX = gradientWidth
                        startX = endY
                    }
                }
                // CLAMP repeats the edge colors past the two end points, so text beyond the
                // measured width keeps the end color.
                val gradient = LinearGradient(startX.toFloat(), startY.toFloat(),
                        endX.toFloat(), endY.toFloat(),
                        intArrayOf(textGradient.startColor, textGradient.endColor),
                        null, Shader.TileMode.CLAMP)
                view.getPaint().setShader(gradient)
                view.invalidate()
                if (textGradient == null) {
                    view.getPaint().setShader(null)
                }
            })
        } else if (view.getPaint().getShader() != null) {
            // Redraws so the removed shader takes effect right away.
            view.getPaint().setShader(null)
            view.invalidate()
        }
    }

    /**
     * The parent's rendering runs first unless the text-only flag is set; the text properties are
     * then applied in either case.
     */
    protected override fun onRenderStyleSet(view: V, params: RenderParams) {
        if (!mRenderTextStyleSet) {
            super.onRenderStyleSet(view, params)
        }
        onRenderTextStyleSet(view, params.styleSet)
    }

    /**
     * A null attribute counts as 0, which turns font padding off; any value above 0 turns it on.
     */
    @LensSysTrace
    private fun setIncludeFontPadding(
            target: TextView, includePadding: IncludeFontPadding?) {
        if (includePadding != null) {
            target.setIncludeFontPadding((includePadding.attribute ?: 0) > 0)
        }
    }

    /**
     * Runs after renderTextMaxLine, so the ellipsize set here wins over the one set there.
     */
    private fun renderLineBreak(view: V, lineBreak: LineBreak?) {
        val isQyUiTextView: Boolean = view is QyUiTextView
        // Visibility of the end truncation is cleared first, so it is on only when the 0 or 1 case
        // below turns it back on.
        if (isQyUiTextView) {
            (view as QyUiTextView).setEndTruncateVisible(false)
        }
        if (lineBreak != null) {
            when (lineBreak.attribute) {
                2 -> view.setEllipsize(null)
                3 -> view.setEllipsize(TextUtils.TruncateAt.START)
                5 -> view.setEllipsize(TextUtils.TruncateAt.MIDDLE)
                4 -> view.setEllipsize(TextUtils.TruncateAt.END)
                // On a QyUiTextView, 0 and 1 use end ellipsizing with the end truncation shown. On
                // any other TextView, the ellipsize setting is left as it is.
                0, 1 -> {
                    if (isQyUiTextView) {
                        view.setEllipsize(TextUtils.TruncateAt.END)
                        (view as QyUiTextView).setEndTruncateVisible(true)
                    }
                }
                else -> view.setEllipsize(TextUtils.TruncateAt.END)
            }
        } else {
            // With no line-break property, text is always ellipsized at the end.
            view.setEllipsize(TextUtils.TruncateAt.END)
        }
    }

    /**
     * Reads every text property from the style set first, then applies them in a fixed order.
     */
    @LensSysTrace
    protected fun onRenderTextStyleSet(view: V, styleSet: StyleSet) {
        val fontSize: FontSize? = styleSet.fontSize
        val fontFamily: FontFamily? = styleSet.fontFamily
        val textMaxLines: TextMaxLines? = styleSet.textMaxLines
        val textLines: TextLines? = styleSet.textLines
        val textLineSpace: TextLineSpace? = styleSet.textLineSpace
        val textAlign = styleSet.textAlign
        val innerAlign = styleSet.innerAlign
        // textAlign wins when both are set; innerAlign is used only when textAlign is null.
        val cssTextAlign: Align? = textAlign ?: innerAlign
        val fontWeight: FontWeight? = styleSet.fontWeight
        val fontStyle: FontStyle? = styleSet.fontStyle
        val textDecoration: TextDecoration? = styleSet.textDecoration
        val includeFontPadding = styleSet.includeFontPadding
        var minWidth: MinWidth? = styleSet.minWidth
        var maxWidth: MaxWidth? = styleSet.maxWidth
        val textShadow = styleSet.textShadow
        val textGradient = styleSet.textGradient
        val lineBreak = styleSet.lineBreak
        renderFontSize(view, fontSize)
        renderFontFamily(view, fontFamily)
        // Font family must come before font style, because the family step resets the typeface
        // that bold and italic are built on.
        renderFontStyle(view, fontWeight, fontStyle)
        renderTextMaxLine(view, textMaxLines)
        renderTextLines(view, textLines)
        renderLineSpace(view, textLineSpace)
        renderTextAlign(view, cssTextAlign)
        renderColor(view, styleSet)
        renderDecoration(view, textDecoration)
        renderTextGradient(view, textGradient)
        setIncludeFontPadding(view, includeFontPadding)
        onRenderMaxWidth(view, maxWidth)
        onRenderMinWidth(view, minWidth)
        onRenderTextShadow(view, textShadow)
        renderLineBreak(view, lineBreak)
        // A view that implements IQYControlTextView also receives the style set's mQYCStyleSet to
        // bind itself.
        if (view is IQYControlTextView) {
            (view as IQYControlTextView).bindStyle(styleSet.mQYCStyleSet)
        }
        // Only in debug builds: records the applied properties under the style set's css name, if
        // the view has a record. Gradient, line break, font padding and colors are not recorded.
        if (DebugSwitch.isDebug()) {
            val record: RenderRecord? = RenderRecordHelper.getRecord(view)
            record?.addDebugStyle(styleSet.getCssName(), textShadow)
            record?.addDebugStyle(styleSet.getCssName(), fontSize)
            record?.addDebugStyle(styleSet.getCssName(), fontFamily)
            record?.addDebugStyle(styleSet.getCssName(), textLines)
            record?.addDebugStyle(styleSet.getCssName(), textMaxLines)
            record?.addDebugStyle(styleSet.getCssName(), textLineSpace)
            record?.addDebugStyle(styleSet.getCssName(), textAlign)
            record?.addDebugStyle(styleSet.getCssName(), innerAlign)
            record?.addDebugStyle(styleSet.getCssName(), fontWeight)
            record?.addDebugStyle(styleSet.getCssName(), fontStyle)
            record?.addDebugStyle(styleSet.getCssName(), textDecoration)
            record?.addDebugStyle(styleSet.getCssName(), minWidth)
            record?.addDebugStyle(styleSet.getCssName(), maxWidth)
        }
    }
}
