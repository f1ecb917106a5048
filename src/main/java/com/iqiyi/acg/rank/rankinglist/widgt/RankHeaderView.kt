/*
 * Draws the pull-down header of a SmartRefreshLayout list, made of an inflated arrow, an animation
 * image and a hint text that change with the drag state. onStateChanged picks the text and the
 * visible image for each state, and onStartAnimator and onFinish start and stop the frame
 * animation kept in animDrawable. updateNoMoreState sets the noMore flag that both callbacks check
 * first. While the flag is true, both callbacks return at once and the header keeps its no-more
 * picture and text.
 */
package com.iqiyi.acg.rank.rankinglist.widgt

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iqiyi.acg.rank.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class RankHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {
    private lateinit var mIvArrow: ImageView
    private lateinit var mTvHint: TextView
    private lateinit var mIvAnim: ImageView

    /**
     * Holds the animation that is running, so that stopAnimation can stop it. It is null
     * otherwise.
     */
    private var animDrawable: AnimationDrawable? = null

    /**
     * Starts true, unlike the footer, so the header ignores onStartAnimator and onStateChanged
     * until updateNoMoreState(false) is called, and until then it shows the inflated layout
     * unchanged.
     */
    private var noMore = true

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Attaching to this view makes the layout's children its own, which the findViewById
        // lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.rank_view_header, this, true)
        mIvArrow = findViewById(R.id.iv_arrow_rank)
        mIvAnim = findViewById(R.id.iv_anim_rank)
        mTvHint = findViewById(R.id.tv_hint_rank)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The early return keeps the no-more look while the layout runs its refresh.
        if (noMore) return
        mIvArrow.visibility = View.GONE
        mIvAnim.visibility = View.VISIBLE
        mIvAnim.setBackgroundResource(R.drawable.con_loading_weak_anim)
        // If the background is not an AnimationDrawable, the cast yields null and the animation is
        // simply not started.
        animDrawable = mIvAnim.background as? AnimationDrawable
        animDrawable?.start()
        // 正在加载数据文案
        if (noMore) {
            mTvHint.text = resources.getString(R.string.rank_prev_nomore)
        } else {
            mTvHint.text = resources.getString(R.string.rank_loading)
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimation()
        // A zero return means no extra delay, in milliseconds, before the header is closed.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState,
                                newState: RefreshState) {
        // noMore 时就不改变状态了
        if (noMore) return
        // A typical pull moves through PullDownToRefresh (arrow and hint shown), then
        // ReleaseToRefresh (only the hint changes), then Refreshing after release (animation
        // shown).
        when (newState) {
            RefreshState.None, RefreshState.PullDownToRefresh -> {
                mTvHint.text = resources.getString(R.string.rank_down_to_prev)
                mIvArrow.visibility = View.VISIBLE
                mIvAnim.visibility = View.GONE
            }
            // 正在加载数据文案
            RefreshState.Refreshing -> {
                mTvHint.text = resources.getString(R.string.rank_loading)
                mIvAnim.visibility = View.VISIBLE
                mIvArrow.visibility = View.GONE
            }
            // 释放开始加载
            RefreshState.ReleaseToRefresh -> {
                mTvHint.text = resources.getString(R.string.rank_ready_to)
            }
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}

    override fun onInitialized(kernel: RefreshKernel, height: Int,
                               maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}

    override fun setPrimaryColors(vararg colors: Int) {}

    // 暂停动画
    private fun stopAnimation() {
        if (null != animDrawable) {
            animDrawable!!.stop()
            // Nulling the reference turns a repeat call into a no-op.
            animDrawable = null
        }
    }

    fun updateNoMoreState(noMore: Boolean) {
        this.noMore = noMore
        if (noMore) {
            //标识已经是最后一个了
            mIvArrow.visibility = View.GONE
            // Stops the current animation before its background is swapped for the static no-more
            // drawable.
            stopAnimation()
            mIvAnim.visibility = View.VISIBLE
            mIvAnim.setBackgroundResource(R.drawable.con_loading_weakened_no_more)
            mTvHint.text = resources.getString(R.string.rank_prev_nomore)
        } else {
            // Restores the idle look that onStateChanged also sets for None and PullDownToRefresh.
            mTvHint.text = resources.getString(R.string.rank_down_to_prev)
            mIvArrow.visibility = View.VISIBLE
            mIvAnim.visibility = View.GONE
        }
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }
}
