/*
 * A delete button whose Lottie icon shows whether any items are checked. setCheckedCount shows a
 * static greyed icon for a zero count, and starts a looping unpressed animation for a positive
 * one. A click during that loop replaces it with a one-shot pressed animation and then notifies
 * the registered listener. The looping state is what lets a click act, so setCheckedCount must run
 * before clicks do anything.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.iqiyi.dataloader.beans.collection.R

/**
 * 取消收藏布局
 */
class CollectionDelLayout  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until setOnDeleteClickListener is called; with null, a valid click still plays
     * the pressed animation but notifies no one.
     */
    private var deleteListener: OnDeleteClickListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.collection_layout_delete, this, true)

        // Here `this` is the layout under construction and `it` is the clicked view, which is also
        // the layout.
        setOnClickListener {
            onDeleteLayoutClick(this, it)
        }
    }

    private fun onDeleteLayoutClick(deleteLayout: CollectionDelLayout, view: View) {
        // Clicks only act while the loop runs; setCheckedCount starts the loop only for a
        // positive count, so clicks with nothing checked, or during the pressed animation, are
        // ignored.
        if (deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating && deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount != 0) {
            deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).cancelAnimation()
            deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).setAnimation("delete_pressed.json")
            // A repeat count of 0 both plays the pressed animation once and marks that the loop
            // has ended, so later clicks are ignored until a positive count restarts it.
            deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount = 0
            deleteLayout.findViewById<LottieAnimationView>(R.id.lav_delete_layout).playAnimation()
            
            // The listener runs after the pressed animation has started, not after it finishes.
            deleteLayout.deleteListener?.onDelete()
        }
    }

    fun setCheckedCount(checkedCount: Int){
        // For example, a count of 0 cancels any animation and shows the greyed icon and text; a
        // count of 3 starts the loop only if nothing is animating.
        if(checkedCount <= 0){
            //选中的个数为0的情况
            if (findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating) {
                findViewById<LottieAnimationView>(R.id.lav_delete_layout).cancelAnimation()
            }
            findViewById<LottieAnimationView>(R.id.lav_delete_layout).setImageResource(R.drawable.ic_delete_unpress)
            findViewById<TextView>(R.id.tv_delete_layout).setTextColor(context.resources.getColor(R.color.color_4d333333))
        } else if (!findViewById<LottieAnimationView>(R.id.lav_delete_layout).isAnimating) {
            findViewById<LottieAnimationView>(R.id.lav_delete_layout).setAnimation("delete_unpressed.json")
            findViewById<LottieAnimationView>(R.id.lav_delete_layout).repeatCount = LottieDrawable.INFINITE
            findViewById<LottieAnimationView>(R.id.lav_delete_layout).playAnimation()
            findViewById<TextView>(R.id.tv_delete_layout).setTextColor(context.resources.getColor(R.color.color_333333))
        }
        // Set in every branch, so a zero count still receives clicks, but onDeleteLayoutClick
        // ignores them.
        isClickable = true
    }

    fun setOnDeleteClickListener(listener: OnDeleteClickListener?){
        deleteListener = listener
    }
    
    interface OnDeleteClickListener{
        fun onDelete()
    }
}
