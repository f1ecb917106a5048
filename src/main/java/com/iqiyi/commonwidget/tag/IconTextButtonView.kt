/*
 * Compound button that inflates a layout holding a background tag view, an icon and a label, and
 * keeps the three children in private fields. When XML attributes are present, the constructor
 * reads the styleable once to set the background color and corner radius, the label's text, color,
 * size and style, the icon's square size, the gap between icon and label, and the icon drawable.
 * The public setters change the same children after construction and leave the other settings as
 * they are.
 */
package com.iqiyi.commonwidget.tag

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.R

class IconTextButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr) {
    private val tagBg: AcgTagView
    private val imgTag: ImageView
    private val tvTag: TextView

    init {
        // Attaches the inflated children directly under this ConstraintLayout, so the findViewById
        // lookups below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.icon_text_button_view, this, true)
        tagBg = findViewById(R.id.tag_bg)
        imgTag = findViewById(R.id.img_tag)
        tvTag = findViewById(R.id.tv_tag)

        if (attrs != null) {
            var ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextButtonView, 0, 0)
            var h = ta.getColor(R.styleable.IconTextButtonView_iconSolidColor, 0)
            // Radius defaults to 14dp converted to pixels; the float is truncated, so 13.9px
            // becomes 13.
            var r = ta.getDimension(R.styleable.IconTextButtonView_iconRadius, DensityUtils.dp2px(context, 14f).toFloat()).toInt()
            tagBg.setNormalState(h)
            tagBg.setRadius(r)

            tvTag.text = ta.getString(R.styleable.IconTextButtonView_iconText) ?: ""
            tvTag.setTextColor(ta.getColor(R.styleable.IconTextButtonView_iconTextColor, Color.BLACK))
            // The fallback 14 is used as raw pixels, not scaled by density.
            tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.IconTextButtonView_iconTextSize, 14f))
            var textStyle = ta.getInt(R.styleable.IconTextButtonView_iconTextStyle, 0)
            // Maps the XML values 0 to 3 to Typeface style constants; any other value falls back
            // to NORMAL.
            textStyle = when (textStyle) {
                0 -> Typeface.NORMAL
                1 -> Typeface.BOLD
                2 -> Typeface.ITALIC
                3 -> Typeface.BOLD_ITALIC
                else -> Typeface.NORMAL
            }
            tvTag.setTypeface(tvTag.typeface, textStyle)

            var iconSize = ta.getDimension(R.styleable.IconTextButtonView_iconDrawableHeight, DensityUtils.dp2px(context, 14f).toFloat()).toInt()
            var imgLp = imgTag.layoutParams
            imgLp.width = iconSize
            imgLp.height = iconSize
            imgTag.layoutParams = imgLp

            var padding = ta.getDimension(R.styleable.IconTextButtonView_iconDrawablePadding, DensityUtils.dp2px(context, 2f).toFloat()).toInt()
            val textLp = tvTag.layoutParams as? ViewGroup.MarginLayoutParams
            textLp?.setMargins(padding, 0, 0, 0)
            tvTag.layoutParams = textLp

            imgTag.setImageDrawable(ta.getDrawable(R.styleable.IconTextButtonView_iconDrawableLeft))
            // Recycling must come after the last attribute read.
            ta.recycle()
        }
    }

    fun setDrawableLeft(d: Drawable?){
        imgTag.setImageDrawable(d)
    }

    /**
     * Fractional radii are truncated, e.g. 7.9f becomes 7.
     */
    fun setTagRadius(r: Float){
        tagBg.setRadius(r.toInt())
    }

    fun setText(t: String){
        tvTag.text = t
    }

    fun setTextColor(c: Int){
        tvTag.setTextColor(c)
    }

    fun setTextStyle(t: Int){
        tvTag.setTypeface(tvTag.typeface, t)
    }
}
