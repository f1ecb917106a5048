/*
 * A refresh header built in code: a horizontal, centered LinearLayout with wrap-content width and
 * dp(42f) height, holding one ImageView that shows con_loading_weak_anim. If that drawable is an
 * AnimationDrawable, it starts on ReleaseToRefresh, Refreshing and onStartAnimator, and stops on
 * None, PullDownToRefresh and onFinish. setWhiteStyle swaps in the white or normal variant. It
 * does not start the new drawable, which runs only at the next start call.
 */
package com.iqiyi.commonwidget.smart

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.commonwidget.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

import kotlin.jvm.JvmOverloads

class SmartWeakHeadView @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet?=null,
                                                  defStyleAttr: Int=0)
    : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {

    /**
     * Set once in initView. The helpers read it through a local copy so it can be smart-cast.
     */
    private var imageView: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        // These params are the view's own default, so its height is dp(42f) unless whoever adds
        // the view gives it other params.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp(42f))
        imageView = ImageView(context).apply {
            // FIT_CENTER scales the animation to fit inside the image bounds and keeps its aspect
            // ratio.
            setImageResource(R.drawable.con_loading_weak_anim)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        addView(imageView)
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
        return this
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        startAnimation()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        stopAnimation()
        // Returns 0, so no extra delay is asked for before the header finishes.
        return 0
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // States not listed leave the animation as it is.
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
     * Only an AnimationDrawable is started, and starting one that is already running does nothing.
     * Any other drawable is left alone.
     */
    private fun startAnimation() {
        val imageView = imageView
        imageView?.drawable.let {
            if(it is AnimationDrawable) {
                it.start()
            }
        }
    }

    /**
     * Used on None, PullDownToRefresh and onFinish, so the frames stop once the header is idle or
     * done.
     */
    private fun stopAnimation() {
        val imageView = imageView
        imageView?.drawable.let {
            if(it is AnimationDrawable) {
                it.stop()
            }
        }
    }

    /**
     * Passing true shows con_loading_weak_anim_white and false shows the normal drawable. Because
     * the drawable is replaced, any running animation is not carried over until startAnimation
     * runs again.
     */
    fun setWhiteStyle(isWhite: Boolean) {
        imageView?.let {
            val resId = if(isWhite) R.drawable.con_loading_weak_anim_white else R.drawable.con_loading_weak_anim
            it.setImageResource(resId)
        }
    }

}
