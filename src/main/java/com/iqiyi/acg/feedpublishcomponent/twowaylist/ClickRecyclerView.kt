/*
 * Extends RecyclerView so that when a touch gesture ends, each child view also receives the
 * release or cancel event.
 */
package com.iqiyi.acg.feedpublishcomponent.twowaylist

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ClickRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                val x = e.x
                val y = e.y
            }
            // The same event object is handed to every attached child, whatever its position,
            // before the list does its own handling and consumes the gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                run {
                    var i = 0
                    val N = childCount
                    while (i < N) {
                        getChildAt(i).onTouchEvent(e)
                        i++
                    }
                }
            }
        }


        return super.onTouchEvent(e)
    }
}
