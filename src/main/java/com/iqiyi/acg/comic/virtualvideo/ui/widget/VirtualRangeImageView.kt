/*
 * Provides a range selector drawn with a nine-patch border, whose width the user changes by
 * dragging its left or right edge. Durations become pixel widths through mTimeSizeUnit. The layout
 * width always includes mEdgePadding on both sides, and getVisibleWidth and getLeftEdge remove it
 * again. Each drag step clamps the width between the minimum and maximum, keeps the edges inside
 * the parent and attachView, then moves the width and margins together and reports the change to
 * DragListener. A toast at each limit is shown once until a larger movement re-arms it.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.drawable.RoundedNinePatchDrawable
import com.iqiyi.acg.comic.virtualvideo.R
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.baseutils.ToastUtils

class VirtualRangeImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var attachView: View? = null
    var mDragListener: DragListener? = null
    /**
     * Width in px of the touch band at each edge that starts a drag; set to 18 dp in init.
     */
    var mEnableAreaSize = 0
    private var mExtraWidth = 0
    private var mEdgePadding = 0
    /**
     * Only this setter recomputes the range, so minDuration and maxDuration must be set before it.
     * It also needs layoutParams to exist, so it must be set after the view has them.
     */
    var mTimeSizeUnit = 1f
        set(value) {
            field = value
            updateSizeRange()
        }

    var maxDuration = 1000
    var minDuration = 1000

    private var isLeftSide = true
    private var dragging = false
    private var lastTouchX = 0f

    private var minTipShown = false
    private var maxTipShown = false
    private var maxWidth = 0
    private var minWidth = 0

    init {
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.acg_capture_border_test)
        val nd = NinePatchDrawable(resources, bitmap, bitmap.ninePatchChunk, Rect(), null)
        val borderDrawable = RoundedNinePatchDrawable(nd)
        setImageDrawable(borderDrawable)

        mEnableAreaSize = DensityUtils.dpToPx(context, 18f)
        mEdgePadding = DensityUtils.dpToPx(context, 14f)
        // Padding on both sides: with 14 dp per side, the layout is 28 dp wider than the visible
        // range.
        mExtraWidth = mEdgePadding * 2
    }

    fun getVisibleWidth(): Int {
        return layoutParams.width - mExtraWidth
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action?.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                lastTouchX = event.rawX

                // A press in the middle clears dragging, and the false return makes the view
                // decline the rest of that gesture.
                if (lastTouchX <= left + mEnableAreaSize) {
                    isLeftSide = true
                    mDragListener?.onDragStart()
                } else if (lastTouchX >= right - mEnableAreaSize) {
                    isLeftSide = false
                    mDragListener?.onDragStart()
                } else {
                    dragging = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    adjustWidth((event.rawX - lastTouchX).toInt())
                }
                lastTouchX = event.rawX
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastTouchX = 0f
                dragging = false
                mDragListener?.onDragEnd()
            }
        }

        return dragging
    }

    private fun adjustWidth(rawDiff: Int) {
        var diff = rawDiff
        if (diff == 0) return

        // On the left edge, moving the finger left (negative raw delta) must widen the range, so
        // the sign is flipped. A raw delta of -20 becomes +20.
        if (isLeftSide) diff *= -1
        // These exact-equality checks work because the clamping below lands the width exactly on
        // each bound.
        if (layoutParams.width == maxWidth + mExtraWidth && diff > 0) {
            // max already
            if (!maxTipShown) {
                ToastUtils.show(context, "最多只能选择15s的视频")
                maxTipShown = true
            }
            return
        } else if (layoutParams.width == minWidth + mExtraWidth && diff < 0) {
            // min already
            if (!minTipShown) {
                ToastUtils.show(context, "最少只能选择3s的视频")
                minTipShown = true
            }
            return
        }

        // 拖动幅度较大时重置提示状态
        if (Math.abs(diff) > 10) {
            if (maxTipShown) {
                maxTipShown = false
            }
            if (minTipShown) {
                minTipShown = false
            }
        }

        // The step is trimmed so the width stops exactly at a bound. With a max layout width of
        // 328 px, a current width of 320 and diff 20, diff becomes 8.
        if (layoutParams.width + diff >= (maxWidth + mExtraWidth)) {
            diff = maxWidth + mExtraWidth - layoutParams.width
        } else if (layoutParams.width + diff <= minWidth + mExtraWidth) {
            diff = minWidth + mExtraWidth - layoutParams.width
        }

        // 边不能跨出可选区域
        if (isLeftSide) {
            // The left edge may move out by at most its own left offset, which stops it at the
            // parent's left side.
            if ((left - diff) <= 0) {
                diff = left
            }
        } else {
            if (right + diff >= (parent as View).right) {
                diff = (parent as View).right - right
            } else if (diff > 0) {
                attachView?.let {
                    val realRight = diff + right - mEdgePadding
                    if (realRight > it.right) {
                        diff = it.right - (right - mEdgePadding)
                    }
                }
            }
        }

        if (diff == 0) return

        // Width and margin change by the same amount so the opposite edge stays put. Widening the
        // left edge by 20 lowers leftMargin by 20, and widening the right edge by 20 lowers
        // rightMargin by 20.
        layoutParams.width += diff
        layoutParams = (layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            if (isLeftSide) {
                leftMargin -= diff
            } else {
                rightMargin += -diff
            }
        }
        invalidate()
        mDragListener?.onWidthChanged(isLeftSide, diff)
    }

    private fun updateSizeRange() {
        minWidth = (minDuration * mTimeSizeUnit).toInt()
        maxWidth = (maxDuration * mTimeSizeUnit).toInt()
        // The starting width is the larger of the two bounds plus the padding. With minDuration
        // 3000, maxDuration 15000 and mTimeSizeUnit 0.02, minWidth is 60, maxWidth is 300, and the
        // width starts at 300 plus mExtraWidth. Reassigning layoutParams makes the view lay out
        // again.
        layoutParams.width = minWidth.coerceAtLeast(maxWidth) + mExtraWidth
        layoutParams = layoutParams
        invalidate()
    }

    fun getLeftEdge(): Int {
        return left + mEdgePadding
    }


    /**
     * Receives drag start and end, and each applied width change with its sign and side, so the
     * caller can follow the selected range.
     */
    interface DragListener {

        /**
         * isLeft 为是否拖动左边缘，widthDelta 为宽度变化量
         */
        fun onWidthChanged(isLeft: Boolean, widthDelta: Int)

        fun onDragStart()

        fun onDragEnd()
    }
}
