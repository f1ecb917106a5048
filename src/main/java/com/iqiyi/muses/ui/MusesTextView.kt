/*
 * Renders styled text as two stacked TextViews: this view paints the filled glyphs, and a private
 * borderTextView with a stroke paint is drawn first underneath so an outline shows around them.
 * Each style setter stores its raw value in an m-field and mirrors the change onto borderTextView,
 * so the two stay aligned in size, spacing, gravity, padding and layout. Size-relative values
 * (spacing, stroke width, padding) are derived from mTextSize in pixels and re-derived by
 * updateRelativeAttr whenever the size changes. applyFont loads a zipped style bundle and drives
 * all setters from its config. The getImagePath methods draw the result into a bitmap and save it
 * as a PNG.
 */
package com.iqiyi.muses.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.iqiyi.muses.data.entity.WorkArtStyle
import com.iqiyi.muses.data.local.getOverlayNleFileManagerDir
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.child
import com.iqiyi.muses.utils.ext.unzipTo
import java.io.File
import java.io.FileOutputStream

@Suppress("DEPRECATION")
class MusesTextView : TextView {

    /**
     * Never added to a layout; it is measured, laid out and drawn by hand from onMeasure, onLayout
     * and onDraw.
     */
    private val borderTextView: TextView
    /**
     * Equals 0x01000000, so `color % STEP` drops the alpha byte of a non-negative ARGB value;
     * alpha is always rebuilt from the separate alpha fields.
     */
    private val STEP = 1 * 0x01000000
    private val version = 1

    private var mBackgroundAlpha = 0f
    private var mLetterSpacing = 0f
    private var mLineSpacing = 0f
    private var mSetBorderWidth = 0
    private var mStrokeAlpha = 0f
    private var mStrokeWidth = 0f
    private var mTextColor = 0
    private var orientation = HORIZONTAL
    /**
     * Held in pixels; the constructors set the 15dp default.
     */
    private var mTextSize = 15f

    companion object {
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    private var mBackgroundColor = 0xFFFFFF     //背景色值
    private var mTextAlpha = 1f         //透明度
    private var mStrokeTextColor = 0xFFFFFF  //描边色值
    private var mOriginalText = ""
    /**
     * 3 is the value of Gravity.LEFT; getTextHtoV reads this to pad rows in vertical mode.
     */
    private var mGravity = 3

    constructor(context: Context) : super(context) {
        mTextSize = dp2px(15f, context)
        borderTextView = TextView(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        mTextSize = dp2px(15f, context)
        borderTextView = TextView(context, attributeSet)
    }

    fun setMusesLetterSpacing(letterSpace: Float) {
        this.mLetterSpacing = letterSpace

        // Input is in thousandths of an em, clamped to [-100, 10000]; for example 50 becomes 0.05.
        val realRs = letterSpace.coerceIn(-100f, 10000f) / 1000

        if (orientation == HORIZONTAL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.setLetterSpacing(realRs)
                borderTextView.letterSpacing = realRs
            }
        } else {
            super.setLineSpacing(mTextSize, realRs)
            borderTextView.setLineSpacing(mTextSize, realRs)
        }
    }

    fun setMusesLineSpacing(lineSpacing: Float) {
        this.mLineSpacing = lineSpacing

        // Example: mTextSize 45px and lineSpacing 200 give realRs 0.2, so horizontal lines get 9px
        // extra.
        val realRs = lineSpacing.coerceIn(-100f, 10000f) / 1000

        if (orientation == HORIZONTAL) {
            super.setLineSpacing(mTextSize * realRs, 1f)
            borderTextView.setLineSpacing(mTextSize * realRs, 1f)
        } else {
            // In vertical text source lines are columns inside one output line, so line spacing is
            // applied as letter spacing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                super.setLetterSpacing(realRs)
                borderTextView.letterSpacing = realRs
            }
        }
    }

    override fun setGravity(gravity: Int) {
        mGravity = gravity
        when (orientation) {
            HORIZONTAL -> {
                super.setGravity(gravity)
                borderTextView.gravity = gravity
            }
            else -> {
                super.setGravity(Gravity.LEFT)
                borderTextView.gravity = Gravity.LEFT
            }
        }
    }

    override fun setTextColor(color: Int) {
        // Example: color 0x112233 with mTextAlpha 0.5 yields 0x7F112233, since 0.5 * 255 truncates
        // to 127.
        mTextColor = color % STEP
        super.setTextColor(getAlphaColor(mTextColor, mTextAlpha))
    }

    override fun setTextSize(size: Float) {
        super.setTextSize(size)
        borderTextView.textSize = size
        // The single-argument overload is converted here as dp to get the pixel size.
        mTextSize = dp2px(size, context)
        // Spacing, stroke width and padding all scale with mTextSize, so they are re-derived after
        // every size change.
        updateRelativeAttr()
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        borderTextView.setTextSize(unit, size)
        when (unit) {
            // DIP and SP are both scaled with the dp factor; any other unit is taken as raw
            // pixels.
            TypedValue.COMPLEX_UNIT_DIP, TypedValue.COMPLEX_UNIT_SP -> mTextSize = dp2px(size, context)
            else -> mTextSize = size
        }

        updateRelativeAttr()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        borderTextView.layoutParams = params
    }

    fun setTextAlpha(textAlpha: Float) {
        mTextAlpha = textAlpha.coerceIn(0f, 1f)
        super.setTextColor(getAlphaColor(mTextColor, mTextAlpha))
    }

    override fun setBackgroundColor(color: Int) {
        mBackgroundColor = color % STEP
        super.setBackgroundColor(getAlphaColor(mBackgroundColor, mBackgroundAlpha))
    }

    fun setBackgroundAlpha(backgroundAlpha: Float) {
        mBackgroundAlpha = backgroundAlpha.coerceIn(0f, 1f)
        super.setBackgroundColor(getAlphaColor(mBackgroundColor, mBackgroundAlpha))
    }

    fun setBorderColor(borderColor: Int) {
        this.mStrokeTextColor = borderColor
        borderTextView.setTextColor(getAlphaColor(borderColor, mStrokeAlpha))
        postInvalidate()
    }

    fun setBorderAlpha(borderAlpha: Float) {
        mStrokeAlpha = borderAlpha.coerceIn(0f, 1f)
        borderTextView.setTextColor(getAlphaColor(mStrokeTextColor, mStrokeAlpha))
        postInvalidate()
    }

    /**
     * 应用字体
     */
    fun applyFont(file: File) {
        val targetPath = file.absolutePath
        val fileName = FileNameUtils.getFileBaseName(targetPath)
        // The bundle is unpacked into a sibling folder named after the file's base name; a file
        // with no parent directory throws here, outside runCatching.
        val fontDir = file.parentFile!!.child(fileName)

        // Any throw from unzip, parsing, a `!!` on a missing colour or toColor stops the remaining
        // setters and is only logged.
        runCatching {
            file.unzipTo(fontDir.absolutePath)
            val json = fontDir.child("config.json").readText()
            val art = Gson().fromJson(json, WorkArtStyle::class.java)
            art.applyDefaults()

            setTextColor(toColor(art.textColor[0]))
            setTextAlpha(art.textAlpha ?: 1f)

            setBackgroundColor(toColor(art.backgroundColor!!))
            setBackgroundAlpha(art.backgroundAlpha)

            setBorderWidth(art.borderWidth)

            setBorderColor(toColor(art.borderColor))

            setBorderAlpha(art.borderAlpha)

            //letter spacing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setMusesLetterSpacing(art.letterSpacing)
            }

            //line spacing
            setMusesLineSpacing(art.lineSpacing)

            //align
            gravity = when (art.align) {
                0 -> Gravity.LEFT
                1 -> Gravity.CENTER
                else -> Gravity.RIGHT
            }

            //shadow
            val r = art.shadowRadius
            val x = art.shadowDx
            val y = art.shadowDy
            val shadowColor = art.shadowColor!!

            setShadowLayer(
                r, x, y,
                getAlphaColor(toColor(shadowColor), art.shadowAlpha)
            )

        }.onFailure {
            MuseLog.logWarning("runSafe", it.localizedMessage ?: "")
        }
        // The extracted folder is removed whether or not the steps above succeeded.
        fontDir.deleteRecursively()
    }

    fun getImagePath(): String? {
        return getImagePath(this.width, this.height)
    }

    fun getImagePath(width: Int, height: Int): String? {
        return compressBitmapToFile(getImageBitmap(width, height))
    }


    fun getImagePathOffscreen(): String? {
        val bounds = Rect()
        // Bounds come from this view's fill paint, so the offscreen image has no outline or
        // background.
        paint.getTextBounds(text.toString(), 0, text.length, bounds)
        paint.textAlign = Paint.Align.LEFT

        val widthScale = 1.05f // 预留 5% 宽度
        val heightScale = 1.08f // 预留 8% 高度

        // Example: bounds of 200x40 give a 210x43 bitmap with the baseline at y = 38; each side is
        // at least 1px.
        val textWidth = (bounds.width() * widthScale).toInt().coerceAtLeast(1)
        val textHeight = (bounds.height() * heightScale).toInt().coerceAtLeast(1)

        val bitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val baselineY = bounds.height() * 0.95f
        canvas.drawText(text.toString(), 0f, baselineY, paint)
        return compressBitmapToFile(bitmap)
    }

    /**
     * 设置描边
     */
    fun setBorderWidth(borderWidth: Int) {
        this.mSetBorderWidth = borderWidth
        // Clamped to 0..200 thousandths of the text size; 100 with mTextSize 45px gives a 4.5px
        // stroke.
        this.mStrokeWidth = borderWidth.coerceIn(0, 200) / 1000f * mTextSize
        borderTextView.paint.strokeWidth = mStrokeWidth
        postInvalidate()
    }

    /**
     * 设置左、上、右、下边距
     */
    private fun setDefaultPadding(textSize: Float) {
        // Example: 45px text gives 11px on the left and right; top and bottom stay 0.
        val padding: Int = (textSize / 4).toInt()
        setPadding(padding, 0, padding, 0)
        borderTextView.setPadding(padding, 0, padding, 0)
    }

    /**
     * 调换字间距、行间距
     */
    private fun swapSpacing() {
        val temp = mLetterSpacing
        mLetterSpacing = mLineSpacing
        mLineSpacing = temp

        setMusesLetterSpacing(mLetterSpacing)
        setMusesLineSpacing(mLineSpacing)
    }

    /**
     * Parses hex after an optional "#"; eight-digit values above 7FFFFFFF overflow Int and throw
     * NumberFormatException.
     */
    private fun toColor(colorString: String): Int {
        return colorString.removePrefix("#").toInt(16)
    }

    private fun updateRelativeAttr() {
        setMusesLetterSpacing(mLetterSpacing)
        setMusesLineSpacing(mLineSpacing)
        setBorderWidth(mSetBorderWidth)
        setDefaultPadding(mTextSize)
    }

    /**
     * Writes a PNG at quality 100 into the overlay file-manager folder; returns null when that
     * folder or the bitmap is missing or the write throws.
     */
    @SuppressLint("WrongThread")
    private fun compressBitmapToFile(bitmap: Bitmap?): String? {
        val targetDir = context.getOverlayNleFileManagerDir()
        if (targetDir == null || targetDir.absolutePath == null) {
            return null
        }
        if (bitmap == null) {
            return null
        }
        // The file name comes from the bitmap hash.
        val targetPath = targetDir.absolutePath + "/" + (if (bitmap == null) 0 else bitmap.hashCode()) + ".png"
        val result = runCatching {
            val fileOutputStream = FileOutputStream(targetPath)
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        }.onFailure { it.printStackTrace() }

        // This path is returned only if writing succeeded.
        return if (result.isSuccess) targetPath else null
    }

    private fun getImageBitmap(width: Int, height: Int): Bitmap? {
        var bitmap: Bitmap? = null

        // A zero or negative width or height makes createBitmap throw; the error is printed and
        // null is returned, so getImagePath then returns null.
        runCatching {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            if (bitmap == null) {
                throw NullPointerException()
            }
            val canvas = Canvas(bitmap!!)
            // draw runs the full view pipeline, including onDraw, so the captured image holds
            // background, outline and fill.
            draw(canvas)
        }.onFailure { it.printStackTrace() }

        return bitmap
    }

    private fun getAlphaColor(color: Int, alphaValue: Float): Int {
        // alphaValue is expected in 0..1 and is truncated; only the low 24 bits of color are kept.
        val alpha = (alphaValue * 0xFF).toInt()
        val red = (color and 0xFF0000) shr 16
        val green = (color and 0x00FF00) shr 8
        val blue = color and 0x0000FF
        return Color.argb(alpha, red, green, blue)
    }


    private fun dp2px(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // TextView's own constructor may call setTypeface before borderTextView is assigned, so
        // the safe call skips the mirror then.
        borderTextView?.typeface = tf
    }

    fun setMusesText(text: String) {
        this.mOriginalText = text

        if (orientation == HORIZONTAL) {
            setText(text)
            borderTextView.text = mOriginalText
        } else {
            // The transposed text is given to both views so the outline matches the fill character
            // for character.
            val sb = getTextHtoV(text)

            setText(sb)
            borderTextView.text = sb
        }

        invalidate()
    }

    /**
     * Reapplied on every draw so the border paint always has stroke style and the current width,
     * colour and gravity.
     */
    private fun initView() {
        val textPaint: TextPaint = borderTextView.paint
        textPaint.strokeWidth = mStrokeWidth  // 描边宽度
        textPaint.style = Paint.Style.STROKE
        textPaint.isAntiAlias = true
        textPaint.strokeJoin = Paint.Join.ROUND // 描边拐角
        textPaint.strokeCap = Paint.Cap.ROUND

        borderTextView.setTextColor(getAlphaColor(mStrokeTextColor, mStrokeAlpha))
        borderTextView.gravity = gravity
    }

    override fun onDraw(canvas: Canvas) {
        initView()

        // The outline is drawn first so the fill text drawn by super covers its inner half,
        // leaving only the outer edge visible.
        borderTextView.draw(canvas)
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Gives the border view the same bounds so both texts line up.
        borderTextView.layout(left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Keeps the border text in step with text set through plain setText before both views
        // measure with the same specs.
        if (borderTextView.text == null || borderTextView.text != this.text) {
            borderTextView.text = this.text
            postInvalidate()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        borderTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun getTextHtoV(strText: String?): String {
        val arrText = strText!!.split("\n").toTypedArray()
        val intRowCount = arrText.size
        val arrTextTemp = arrayOfNulls<CharArray>(intRowCount)
        var intColCount = 0

        // create a 2-D array to store multi-lined Text
        for (intRow in 0 until intRowCount) {
            arrTextTemp[intRow] = arrText[intRow].toCharArray()
            if (arrText[intRow].length > intColCount) intColCount = arrText[intRow].length
        }

        // Fill the Text with Space
        for (intRow in 0 until intRowCount) {
            // RIGHT pads the full gap with leading spaces and CENTER pads half of it, rounded
            // down; other gravities leave the row short.
            if (arrText[intRow].length < intColCount) {
                val distance: Int = intColCount - arrText[intRow].length

                when (mGravity) {
                    Gravity.RIGHT -> {
                        for (i in 0 until distance)
                            arrText[intRow] = ' ' + arrText[intRow]

                        arrTextTemp[intRow] = arrText[intRow].toCharArray()
                    }

                    Gravity.CENTER -> {
                        for (i in 0 until distance / 2)
                            arrText[intRow] = ' ' + arrText[intRow]

                        arrTextTemp[intRow] = arrText[intRow].toCharArray()
                    }
                }

            }
        }

        val stringBuilder = StringBuilder()

        // 反过来读取二维数组，即竖读,从左至右
        for (i in 0 until intColCount) {
            for (j in 0 until intRowCount) {
                // Short rows are filled with a full-width space so the columns keep their width.
                val tmp: Char = if (i < arrTextTemp[j]!!.size) arrTextTemp[j]!![i] else '　'

                stringBuilder.append(tmp)

                if (j < intRowCount - 1) {
                    stringBuilder.append(' ')
                }
            }
            stringBuilder.append("\n")
        }
        return stringBuilder.toString()
    }

    /**
     * Restores white opaque text, a transparent background, no outline and no shadow.
     */
    fun resetFont() {
        setTextColor(toColor("#FFFFFF"))
        setTextAlpha(1f)

        setBackgroundAlpha(0f)
        setBackgroundColor(toColor("#FFFFFF"))

        setBorderWidth(0)
        setBorderAlpha(0f)
        setBorderColor(toColor("#FFFFFF"))

        this.setShadowLayer(0f, 0f, 0f, Color.BLACK)
    }

    /**
     * Sets fixed sizes on both views so they measure identically.
     */
    fun setTextViewSize(viewWidth: Int, viewHeight: Int) {
        super.setWidth(viewWidth)
        super.setHeight(viewHeight)
        borderTextView.width = viewWidth
        borderTextView.height = viewHeight

        postInvalidate()
    }
}
