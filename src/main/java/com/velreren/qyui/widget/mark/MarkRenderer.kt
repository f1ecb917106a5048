/*
 * Base for badges drawn on top of a host view. bind stores the mark and hands it to the subclass's
 * onBind, which loads content and reports its size through updateSize. The host then calls draw,
 * which saves the canvas, shifts it by the style's position and margins, lets the subclass paint
 * at (0,0) and restores the canvas. Until updateSize has given both sizes above zero, no shift is
 * applied.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

/**
 * 角标渲染类
 * @param view 渲染目标
 */
abstract class MarkRenderer(val view: View) {
    protected var markWidth = 0

    protected var markHeight = 0

    var mark: QYCMark? = null
        private set

    fun bind(data: QYCMark, attached: Boolean) {
        mark = data
        onBind(data, attached)
    }

    /**
     * 绘制输出。
     */
    fun draw(canvas: Canvas) {
        if (view.visibility == View.GONE) return
        val saveCount = canvas.save()
        applyGravity(canvas)
        drawMark(canvas)
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * 角标渲染
     */
    abstract fun drawMark(canvas: Canvas)

    /**
     * 角标点击事件判定。
     */
    open fun hitTest(e: MotionEvent): Boolean {
        return false
    }

    /**
     * 应用样式。
     */
    private fun applyGravity(canvas: Canvas) {
        val style = mark?.style ?: return
        if (markHeight <= 0 || markWidth <= 0) {
            return
        }
        // Example for TOP|END: canvas width 200, badge width 36 and marginRight 8 give x = 200 -
        // 36 - 8 = 156. Plain BOTTOM ignores the margins, and NO_GRAVITY or any other value leaves
        // the canvas unshifted.
        val vWidth = canvas.width
        val vHeight = canvas.height
        when (style.pos) {
            QYCMarkStyle.TOP_START -> {
                canvas.translate(style.marginLeft.toFloat(), style.marginTop.toFloat())
            }
            Gravity.TOP or Gravity.END -> {
                canvas.translate(
                    vWidth - markWidth - style.marginRight.toFloat(),
                    style.marginTop.toFloat()
                )
            }
            Gravity.BOTTOM or Gravity.START -> {
                canvas.translate(
                    style.marginLeft.toFloat(),
                    vHeight - markHeight - style.marginBottom.toFloat()
                )
            }
            Gravity.BOTTOM or Gravity.END -> {
                canvas.translate(
                    vWidth - markWidth - style.marginRight.toFloat(),
                    vHeight - markHeight - style.marginBottom.toFloat()
                )
            }
            Gravity.BOTTOM -> {
                canvas.translate(0f, vHeight - markHeight.toFloat())
            }
        }
    }

    /**
     * 角标数据绑定。
     */
    abstract fun onBind(data: QYCMark, attached: Boolean)

    fun updateSize(width: Int, height: Int, needInvalidate: Boolean) {
        markWidth = width
        markHeight = height
        // postInvalidate can be called from any thread; a zero size or needInvalidate set to false
        // stores the size without a redraw.
        if (markHeight > 0 && markWidth > 0 && needInvalidate) {
            view.postInvalidate()
        }
    }
}
