/*
 * A refresh header that inflates a layout with a logo image and drives that image's
 * AnimationDrawable from the refresh layout's callbacks. A state change to ReleaseToRefresh or
 * Refreshing starts it, and None or PullDownToRefresh stops it. onStartAnimator and onFinish also
 * start and stop it. Drag progress from onMoving goes on unchanged to an optional
 * RefreshMoveListener. The binding is made in init, before any callback can use it. The header
 * moves with the content and ignores horizontal drag and primary colors.
 */
package com.iqiyi.commonwidget.smart

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.iqiyi.commonwidget.R
import com.iqiyi.commonwidget.databinding.CommonWidgetLayoutHeaderBudLogoBinding
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

import kotlin.jvm.JvmOverloads

/**
 * description : 小芽儿LOGO刷新样式
 *
 */
class SmartBudLogoHeadView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet?=null,
                                                     defStyleAttr: Int=0)
    : FrameLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Optional; when it is null, onMoving does nothing. It gets isDragging, percent and offset,
     * and drops height and maxDragHeight.
     */
    var refreshMoveListener: RefreshMoveListener? = null

    private lateinit var mBinding: CommonWidgetLayoutHeaderBudLogoBinding

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // The binding is inflated with this view as its parent, so the logo layout becomes this
        // header's content.
        mBinding = CommonWidgetLayoutHeaderBudLogoBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun getView(): View {
        val layoutParams = layoutParams
        // A height of zero or less, such as WRAP_CONTENT (-2) or MATCH_PARENT (-1), is replaced by
        // the refresh_head_height dimension. A positive height set by the caller is kept.
        if (layoutParams != null && layoutParams.height <= 0) {
            layoutParams.height = resources.getDimensionPixelOffset(R.dimen.refresh_head_height)
        }
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        refreshMoveListener?.onPullMove(isDragging, percent, offset)
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        startAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimation()
        // The layout treats this value as the delay in milliseconds before it finishes; 0 asks for
        // none.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Other states, such as RefreshDone, leave the animation as it is.
        when(newState) {
            RefreshState.None -> {
                stopAnimation()
            }
            RefreshState.PullDownToRefresh -> {
                stopAnimation()
            }
            RefreshState.ReleaseToRefresh -> {
                startAnimation()
            }
            RefreshState.Refreshing -> {
                startAnimation()
            }
            else -> {
            }
        }
    }

    /**
     * Only an AnimationDrawable is started. AnimationDrawable.start does nothing if it is already
     * running, so the repeated starts from state changes and onStartAnimator do not restart it.
     */
    private fun startAnimation() {
        val imageView = mBinding.ivAnimeBudLogo
        imageView?.drawable.let {
            if(it is AnimationDrawable) {
                it.start()
            }
        }
    }

    private fun stopAnimation() {
        val imageView = mBinding.ivAnimeBudLogo
        imageView?.drawable.let {
            if(it is AnimationDrawable) {
                it.stop()
            }
        }
    }
}
