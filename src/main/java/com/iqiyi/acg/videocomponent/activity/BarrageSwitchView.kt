/*
 * Barrage toggle that is either expanded to maxWidth with its hint shown, or collapsed to minWidth
 * with only the status icon. When collapsed it is shifted right by the width difference so that
 * its right edge stays in place. Visibility comes from the ControlConfigManager display flag. The
 * view is expanded only when the input box is enabled and the saved BarrageConfigManager switch is
 * on. While attached it listens to BarrageConfigManager and reapplies that rule on each switch
 * change. A tap on the icon animates toward the state opposite to the saved switch and reports
 * component 16384 to the click listener.
 */
package com.iqiyi.acg.videocomponent.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager
import com.iqiyi.acg.videocomponent.barrage.SwitchListener
import com.iqiyi.acg.videocomponent.databinding.VideoViewBarrageSwitchBinding
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener

class BarrageSwitchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SwitchListener {

    private val binding: VideoViewBarrageSwitchBinding =
            VideoViewBarrageSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Pixel widths fixed at construction from 117 dp and 34 dp.
     */
    private val maxWidth: Int
    private val minWidth: Int

    var iPlayerComponentClickListener: IPlayerComponentClickListener? = null

    init {
        maxWidth = DensityUtils.dpToPx(117)
        minWidth = DensityUtils.dpToPx(34)

        binding.statusIcon.setOnClickListener {
            toggle()
        }
    }

    private fun toggle() {

        // Taps are ignored while the switch is hidden or invisible.
        if (visibility != View.VISIBLE) {
            return
        }

        if (ControlConfigManager.getInstance().isDanmuInputBoxEnabled) {
            // The direction comes from the saved config, not from the current on-screen width;
            // true is sent with a collapse and false with an expand.
            if (BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled()) {// 收起
                animateCollapse()
                iPlayerComponentClickListener?.onPlayerComponentClicked(16384L, true)
            } else {// 展开
                animateExpand()
                iPlayerComponentClickListener?.onPlayerComponentClicked(16384L, false)
            }
        } else {
            // With the input box disabled, a tap only collapses, with no animation and no
            // callback.
            collapse()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BarrageConfigManager.getInstance().addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BarrageConfigManager.getInstance().removeListener(this)
    }

    override fun onSwitchChanged(isBarrageSwitch: Boolean) {
        refreshState()
    }

    fun setOnSwitchClickListener(listener: OnClickListener?) = with(binding.hint) {
        setOnClickListener(listener)
    }

    private fun expand() {
        with(binding) {
            // The early return makes repeated refreshState calls cheap; a hint left INVISIBLE by
            // an animation start still passes this check.
            if (hint.isVisible) {
                return
            }
            hint.isVisible = true
            // Image level 0 or 1 selects the expanded or collapsed icon state.
            statusIcon.setImageLevel(0)
            root.layoutParams?.width = maxWidth
            root.translationX = 0F
        }
    }

    private fun collapse() {
        with(binding) {
            if (hint.isGone) {
                return
            }
            hint.isGone = true
            statusIcon.setImageLevel(1)
            root.layoutParams?.width = minWidth
            // For example, 117 dp minus 34 dp is an 83 dp shift, which keeps the right edge where
            // the expanded view ended.
            root.translationX = (maxWidth - minWidth).toFloat()
        }
    }

    private fun animateCollapse() {

        // The listener's override calls this with no argument, so the call resolves to this local
        // function instead of recursing.
        fun onAnimationEnd() = collapse()

        // At fraction 0.5 the width is halfway between the two sizes and the shift is half of the
        // gap, about 41.5 dp.
        fun onUpdate(animation: ValueAnimator) {
            binding.root.layoutParams?.width = animation.animatedValue as Int
            binding.root.translationX = (maxWidth - minWidth) * animation.animatedFraction
            binding.root.requestLayout()
        }

        ValueAnimator
            .ofInt(maxWidth, minWidth)
            .setDuration(100L)
            .apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) = onAnimationEnd()

                    override fun onAnimationStart(animation: Animator) = with(binding) {
                        // INVISIBLE rather than GONE keeps the guard in collapse or expand from
                        // returning early when the animation ends.
                        hint.isInvisible = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                addUpdateListener { onUpdate(it) }
            }.also { it.start() }
    }

    private fun animateExpand() {

        fun onAnimationEnd() = expand()

        fun onUpdate(animation: ValueAnimator) {
            binding.root.layoutParams?.width = animation.animatedValue as Int
            // The shift is reversed: fraction 0 gives the full gap and fraction 1 gives 0.
            binding.root.translationX = (maxWidth - minWidth) * (1 - animation.animatedFraction)
            binding.root.requestLayout()
        }

        ValueAnimator
                .ofInt(minWidth, maxWidth)
                .setDuration(100L)
                .apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) = onAnimationEnd()

                        override fun onAnimationStart(animation: Animator) = with(binding) {
                            hint.isInvisible = true
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                    })
                    addUpdateListener { onUpdate(it) }
                }.also { it.start() }
    }

    /**
     * Applies the end state at once, without animation or a click callback.
     */
    fun refreshState() = with(binding) {

        // The binding is not a View, so isVisible here refers to the switch itself; while it is
        // hidden, the width is left unchanged.
        isVisible = ControlConfigManager.getInstance().isDanmuContentDisplayEnabled

        if (isVisible) {
            if (ControlConfigManager.getInstance().isDanmuInputBoxEnabled) {
                if (BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled()) {
                    expand()
                } else {
                    collapse()
                }
            } else {
                collapse()
            }
        }
    }

}
