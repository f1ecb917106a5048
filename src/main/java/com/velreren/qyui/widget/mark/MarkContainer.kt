/*
 * Builds the corner marks of a host view, draws them and routes touches to them. updateMarks
 * discards the previous marks, picks a renderer for each of four optional marks by its type, gives
 * it a fixed gravity, margins and radii, binds it and adds it to one list. List order is draw
 * order, so earlier entries sit beneath later ones, and handleTouchEvent hit-tests in the same
 * order. Until updateMarks runs, draw and handleTouchEvent see an empty list.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import com.velreren.qyui.component.R
import com.velreren.qyui.style.unit.Sizing

class MarkContainer(private val parent: View) {
    /**
     * Renderers in draw and hit-test order. The list is rebuilt from scratch on every updateMarks
     * call.
     */
    private val children = ArrayList<MarkRenderer>()

    private var canvas: Canvas? = null

    fun draw(canvas: Canvas?) {
        this.canvas = canvas
        if (canvas != null) {
            children.forEach {
                it.draw(canvas)
            }
        }
    }

    /**
     * Returns whether any renderer was added. For example, a lone type 2 rightMark yields a shadow
     * plus a text mark and true, and four null marks yield false.
     */
    fun updateMarks(parent: View,
                    leftMark: QYCMark?,
                    topMark: QYCMark?,
                    bottomMark: QYCMark?,
                    rightMark: QYCMark?): Boolean {
        children.clear()
        // A type 4 left mark adds two renderers, a mask and the mark itself. Types 1 and 4 exclude
        // each other because both test the same field.
        if (leftMark?.type == 4) {
            addMaskAndMark(parent, leftMark)
        }
        // 左侧
        if (leftMark?.type == 1) {
            val renderer = RoundedMarkRenderer(parent)
            val marginTop = Sizing.obtain("10px").size.toInt()
            val marginLeft = Sizing.obtain("10px").size.toInt()
            leftMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.START or Gravity.TOP,
                    marginLeft = marginLeft,
                    marginTop = marginTop
            ))
            renderer.bind(leftMark, false)
            children += renderer
        }

        // Set whenever a TextMark or BadgeTextMark is added, and decides whether the shadow layer
        // is inserted.
        var hasRightTopText = false
        // 左下角
        if (topMark?.type == 2) {
            val renderer = TextMark(parent)
            topMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.START or Gravity.BOTTOM,
                    marginLeft = Sizing.obtain("12px").size.toInt(),
                    marginBottom = Sizing.obtain("12px").size.toInt()
            ))
            renderer.bind(topMark, false)
            children.add(renderer)
            hasRightTopText = true
        }
        // 左下角
        if (topMark?.type == 1) {
            // All four corners get the same radius value.
            val renderer = RoundedMarkRenderer(parent)
            val halfWidth = Sizing.obtain("6px").size
            topMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.START or Gravity.BOTTOM,
                    marginLeft = Sizing.obtain("12px").size.toInt(),
                    marginBottom = Sizing.obtain("12px").size.toInt(),
                    radiusTopLeft = halfWidth,
                    radiusTopRight = halfWidth,
                    radiusBottomLeft = halfWidth,
                    radiusBottomRight = halfWidth
            ))
            renderer.bind(topMark, false)
            children += renderer
        }
        // 右上角
        if (bottomMark?.type == 1) {
            val renderer = RoundedMarkRenderer(parent)
            val bottomLeftRadius = Sizing.obtain("12px").size
            val topRightRadius = Sizing.obtain("12px").size
            bottomMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.END or Gravity.TOP,
                    radiusTopRight = topRightRadius,
                    radiusBottomLeft = bottomLeftRadius
            ))
            renderer.bind(bottomMark, false)
            children += renderer
        }
        // 右下角
        if (rightMark?.type == 2) {
            val renderer = TextMark(parent)
            rightMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.END or Gravity.BOTTOM,
                    marginRight = Sizing.obtain("12px").size.toInt(),
                    marginBottom = Sizing.obtain("12px").size.toInt()
            ))
            renderer.bind(rightMark, false)
            children += renderer
            hasRightTopText = true
        }
        // 右下角
        if (rightMark?.type == 3) {
            val renderer = BadgeTextMark(parent)
            rightMark.setStyle(QYCMarkStyle(
                    gravity = Gravity.END or Gravity.BOTTOM,
                    marginRight = Sizing.obtain("12px").size.toInt(),
                    marginBottom = Sizing.obtain("8px").size.toInt()
            ))
            renderer.bind(rightMark, false)
            children += renderer
            hasRightTopText = true
        }

        // 底部有文字角标时，在最底层加一层遮罩
        if (hasRightTopText) {
            val renderer = ShadowMarkRenderer(parent)
            val mark = QYCMark(2, null)
            mark.setStyle(QYCMarkStyle(gravity = Gravity.BOTTOM))
            renderer.bind(mark, false)
            // Inserted at index 0 after the other marks are chosen, so it is drawn first, beneath
            // all of them.
            children.add(0, renderer)
        }

        return children.isNotEmpty()
    }

    /**
     * The mask is added before the mark so it is drawn underneath. The mask has no margins, while
     * the mark is inset by 10px on both axes.
     */
    private fun addMaskAndMark(parent: View, mark: QYCMark) {
        // Refers to the drawable by a res-scheme URI whose path is its integer resource id.
        val maskUri = Uri.Builder()
                .scheme("res")
                .path(R.drawable.qyc_collection_img_mask.toString())
                .build()
        val mask = QYCMark(1, maskUri.toString())
        val maskRenderer = RoundedMarkRenderer(parent)
        mask.setStyle(QYCMarkStyle(gravity = Gravity.START or Gravity.TOP))
        maskRenderer.bind(mask, false)
        children.add(maskRenderer)

        val renderer = BitmapMarkRenderer(parent)
        val marginTop = Sizing.obtain("10px").size.toInt()
        val marginLeft = Sizing.obtain("10px").size.toInt()
        mark.setStyle(QYCMarkStyle(
                gravity = Gravity.START or Gravity.TOP,
                marginLeft = marginLeft,
                marginTop = marginTop
        ))
        renderer.bind(mark, false)
        children += renderer
    }

    /**
     * 处理触摸事件，命中可点击的角标时触发其点击回调
     * @param exp 为 true 时只判断是否命中角标，不触发点击
     * @return Boolean
     */
    fun handleTouchEvent(e: MotionEvent, exp: Boolean = false): Boolean {
        // Only the first renderer whose hitTest accepts the event is used. Later renderers are
        // never tried, even if this one has no click callback.
        val renderer = children.firstOrNull { it.hitTest(e) }
        return when {
            renderer == null -> false
            // With exp set, any hit counts, whether or not the mark is clickable.
            exp -> true
            else -> {
                // A renderer with no mark, or a mark with no callback, returns false, so the event
                // is not reported as consumed.
                val mark = renderer.mark?.takeIf { it.onClickEventCall != null } ?: return false
                mark.onClickEventCall?.invoke(mark)
                true
            }
        }
    }

}
