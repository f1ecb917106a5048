/*
 * Ties the visibility of one Lottie view to another animator's lifecycle. On start it sets the
 * shared impl's showing flag and shows the view reset to its first frame; on end it rewinds the
 * view and hides it.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.airbnb.lottie.LottieAnimationView

/**
 * Shows the twist view when its animation starts and hides it again when the animation ends.
 */
class InitTwistView3Listener(private val twistView3: LottieAnimationView, private val impl: ShakeGuideImpl) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        ShakeGuideLog.d(ShakeGuideLog.SHAKE_GUIDE_LOG, impl.TAG + " onAnimationStart " + impl.mAdType)
        impl.mIsShowing = true //发动画的时候才是为true
        // Stopping playback before rewinding keeps the view on frame zero when it becomes visible.
        twistView3.pauseAnimation()
        twistView3.progress = 0F
        twistView3.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        twistView3.progress = 0F
    }

    override fun onAnimationEnd(animation: Animator) {
        twistView3.progress = 0F
        twistView3.visibility = View.GONE
    }
}
