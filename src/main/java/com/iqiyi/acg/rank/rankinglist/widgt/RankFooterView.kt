/*
 * Draws the pull-up footer of a SmartRefreshLayout list, made of an inflated row with an arrow, an
 * animation image and a hint text. The layout calls onStateChanged to swap the hint and the arrow
 * for each drag state, and calls onStartAnimator and onFinish to start and stop a frame animation
 * held in animDrawable. Callers set the shared noMore flag through updateNoMoreState. While that
 * flag is true, both callbacks return at once, so the static no-more picture and text stay on
 * screen.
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
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class RankFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshFooter {
    private lateinit var mIvArrow: ImageView
    private lateinit var mTvHint: TextView
    private lateinit var mIvAnim: ImageView
    /**
     * Holds the frame animation started in onStartAnimator so that stopAnimation can reach it. It
     * is null when nothing is running.
     */
    private var animDrawable: AnimationDrawable? = null
    /**
     * Starts false, so the footer follows drag states until updateNoMoreState(true) is called.
     */
    private var noMore = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // attachToRoot is true, so the inflated children are added to this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.rank_view_footer, this, true)
        mIvArrow = findViewById(R.id.iv_arrow_rank)
        mIvAnim = findViewById(R.id.iv_anim_rank)
        mTvHint = findViewById(R.id.tv_hint_rank)
    }

    override fun getView(): View = this

    /**
     * Translate makes the footer move with the content as it is dragged instead of staying fixed
     * behind it.
     */
    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (noMore) return
        mIvArrow.visibility = View.GONE
        mIvAnim.visibility = View.VISIBLE
        mIvAnim.setBackgroundResource(R.drawable.con_loading_weak_anim)
        // The as? cast leaves animDrawable null if the background is not an AnimationDrawable, and
        // the ?. call then skips starting it.
        animDrawable = mIvAnim.background as? AnimationDrawable
        animDrawable?.start()
        // 正在加载数据文案
        if (noMore) {
            mTvHint.text = resources.getString(R.string.footer_no_more)
        } else {
            mTvHint.text = resources.getString(R.string.rank_loading)
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimation()
        // Returning 0 asks the layout for no extra delay, in milliseconds, before it closes the
        // footer.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // noMore 时就不改变状态了
        if (noMore) return
        // ReleaseToLoad changes only the text and keeps whichever of arrow or animation the
        // earlier state showed. Any other state leaves the view as it is.
        when (newState) {
            // 上拉准备加载更多
            RefreshState.None, RefreshState.PullUpToLoad -> {
                mTvHint.text = resources.getString(R.string.rank_up_to_next)
                mIvArrow.visibility = View.VISIBLE
                mIvAnim.visibility = View.GONE
            }
            // 正在加载更多
            RefreshState.Loading -> {
                mTvHint.text = resources.getString(R.string.rank_loading)
                mIvAnim.visibility = View.VISIBLE
                mIvArrow.visibility = View.GONE
            }
            // 释放开始加载
            RefreshState.ReleaseToLoad -> {
                mTvHint.text = resources.getString(R.string.rank_ready_to)
            }
            else -> {
            }
        }
    }

    /**
     * Ignores the argument and always reports true, because the no-more display changes only
     * through updateNoMoreState.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean = true
    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {}
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {}
    override fun setPrimaryColors(vararg colors: Int) {}
    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {}
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {}
    override fun isSupportHorizontalDrag(): Boolean = false

    // 暂停动画
    private fun stopAnimation() {
        if (null != animDrawable) {
            // Clearing the reference makes a second call, for example from onFinish after
            // updateNoMoreState, do nothing.
            animDrawable!!.stop()
            animDrawable = null
        }
    }

    fun updateNoMoreState(noMore: Boolean) {
        this.noMore = noMore
        if (noMore) {
            // 标识已经是最后一个了
            mIvArrow.visibility = View.GONE
            // The running animation is stopped before its background is replaced by the static
            // no-more drawable.
            stopAnimation()
            mIvAnim.visibility = View.VISIBLE
            mIvAnim.setBackgroundResource(R.drawable.con_loading_weakened_no_more)
            mTvHint.text = resources.getString(R.string.footer_no_more)
        } else {
            // Restores the idle pull-up look, the same one onStateChanged sets for None and
            // PullUpToLoad.
            mTvHint.text = resources.getString(R.string.rank_up_to_next)
            mIvArrow.visibility = View.VISIBLE
            mIvAnim.visibility = View.GONE
        }
    }
}
