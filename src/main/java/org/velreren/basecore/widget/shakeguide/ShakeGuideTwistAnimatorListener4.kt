/*
 * Animator listener for a twist Lottie view. It only marks the ShakeGuideImpl as showing on start,
 * rewinds and hides the view on end, and rewinds without hiding on cancel.
 */
package org.velreren.basecore.widget.shakeguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.airbnb.lottie.LottieAnimationView

internal class ShakeGuideTwistAnimatorListener4(private val view: LottieAnimationView, private val impl: ShakeGuideImpl) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view!!.progress = 0f
        view!!.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {
        impl.mIsShowing = true
    }

    override fun onAnimationCancel(animation: Animator) {
        view!!.progress = 0f
    }
}
