/*
 * Draws a step-progress track over a row of RecyclerView children. It draws a background line from
 * the first to the last non-GONE child, then a progress line whose length depends on how many
 * nodes in nodeList are done (processCount >= limitPerDay) and on currentTime, then a done or
 * not-done bitmap centred over each visible child. All three are drawn in onDrawOver inside a band
 * of height decorationHeight, after the canvas is shifted down to the first child's vertical
 * middle plus marginCenter. nodeList must follow adapter order, because node state is looked up by
 * adapter position.
 */
package com.iqiyi.commonwidget.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.commonwidget.R
import com.iqiyi.dataloader.beans.task.TaskListBean

class QuestNodeItemDecoration(private val marginCenter: Float = DensityUtils.dpf(9f)) : RecyclerView.ItemDecoration() {
    var nodeList: List<TaskListBean.GroupListBean>? = null
    /**
     * These insets shorten both ends of the progress line only. Inside the parent.run blocks of
     * drawBackground, the name paddingStart refers to the RecyclerView's own padding instead.
     */
    var paddingStart = DensityUtils.dpf(2.5f)
    var paddingEnd = DensityUtils.dpf(2.5f)

    /**
     * Changing bgHeight only changes decorationHeight. The paint stroke widths stay fixed.
     */
    var bgHeight = DensityUtils.dpf(6f)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            computerHeight()
        }

    private val mBgPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.parseColor("#FFECEBF0")
            strokeWidth = DensityUtils.dpf(6f)
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val mProgressPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = Color.parseColor("#FF8F66FF")
            strokeWidth = DensityUtils.dpf(3f)
            style = Paint.Style.FILL_AND_STROKE
            strokeCap = Paint.Cap.ROUND
        }
    }

    private val mNodePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    /**
     * Both bitmaps are decoded from the application context. The init block calls computerHeight,
     * so both are decoded as soon as the decoration is constructed.
     */
    private val doneBitmap: Bitmap by lazy{
        BitmapFactory.decodeResource(AppGlobals.appContext.resources, R.drawable.common_widget_ic_done)
    }
    private val noDoneBitmap: Bitmap by lazy{
        BitmapFactory.decodeResource(AppGlobals.appContext.resources, R.drawable.common_widget_ic_nodone)
    }

    private var decorationHeight: Float = 0f
    var currentTime = 0

    init {
        computerHeight()
    }

    private fun computerHeight() {
        // The band height is the largest of bgHeight and the two bitmap heights. For example, a
        // bgHeight of 18 with bitmaps of 48 and 42 gives 48.
        decorationHeight = bgHeight.coerceAtLeast(noDoneBitmap.height.coerceAtLeast(doneBitmap.height).toFloat())
    }

    private fun drawBackground(c: Canvas, parent: RecyclerView) {
        val childStart = parent.run {
            // Falls back to the parent's padding on either end when no child is non-GONE.
            var childStart = paddingStart
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE){
                    childStart = child.left
                    break
                }
            }
            childStart
        }
        val width = parent.run {
            var childEnd = width - paddingEnd
            for (i in childCount - 1 downTo 0) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE){
                    childEnd = child.right
                    break
                }
            }
            childEnd
        }
        c.drawLine(childStart.toFloat(), decorationHeight / 2f, width.toFloat(), decorationHeight / 2f, mBgPaint)
    }

    /**
     * State is looked up by adapter position, not child index.
     */
    private fun drawNode(c: Canvas, parent: RecyclerView) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child != null && child.visibility == View.VISIBLE) {
                // A child without an adapter position yields -1, and isDoneNode returns false for
                // it, so it gets the not-done bitmap.
                val currentNodeBitmap = getNodeBitmap(parent.getChildAdapterPosition(child))
                // Centres the bitmap horizontally on the child and vertically within the band.
                val centerOffsetBitmapLeft = (child.width - currentNodeBitmap.width) / 2f
                val centerOffsetBitmapTop = (decorationHeight - currentNodeBitmap.height) / 2f
                c.drawBitmap(currentNodeBitmap, child.left + centerOffsetBitmapLeft, centerOffsetBitmapTop, mNodePaint)
            }
        }
    }

    private fun drawProgress(c: Canvas, parent: RecyclerView) {
        val nodeListBak = nodeList?:return
        val childStart = parent.run {
            // If no child qualifies, the width stays 0 and the check below returns without
            // drawing.
            var childStart = parent.paddingStart + this@QuestNodeItemDecoration.paddingStart
            var width = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child?.visibility != View.GONE){
                    childStart = child.left + this@QuestNodeItemDecoration.paddingStart
                    width = child.width
                    break
                }
            }
            Pair(childStart, width)
        }

        // Every step is assumed to be as wide as the first non-GONE child.
        if (childStart.second <= 0){
            return
        }

        // Counts done nodes across the whole nodeList, not just the visible children.
        fun getDoneTaskSize(): Int {
            var size = 0
            nodeListBak.forEach {
                if (it.processCount >= it.limitPerDay) {
                    size++
                }
            }
            return size
        }

        // With step width w = 200 and 5 nodes of which 2 are done, a positive currentTime gives
        // 100 + 200 * 1.5 = 400, and otherwise 300. With none done, it gives 50 if currentTime >
        // 60, otherwise 0 and no line. An empty nodeList matches the 0 branch before the size
        // branch.
        val progressLength = when (getDoneTaskSize()) {
            0 -> {
                if (currentTime > 60){
                    childStart.second * 0.25f
                }else{
                    0f
                }
            }
            nodeListBak.size -> {
                if (currentTime > 0){
                    childStart.second * 0.5f + childStart.second * (getDoneTaskSize() - 1 + 0.5f)
                }else{
                    childStart.second * 0.5f + childStart.second * (getDoneTaskSize() - 1 + 0.5f)
                }
            }
            else -> {
                if (currentTime > 0){
                    childStart.second * 0.5f + childStart.second * (getDoneTaskSize() - 1 + 0.5f)
                }else{
                    childStart.second * (getDoneTaskSize() - 1 + 0.5f)
                }
            }
        }

        if (progressLength > 0){
            // The line starts at the first child's left plus paddingStart and is shortened by both
            // insets. For example, a left of 0, insets of 7.5 and a length of 400 run from 7.5 to
            // 392.5.
            c.drawLine(childStart.first.toFloat(), decorationHeight / 2f, childStart.first.toFloat() + progressLength - paddingStart - paddingEnd, decorationHeight / 2f, mProgressPaint)
        }

    }

    private fun getNodeBitmap(position: Int): Bitmap {
        return if (isDoneNode(position)){
            doneBitmap
        }else{
            noDoneBitmap
        }
    }

    /**
     * A null or empty list, or an out-of-range position, counts as not done.
     */
    private fun isDoneNode(position: Int): Boolean {
        nodeList?.let {
            if (it.isNotEmpty() && position >= 0 && position < it.size) {
                val processCount = it[position].processCount
                val goalProcess = it[position].limitPerDay
                if (processCount >= goalProcess) {
                    return true
                }
            }
        }
        return false
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Nothing is drawn while the RecyclerView is measuring or in pre-layout.
        if (state.isMeasuring || state.isPreLayout){ return }

        // For example, a child height of 120 and a marginCenter of 27 give an offset of 87. With
        // no non-GONE child the offset is 0.
        val centerYOffset = parent.run {
            var height = 0f
            for (i in 0  until childCount) {
                val child = getChildAt(i)
                if (child.visibility != View.GONE){
                    height = child.height / 2f + marginCenter
                    break
                }
            }
            height
        }
        // save and restore keep the translation from leaking into later drawing. Nodes are drawn
        // last so their bitmaps cover both lines.
        c.save()
        c.translate(0f, centerYOffset)
        drawBackground(c, parent)
        drawProgress(c, parent)
        drawNode(c, parent)
        c.restore()
    }


}
