/*
 * Animator listener for a twist Lottie view. Starting marks the ShakeGuideImpl as showing and
 * leaves the view visible, paused at frame zero. Ending rewinds and hides the view, while
 * cancelling only rewinds it.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

internal class ShakeGuideTwistAnimatorListener3(private val view: LottieAnimationView, private val impl: ShakeGuideImpl) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view!!.progress = 0f
        view!!.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {
        ShakeGuideLog.d("shake_guide_log", impl.TAG + " onAnimationStart " + impl.mAdType)
        impl.mIsShowing = true
        view.pauseAnimation()
        view.progress = 0f
        view.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        view!!.progress = 0f
    }
}
