/*
 * A delete button that inflates its own layout and drives a Lottie icon and a label from the
 * number of checked items. setCheckedCount switches between a dimmed static icon for zero items
 * and a looping animation with dark text for one or more. A click only counts while that loop
 * runs. It then plays a one-shot pressed animation and notifies the registered
 * OnDeleteClickListener.
 */
package com.iqiyi.acg.collectioncomponent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.iqiyi.dataloader.beans.collection.R

class CollectionDelLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    private var deleteListener: OnDeleteClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.collection_layout_delete, this, true)
        setOnClickListener {
            // The loop started by setCheckedCount is the only state with isAnimating true and a
            // nonzero repeatCount. Clicks are therefore ignored when nothing is checked, and also
            // while the one-shot pressed animation (repeatCount 0) is still playing.
            if(findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating && findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount != 0) {
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).setAnimation("delete_pressed.json")
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount = 0
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).playAnimation()
                deleteListener?.onDeleteClicked()
            }
        }
    }

    fun setCheckedCount(count: Int) {
        if(count <= 0) {
            if(findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).cancelAnimation()
            }
            findViewById<LottieAnimationView>(R.id.lav_delete_layout).setImageResource(R.drawable.ic_delete_unpress)
            findViewById<TextView>(R.id.tv_delete_layout).setTextColor(context.resources.getColor(R.color.color_4d333333))
        } else {
            // The isAnimating check stops repeated positive counts, such as 1 then 2, from
            // restarting the loop. A repeatCount of -1 makes the loop run until cancelled.
            if(!findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).setAnimation("delete_unpressed.json")
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount = -1
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).playAnimation()
                findViewById<TextView>(R.id.tv_delete_layout).setTextColor(context.resources.getColor(R.color.color_333333))
            }
        }
        isClickable = true
    }

    fun setOnDeleteClickListener(l: OnDeleteClickListener?) {
        deleteListener = l
    }

    interface OnDeleteClickListener {
        fun onDeleteClicked()
    }
}
