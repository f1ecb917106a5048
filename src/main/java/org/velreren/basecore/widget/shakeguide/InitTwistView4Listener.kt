package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import com.airbnb.lottie.LottieAnimationView

/**
 * Marks the guide as showing on start and hides the twist view when the animation ends.
 */
class InitTwistView4Listener(private val twistView4: LottieAnimationView, private val impl: ShakeGuideImpl) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        // Unlike the view-3 listener, start leaves the twist view's progress and visibility
        // untouched.
        impl.mIsShowing = true
    }

    /**
     * Android calls onAnimationEnd after a cancel, so hiding the view is left to that handler.
     */
    override fun onAnimationCancel(animation: Animator) {
        twistView4.progress = 0F
    }

    override fun onAnimationEnd(animation: Animator) {
        twistView4.progress = 0F
        twistView4.visibility = View.GONE
    }
}
