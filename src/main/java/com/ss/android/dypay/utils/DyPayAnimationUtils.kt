/*
 * Picks the pair of transition animations for entering or leaving an activity and applies it with
 * overridePendingTransition. Each pair starts from the library's built-in resources. If the shared
 * animationResourceMap holds both keys of a pair, both entries replace the defaults. A map holding
 * only one key of a pair leaves that whole pair at its defaults. The map must be set before an
 * animation call for it to take effect.
 */
package com.ss.android.dypay.utils

import android.app.Activity

import com.ss.android.dypay.R

object DyPayAnimationUtils {

    var animationResourceMap: Map<String, Int>? = null

    /**
     * Index 0 is the entering animation and index 1 the exiting one, matching the argument order
     * of overridePendingTransition.
     */
    private fun getAddOrRemoveAnimRes(): IntArray {
        val result = intArrayOf(
                R.anim.dy_pay_activity_add_in_animation,
                R.anim.dy_pay_activity_remove_out_animation
        )

        animationResourceMap?.let { resultAnimMap ->
            val newMap = if (resultAnimMap.containsKey("dy_pay_sdk_activity_add_in_animation_key")
                    && resultAnimMap.containsKey("dy_pay_sdk_activity_remove_out_animation_key")) resultAnimMap else null

            newMap?.let {
                result[0] = newMap["dy_pay_sdk_activity_add_in_animation_key"]!!
                result[1] = newMap["dy_pay_sdk_activity_remove_out_animation_key"]!!
            }

        }

        return result
    }

    private fun getFadeInOrOutAnimRes(): IntArray {
        val result = intArrayOf(
                R.anim.dy_pay_activity_fade_in_animation,
                R.anim.dy_pay_activity_fade_no_animation
        )

        animationResourceMap?.let { resultAnimMap ->
            val newMap = if (resultAnimMap.containsKey("dy_pay_sdk_activity_fade_in_animation_key")
                    && resultAnimMap.containsKey("dy_pay_sdk_activity_fade_out_animation_key")) resultAnimMap else null

            newMap?.let {
                result[0] = newMap["dy_pay_sdk_activity_fade_in_animation_key"]!!
                result[1] = newMap["dy_pay_sdk_activity_fade_out_animation_key"]!!
            }


        }

        return result
    }

    fun executeActivityAddOrRemoveAnimation(activity: Activity?) {
        activity?.run {
            val result = getAddOrRemoveAnimRes()
            this.overridePendingTransition(result[0], result[1])
        }

    }

    /**
     * A null activity makes this a no-op.
     */
    fun executeActivityFadeInOrOutAnimation(activity: Activity?) {
        activity?.run {
            val result = getFadeInOrOutAnimRes()
            this.overridePendingTransition(result[0], result[1])
        }

    }
}
