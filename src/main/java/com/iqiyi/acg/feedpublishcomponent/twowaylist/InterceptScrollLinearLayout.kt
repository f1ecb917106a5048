/*
 * A LinearLayout that takes every touch event for itself, so its children never receive touches,
 * and reports a tap through ItemClickListener. A gesture counts as a tap when its end lies within
 * 5 pixels of its start on both axes, measured in screen coordinates.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class InterceptScrollLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var downX: Float = 0f
    private var downY: Float = 0f
    var itemClickListener: ItemClickListener? = null
    var downFlag = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                run {
                    // Cancel is tested the same way as release. Down at (100, 200) and up at (103,
                    // 204) is a click, while up at (106, 200) is not.
                    if ((Math.abs(event.rawX - downX) <= 5) && ((Math.abs(event.rawY - downY) <= 5))) {
                        itemClickListener?.onItemClick()
                    }
                }
            }
        }


        return super.onTouchEvent(event)
    }

    interface ItemClickListener {
        fun onItemClick()
    }

}
