/*
 * Places all child views inside an inner content frame that sits above a fixed-height coloured
 * strip, and shifts that frame vertically as an enclosing pull-to-refresh list is pulled or
 * scrolled. On each layout it walks up its ancestors to find the PtrSimpleRecyclerView and
 * registers a scroll listener and a pull callback on it. The pull callback moves the content by a
 * fifth of the capped pull distance, and the scroll listener moves it by a third of each scroll
 * delta. Both round the strip's top corners by half the offset, up to the radius.
 * updateScrollEffect shows or hides the strip, adjusts the margin and registers or removes the
 * listeners.
 */
package org.velreren.basecore.widget.ptr.extend

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import util.DensityUtils
import kotlin.math.abs
import kotlin.math.min
import org.velreren.android.corejar.debug.DebugLog
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView
import org.velreren.basecore.widget.qyptrlayout.R

class ParallaxScrollLayout(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * view的基本参数
     */
    private val TAG = "ParallaxScrollLayout"
    /**
     * Taken from the bottomColor attribute, default white; restored onto the strip by
     * resetBottomViewColor.
     */
    private var mBottomColor = Color.WHITE

    /**
     * 底部展示高度
     */
    private var mBottomHeight: Int = 0

    /**
     * 底部圆角
     */
    private var mBottomRadius: Float = 0f

    /**
     * 最大下拉距离
     */
    private var mMaxPullHeight: Float = 0f

    /**
     * 内部包装的view
     */
    private var mContentView: FrameLayout? = null
    private var mBottomView: ArcChangeView? = null

    /**
     * 设置列表整体下移的偏移，默认滚动效果开
     */
    private var mScrollEffect = false
    /**
     * Gates only the pull-driven shift in RefreshCallback; the scroll listener ignores it.
     */
    private var mPullEffect = false
    private var mRefreshCallback: RefreshCallback? = null
    private var mScrollListener: ParallaxScrollListener? = null
    /**
     * Last pull-driven shift in pixels; getOffset reports it only while the scroll effect is on.
     */
    private var mPullOffset: Float = 0f
    /**
     * Re-resolved on every layout; stays null when no such ancestor exists, so the listener calls
     * here do nothing.
     */
    private var mPtr: PtrSimpleRecyclerView? = null



    init {
        // Runs before the strip is built so the strip gets the attribute colour.
        readAttributeSet(context, attrs)
        mBottomHeight = DensityUtils.dip2px(context, 16f)
        mBottomRadius = DensityUtils.dip2px(context, 10f).toFloat()
        mMaxPullHeight = DensityUtils.dip2px(context, 75f).toFloat()

        mContentView = FrameLayout(context)
        // mContentView is already assigned, so the addView override passes it to the real
        // FrameLayout.
        addView(
            mContentView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).also {
                // The margin equals the strip height so the strip is visible below the content.
                it.bottomMargin = mBottomHeight
            })

        // Assigned before addView so the override recognises the strip and does not nest it in the
        // content frame.
        mBottomView = ArcChangeView(context).apply {
            setBackgroundColor(mBottomColor)
            setOnClickListener {
                if (DebugLog.isDebug()) {
                    Toast.makeText(context, "我是空白区域", Toast.LENGTH_LONG).show()
                    DebugLog.log(TAG, "click bottom area")
                }
            }
        }
        addView(
            mBottomView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                mBottomHeight,
                Gravity.BOTTOM
            )
        )

        // Both effects start enabled, whatever the property defaults say.
        mScrollEffect = true
        mPullEffect = true
    }

    private fun findRecyclerView(): PtrSimpleRecyclerView? {
        var parent: ViewParent? = parent
        // Returns the nearest matching ancestor, or null after passing the root.
        while (parent != null) {
            if (parent is PtrSimpleRecyclerView) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    private fun initScrollListener() {
        if (!mScrollEffect) {
            mScrollListener?.also {
                mPtr?.removeOnScrollListener(it)
            }
            mRefreshCallback?.also {
                mPtr?.removePtrCallback(it)
            }
        } else {
            // Listener instances are created once and reused; removing before adding keeps the
            // repeated calls from each onLayout from registering twice.
            if (mScrollListener == null) {
                mScrollListener = ParallaxScrollListener()
            } else {
                mPtr?.removeOnScrollListener(mScrollListener)
            }
            mPtr?.addOnScrollListener(mScrollListener)

            if (mRefreshCallback == null) {
                mRefreshCallback = RefreshCallback()
            } else {
                mPtr?.removePtrCallback(mRefreshCallback)
            }
            mPtr?.addPtrCallback(mRefreshCallback)
        }
    }

    private fun invalidateArc(offset: Float) {
        // Arc is half the absolute offset, capped at mBottomRadius. For example, an offset of 8
        // gives 4, while an offset of 80 with a radius of 30 gives 30.
        val target = abs(offset) / 2
        if (target < mBottomRadius) {
            mBottomView?.updateArc(target)
        } else {
            mBottomView?.updateArc(mBottomRadius)
        }
        mBottomView?.invalidate()
    }

    /**
     * 直接覆写addView来添加自己的内容到mContentView中
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        val childView: View? = child
        // Only the two internal views go to this layout itself. Every other child, including
        // XML-inflated ones, goes into the content frame, and is added nowhere if that frame is
        // null.
        if (mContentView == childView || mBottomView == childView) {
            super.addView(childView, index, params)
        } else {
            mContentView?.also {
                it.addView(childView, index, params)
            }
        }

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "addView $child")
        }
    }

    /**
     * 读取布局中属性
     */
    fun readAttributeSet(context: Context, attrs: AttributeSet?) {
        // Without attributes the colour stays white.
        if (attrs == null) {
            return
        }
        val arr = context.obtainStyledAttributes(attrs, R.styleable.ParallaxScrollLayout)
        mBottomColor =
            arr.getColor(R.styleable.ParallaxScrollLayout_bottomColor, Color.WHITE)
        // A TypedArray must be recycled after reading.
        arr.recycle()
    }

    fun resetBottomViewColor() {
        mBottomView?.setBackgroundColor(mBottomColor)
    }

    fun setBottomColor(color: Int) {
        // Stored so resetBottomViewColor can reapply it later.
        mBottomColor = color
        if (mBottomView != null) {
            mBottomView?.setBackgroundColor(color)
        }
    }

    fun getScrollEffect(): Boolean {
        // True only when both the scroll and pull flags are on.
        return mScrollEffect && mPullEffect
    }

    fun getBottomView(): View? {
        return mBottomView
    }

    fun getBottomHeight(): Int {
        return mBottomHeight
    }

    fun setPullEffectEnable(effect: Boolean) {
        mPullEffect = effect
    }

    /**
     * 设置滚动效果开关
     *
     * @param enable true-打开滚动特效，false-关闭滚动特效
     */
    fun updateScrollEffect(enable: Boolean) {
        // The offset is cleared even when the state does not change.
        mPullOffset = 0f
        if (mScrollEffect == enable) {
            return
        }

        mScrollEffect = enable
        if (mScrollEffect) {
            mBottomView?.visibility = VISIBLE
            setContentViewBottomMargin(mBottomHeight)
        } else {
            mBottomView?.visibility = GONE
            setContentViewBottomMargin(0)
            // Clears any leftover shift so the content rests at its layout position.
            mContentView?.translationY = 0f
        }

        // Needed for the margin change to take effect.
        mContentView?.requestLayout()

        initScrollListener()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The ancestor can change between layouts, so it is looked up again here before
        // re-registering.
        mPtr = findRecyclerView()
        initScrollListener()
    }

    fun getOffset(): Float {
        return if (mScrollEffect) mPullOffset else 0f
    }

    /**
     * Throws if the content frame is null.
     */
    fun getContentChildCount() = mContentView!!.childCount

    private fun setContentViewBottomMargin(margin: Int) {
        val layoutParams = mContentView?.layoutParams
        // Margins are changed only for FrameLayout parameters; other types are left untouched.
        if (layoutParams is LayoutParams) {
            layoutParams.bottomMargin = margin
        }
    }

    inner class RefreshCallback : SimplePtrUICallback() {
        override fun onPositionChange(isUnderTouch: Boolean, status: PtrAbstractLayout.PtrStatus?) {
            if (mPullEffect.not()) {
                // 特效不生效情况下，相当于停留在顶部
                mPullOffset = 0f
                mContentView?.translationY = 0f
                invalidateArc(0f)
                return
            }
            // 要下拉的距离
            val posY: Int = mIndicator.currentPosY
            // Pull is capped at 75dp and then divided by 5. At density 1, a posY of 100 gives
            // target 75, a shift of 15 and an arc of 7.5.
            val target = min(posY.toFloat(), mMaxPullHeight)
            mPullOffset = target / 5
            mContentView?.translationY = mPullOffset

            invalidateArc(mPullOffset)

            if (DebugLog.isDebug()) {
                DebugLog.i(
                    TAG, "onPositionChange>>>>currentPosY=${posY} Y=${mPullOffset} "
                )
            }
        }
    }

    inner class ParallaxScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // 此时需要的Y
            val Y = mContentView?.translationY ?: 0f
            val height = height

            // dy / 3 is integer division, so dy 10 adds 3 and dy 2 adds nothing.
            val targetY = Y + dy / 3
            // top is this layout's position in its parent. At 0 the content snaps back. While the
            // layout is within its own height of the top, the shift accumulates, and the arc uses
            // the shift from before this scroll. Beyond that, nothing changes.
            if (top == 0) {
                mContentView?.translationY = 0f
                invalidateArc(0f)
            } else if (abs(top) <= height) {
                mContentView?.translationY = targetY
                invalidateArc(Y)
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(
                    TAG, "${hashCode()} onScrolled>>>>dy=$dy top=${top} Y=${Y} targetY=${targetY} height=${height}"
                )
            }
        }
    }
}
