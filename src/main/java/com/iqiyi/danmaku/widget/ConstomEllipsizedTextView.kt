/*
 * A TextView that, when its text needs more than maxLines lines, cuts the text and ends it with
 * two custom strings, each in its own color. The strings and colors come from XML attributes in
 * init, where they are built once into ellipsisSpannable. The setters change only the stored
 * fields and what the getters return; the span keeps what init built. onMeasure lays out the text,
 * ellipsizes the last allowed line into the width left over after the custom strings, and sets the
 * cut text plus the span. It then notifies an optional MeasureListener.
 */
package com.iqiyi.danmaku.widget

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.iqiyi.danmaku.R

class ConstomEllipsizedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr){

    private var firstEllipsis: String = getDefaultEllipsis().toString()
    /**
     * Empty when no attributes are given. When attributes exist but lack this string, init sets it
     * to the '…' character instead.
     */
    private var secondEllipsis: String = ""
    /**
     * Read during field initialization, after the AppCompatTextView constructor has applied the
     * text color from style and attributes.
     */
    private var firstEllipsisColor: Int = getDefaultEllipsisColor()
    private var secondEllipsisColor: Int = getDefaultEllipsisColor()

    //是否有省略
    var isHasEndEllipsis: Boolean = false

    /**
     * Reused on every truncation and cleared before each rebuild.
     */
    private val spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder()
    private val ellipsisSpannable: SpannableStringBuilder = SpannableStringBuilder()

    private lateinit var firstEllipsisSpannable: SpannableString
    private lateinit var secondEllipsisSpannable:SpannableString

    init {
        //读取自定义的省略号文本与颜色
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ConstomEllipsizedTextView)
            typedArray?.let {
                firstEllipsis = it.getString(R.styleable.ConstomEllipsizedTextView_first_constom_ellipsis)
                    ?: getDefaultEllipsis().toString()
                secondEllipsis = it.getString(R.styleable.ConstomEllipsizedTextView_second_constom_ellipsis)
                    ?: getDefaultEllipsis().toString()
                firstEllipsisColor =
                    it.getColor(R.styleable.ConstomEllipsizedTextView_first_constom_ellipsis_color,
                        getDefaultEllipsisColor())


                secondEllipsisColor =
                    it.getColor(R.styleable.ConstomEllipsizedTextView_second_constom_ellipsis_color,
                        getDefaultEllipsisColor())
                it.recycle()
            }
        }

        // Each span covers the whole string. SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from
        // spreading to text added at either edge.
        firstEllipsisSpannable = SpannableString(firstEllipsis)
        secondEllipsisSpannable = SpannableString(secondEllipsis)

        // 2. 创建ForegroundColorSpan对象并设置颜色
        val colorSpan = ForegroundColorSpan(firstEllipsisColor)

        // 3. 使用SpannableString的setSpan方法,将ForegroundColorSpan应用到指定的范围
        firstEllipsisSpannable.setSpan(colorSpan, 0, firstEllipsis.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        secondEllipsisSpannable = SpannableString(secondEllipsis)
        val secondSpan = ForegroundColorSpan(secondEllipsisColor)

        secondEllipsisSpannable.setSpan(secondSpan, 0, secondEllipsis.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Holds the first string followed by the second, each keeping its own color. It is only
        // built here.
        ellipsisSpannable.append(firstEllipsisSpannable)
            .append(secondEllipsisSpannable)
    }

    private fun getDefaultEllipsisColor(): Int{
        // The ColorStateList's color for no particular state.
        return textColors.defaultColor
    }

    fun getFirstEllipsis(): String{
        return firstEllipsis
    }

    fun getFirstEllipsisColor(): Int{
        return firstEllipsisColor
    }

    fun setFirstEllipsisColor(color: Int){
        firstEllipsisColor = color
    }

    fun getSecondEllipsis(): String{
        return secondEllipsis
    }

    fun getSecondEllipsisColor(): Int{
        return secondEllipsisColor
    }

    fun setSecondEllipsis(ellipsis: String){
        secondEllipsis = ellipsis
    }


    fun setFirstEllipsis(ellipsis: String){
        firstEllipsis = ellipsis
    }

    fun setSecondEllipsisColor(color: Int){
        secondEllipsisColor = color
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //设置自定义省略号
        try {
            //计算截断后的文本
            val width = (measuredWidth - compoundPaddingLeft - compoundPaddingRight).toFloat()
            // Lays out the full text at the content width, with no extra line spacing or padding,
            // only to count lines and find line offsets.
            val staticLayout = StaticLayout(
                text, paint, width.toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
            )
            val lineCount = staticLayout.lineCount
            //大于设置的行数使用自定义省略号文本
            if (lineCount > maxLines) {
                isHasEndEllipsis = true
                // Offset where the last allowed line starts. Everything from here to the end is
                // ellipsized as a single line.
                val index = staticLayout.getLineStart(maxLines - 1)
                var tempText = text.subSequence(index, text.length).toString()

                //ellipse 时加入自定义的省略号
                val ellipisWidth = paint.measureText(ellipsisSpannable.toString())
                //TextUtils默认是长度返回时会加上省略号，这里减去
                var placedWidth = width - ellipisWidth +
                        paint.measureText(getDefaultEllipsis().toString())

                //省略的字符串
                val textEllipsize = TextUtils.ellipsize(
                    tempText, paint, placedWidth, ellipsize
                )
                // Worked example: width 300, custom strings 40, '…' 10 gives placedWidth 270.
                // TextUtils fits the tail plus its own '…' into 270, leaving 260 of text and room
                // for the 40-wide strings. If no '…' is found, the text is left as it is.
                val remaingIndex = textEllipsize.lastIndexOf(getDefaultEllipsis(), ignoreCase = false)

                if (remaingIndex >= 0) {
                    spannableStringBuilder.clear()
                    // Offsets in the tail map back to text by adding index. With index 40 and
                    // remaingIndex 12, the first 52 characters are kept.
                    val endLineText = text.subSequence(0, index + remaingIndex).toString()
                    // Calling setText here requests another layout pass, and the builder was
                    // cleared first so earlier results do not pile up.
                    setText(spannableStringBuilder.append(endLineText).append(ellipsisSpannable))
                }
            }
        } catch (e: Exception) {
            // Any failure while truncating leaves the size computed by super.onMeasure and the
            // text unchanged.
            e.printStackTrace()
        }

        // Called after every measure, whether or not the text was cut.
        if (mMeasureListhener != null) {
            mMeasureListhener?.onMeasured()
        }
    }

    private var mMeasureListhener: MeasureListener? = null

    fun setOnMeasureListhener(l: MeasureListener) {
        mMeasureListhener = l
    }

    interface MeasureListener {
        fun onMeasured()
    }


    /**
     * A single character, so it matches the one '…' that TextUtils.ellipsize inserts.
     */
    private fun getDefaultEllipsis(): Char {
        return '…'
    }

}
