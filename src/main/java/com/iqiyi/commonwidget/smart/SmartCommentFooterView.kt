/*
 * A load-more footer that inflates common_load_more_footer, a frame animation on the image's
 * background, and a text line. hasNoMore is the shared state. setNoMoreData records it, stops the
 * animation and switches the text. onStartAnimator reads it each time loading starts to choose the
 * "no more" or "load more" string, and hasMoreData returns its inverse. onFinish stops the
 * animation; the drag, move, release and state callbacks do nothing.
 */
package com.iqiyi.commonwidget.smart

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.iqiyi.commonwidget.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

import kotlin.jvm.JvmOverloads

/**
 * description : 评论页面的上拉加载更多
 */
class SmartCommentFooterView @JvmOverloads constructor(context: Context,
                                                       attrs: AttributeSet? = null,
                                                       defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), RefreshFooter {

    private lateinit var mNoMoreView:TextView
    private lateinit var mImageView:ImageView
    /**
     * Stays false until setNoMoreData(true) is called, so loading first shows footer_load_more.
     */
    private var hasNoMore = false

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this, true)
        // Both ids must exist in common_load_more_footer, because the lateinit fields are read
        // later with no check.
        mImageView = findViewById(R.id.image)
        mNoMoreView = findViewById(R.id.tv_nomore)
    }

    override fun getView(): View {
        return this
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The animation is taken from the image's background, not its src, so the layout must put
        // the AnimationDrawable there for it to play.
        var imageAnimation = mImageView.background
        if (imageAnimation is AnimationDrawable) imageAnimation.start()
        if (hasNoMore) {
            mNoMoreView.text = resources.getString(R.string.footer_no_more)
        } else {
            mNoMoreView.text = resources.getString(R.string.footer_load_more)
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimation()
        // Returns 0, so the layout is asked for no extra delay after loading finishes.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    private fun stopAnimation() {
        var imageAnimation = mImageView.background
        if (imageAnimation is AnimationDrawable) imageAnimation.stop()
    }

    /**
     * The flag is stored before the text changes, so the next onStartAnimator shows the same text.
     * Calling setNoMoreData(true) returns true.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        hasNoMore = noMoreData
        hasNoMore = noMoreData
        if (noMoreData) {
            stopAnimation()
            mNoMoreView.text = resources.getString(R.string.footer_no_more)
        } else {
            mNoMoreView.text = resources.getString(R.string.footer_load_more)
        }
        return hasNoMore
    }

    /**
     * Inverse of hasNoMore, so it is true until setNoMoreData(true) is called.
     */
    fun hasMoreData() = !hasNoMore

    override fun setPrimaryColors(vararg colors: Int) {

    }

}
