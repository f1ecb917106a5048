/*
 * Draws a mark overlay onto a host view's canvas and pools the text views that marks use. A
 * subclass gets its data through bindMark, which stores it and then calls onBindMark. draw moves
 * the canvas by the mark style's gravity and margins, calls onDraw, and then restores the canvas.
 * setMarkSize must give a positive width and height first, or no move happens. The companion holds
 * a shared paint, a shared corner treatment and one text-view pool per type: acquire takes a view
 * from a pool or builds one, recycle returns views, and preCacheMark fills the pools on an
 * executor once.
 */
package com.velreren.qyui.widget.mark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.google.android.material.shape.RoundedCornerTreatment
import com.velreren.qyui.component.QYControlImageView
import com.velreren.qyui.component.QYControlTextView
import com.velreren.qyui.component.token.ShadowTokens
import com.velreren.qyui.utils.SimplePool
import java.util.concurrent.ConcurrentHashMap

abstract class BaseQYMarkView(parent: View) {
    val view = parent
    var mark: QYCMark? = null
    var text = ""
    var markWidth = 0
    var markHeight = 0
    val matrix: Matrix by lazy {
        Matrix()
    }


    /**
     * The offset is worked out from the canvas size. For example, with END or TOP, canvas width
     * 300, markWidth 80 and marginRight 10, x moves by 210. Any gravity outside the five
     * combinations listed, such as CENTER or START alone, gives no move. Plain BOTTOM pins the
     * mark to the left edge and ignores the margins.
     */
    private fun translateByGravity(canvas: Canvas, style: QYCMarkStyle?) {
        // With no style, or a size of zero or less, the mark is drawn at the canvas origin.
        if (style == null || markWidth <= 0 || markHeight <= 0) return
        val width = canvas.width
        val height = canvas.height
        val gravity = style.gravity
        when (gravity) {
            Gravity.START or Gravity.TOP -> {
                canvas.translate(style.marginLeft.toFloat(), style.marginTop.toFloat())
            }
            Gravity.END or Gravity.TOP -> {
                canvas.translate(
                    width - markWidth - style.marginRight.toFloat(),
                    style.marginTop.toFloat()
                )
            }
            Gravity.START or Gravity.BOTTOM -> {
                canvas.translate(
                    style.marginLeft.toFloat(),
                    height - markHeight - style.marginBottom.toFloat()
                )
            }
            Gravity.END or Gravity.BOTTOM -> {
                canvas.translate(
                    width - markWidth - style.marginRight.toFloat(),
                    height - markHeight - style.marginBottom.toFloat()
                )
            }
            Gravity.BOTTOM -> {
                canvas.translate(0F, (height - markHeight).toFloat())
            }
        }
    }

    /**
     * The mark is stored before onBindMark runs, so a subclass can read it during binding, and
     * draw later uses its style.
     */
    fun bindMark(data: QYCMark, refresh: Boolean) {
        this.mark = data
        onBindMark(data, refresh)
    }

    open fun onBitmapSet(bitmap: Bitmap?) {}

    open fun onTouchEvent(e: MotionEvent): Boolean {
        return false
    }

    abstract fun onBindMark(data: QYCMark, refresh: Boolean)

    abstract fun onDraw(canvas: Canvas)

    open fun onRecycle() {}

    fun draw(canvas: Canvas) {
        // Only GONE skips drawing; an INVISIBLE host still draws the mark.
        if (view.visibility == View.GONE) {
            return
        }
        // The save and restore pair keeps this mark's move local, so later drawing on the same
        // canvas is not shifted.
        val save = canvas.save()
        translateByGravity(canvas, mark?.style)
        onDraw(canvas)
        if (save >= 0) {
            canvas.restoreToCount(save)
        }
    }

    fun setMarkSize(width: Int, height: Int, invalidate: Boolean) {
        markWidth = width
        markHeight = height
        // A redraw is posted only when both sizes are positive and the caller asks for it;
        // postInvalidate may be called off the UI thread.
        if (markHeight > 0 && markWidth > 0 && invalidate) {
            view.postInvalidate()
        }
    }

    companion object {
        @JvmStatic
        val mBgPaint: Paint by lazy {
            Paint().apply {
                isAntiAlias = true
            }
        }
        @JvmStatic
        val mRoundedCornerTreatment: RoundedCornerTreatment by lazy {
            RoundedCornerTreatment()
        }
        /**
         * This is fixed at true, so the pool branches in acquire, recycle and preCacheMark always
         * run.
         */
        @JvmStatic
        val mUseMarkPool = true
        /**
         * This is set once by preCacheMark so that preloading happens at most once.
         */
        @JvmStatic
        var mPreloadMarkCache = false
        /**
         * The map is keyed by mark type, and its concurrent map type allows access from the
         * executor thread in preCacheMark as well as from callers.
         */
        @JvmStatic
        val mMarkTextPoolsByType: ConcurrentHashMap<Int, SimplePool<QYControlTextView>> =
            ConcurrentHashMap()
        @JvmStatic
        val mDump = false

        // Creates the text view for a poolable mark type (2, 7 or 3); other types get null.
        @JvmStatic
        private fun newMarkTextItem(type: Int, context: Context): QYControlTextView? {
            var item: QYControlTextView? = null
            when (type) {
                // Types 2 and 7 share one setup, so their views can be swapped with each other
                // apart from the pool they go back to.
                2, 7 -> {
                    item = QYControlTextView(context)
                    item.qyFont = 1
                    item.qyAllowScale = false
                    item.qyMode = 0
                    item.qyType = 0
                    item.qyVariant = 3
                    val meash = ShadowTokens.t9()
                    item.setShadowLayer(
                        meash.radius,
                        meash.offsetX,
                        meash.offsetY, meash.color
                    )
                }
                3 -> {
                    item = QYControlTextView(context)
                    item.qyFont = 4
                    item.qyAllowScale = false
                    item.qyMode = 0
                    item.qyType = 4
                    item.qyVariant = 7
                    val meash = ShadowTokens.t9()
                    item.setShadowLayer(
                        meash.radius,
                        meash.offsetX,
                        meash.offsetY, meash.color
                    )
                }
            }
            return item
        }

        @JvmStatic
        fun acquire(type: Int, context: Context): QYControlTextView? {
            var item: QYControlTextView? = null
            if (mUseMarkPool) {
                var cachePool: SimplePool<QYControlTextView>? = mMarkTextPoolsByType[type]
                if (cachePool == null) {
                    // On first use, a pool with capacity 10 is created so that recycle finds it
                    // later; a new pool is empty, so this call then builds a view.
                    cachePool = SimplePool(10)
                    mMarkTextPoolsByType[type] = cachePool
                } else if (mDump) {
                    Log.d(
                        "MarkCache",
                        "cache acquire>type:$type;size=${cachePool.size}"
                    )
                }
                item = cachePool.acquire()
            }
            // An empty pool means a new view is built; a type that newMarkTextItem does not handle
            // returns null.
            return (item ?: newMarkTextItem(type, context))
        }

        fun preCacheMark(context: Context) {
            if (!mPreloadMarkCache && mUseMarkPool) {
                // The flag is set before the task is submitted, so a second call is a no-op even
                // while the first task is still running.
                mPreloadMarkCache = true
                QYControlImageView.executor.submit {
                    // Type 7 is not preloaded, although recycle does accept it.
                    val markTypes = listOf(2, 3)
                    markTypes.forEach { type ->
                        for (i in 0 until 4) {
                            newMarkTextItem(type, context)?.also {
                                recycle(type, it)
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun recycle(type: Int, item: QYControlTextView) {
            // Views of any other type are not pooled and are simply dropped.
            if (mUseMarkPool && (type == 2 || type == 7 || type == 3)) {
                val cachePool = mMarkTextPoolsByType[type] ?: SimplePool<QYControlTextView>(10).also {
                    mMarkTextPoolsByType[type] = it
                }
                // The layout params are reset to wrap content so that a reused view does not keep
                // the size it had in its last parent.
                item.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                cachePool.release(item)
                if (mDump) {
                    Log.d(
                        "MarkCache",
                        "cache release> type:$type;size=${cachePool.size}"
                    )
                }
            }
        }
    }
}
