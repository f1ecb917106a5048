/*
 * Rounds each corner of a FrameLayout independently by clipping its own drawing to a
 * rounded-rectangle path and masking its children's pixels outside that path. Radii come from XML
 * attributes or setRadius, and every change rebuilds the path. onSizeChanged sets the path's
 * bounds to the view inset by its padding. dispatchDraw draws the children into an offscreen
 * layer, then paints a mask whose blend mode depends on the API level.
 */
package com.iqiyi.acg.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.velreren.baselib.utils.ui.DensityUtils

/**
 * 圆角的framelayout，支持四个圆角分别设置
 */
class RoundCornerFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomLeftRadius = 0f
    private var bottomRightRadius = 0f
    /**
     * Bounds of the rounded path. They stay empty until the first onSizeChanged, so a path built
     * earlier has zero size.
     */
    private lateinit var mRectF: RectF
    private lateinit var mClipPath: Path
    private lateinit var mPaint: Paint

    init {
        initPaint()
        readAttributes(context, attrs)
    }

    private fun initPaint() {
        mRectF = RectF()
        mClipPath = Path()
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.WHITE
        // From API 26 the area outside the path is drawn with DST_OUT, which erases it. Below
        // that, the path itself is drawn with DST_IN, which keeps only what lies inside.
        mPaint.xfermode =
            PorterDuffXfermode(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) PorterDuff.Mode.DST_OUT else PorterDuff.Mode.DST_IN)
    }

    private fun updateClipPath() {
        mClipPath.reset()
        // Android reads the eight values as x/y pairs starting at top-left and going clockwise, so
        // bottom-right comes before bottom-left.
        mClipPath.addRoundRect(
            mRectF, floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            ), Path.Direction.CCW
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The layer confines the blend-mode mask to the children drawn here, so pixels behind this
        // view are not erased.
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        drawOutsideMask(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(mClipPath)
        super.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 200x100 view with 10px padding on every side gets bounds from (10,10) to
        // (190,90).
        mRectF.left = paddingStart.toFloat()
        mRectF.top = paddingTop.toFloat()
        mRectF.right = (w - paddingEnd).toFloat()
        mRectF.bottom = (h - paddingBottom).toFloat()
        updateClipPath()
    }

    /**
     * 四个角圆角为同一个半径
     *
     * @param radiusDp 半径，单位 dp
     */
    fun setRadius(radiusDp: Float) {
        val radius = DensityUtils.dpToPxFloat(radiusDp)
        setRadius(radius, radius, radius, radius)
    }

    /**
     * Radii here are in pixels, unlike the one-argument overload. They take effect at once because
     * the path is rebuilt and the view redrawn.
     */
    fun setRadius(radiusTopLeft: Float, radiusTopRight: Float, radiusBottomLeft: Float, radiusBottomRight: Float) {
        topLeftRadius = radiusTopLeft
        topRightRadius = radiusTopRight
        bottomLeftRadius = radiusBottomLeft
        bottomRightRadius = radiusBottomRight
        updateClipPath()
        invalidate()
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner)
        if (typedArray != null) {
            val allR = typedArray.getDimension(R.styleable.RoundCorner_allRadius, 0f)
            topLeftRadius = allR
            topRightRadius = topLeftRadius
            bottomLeftRadius = topRightRadius
            bottomRightRadius = bottomLeftRadius
            // allRadius is the default for each corner, and any corner attribute that is given
            // overrides it. For example, allRadius 8 with topLeftRadius 0 gives corners of 0, 8, 8
            // and 8.
            topLeftRadius = typedArray.getDimension(R.styleable.RoundCorner_topLeftRadius, allR)
            topRightRadius = typedArray.getDimension(R.styleable.RoundCorner_topRightRadius, topRightRadius)
            bottomLeftRadius = typedArray.getDimension(R.styleable.RoundCorner_bottomLeftRadius, bottomLeftRadius)
            bottomRightRadius = typedArray.getDimension(R.styleable.RoundCorner_bottomRightRadius, bottomRightRadius)
            typedArray.recycle()
            updateClipPath()
        }
    }

    private fun drawOutsideMask(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val outsideMaskPath = Path()
            outsideMaskPath.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CCW)
            outsideMaskPath.op(mClipPath, Path.Op.DIFFERENCE)
            canvas.drawPath(outsideMaskPath, mPaint)
        } else {
            canvas.drawPath(mClipPath, mPaint)
        }
    }
}
