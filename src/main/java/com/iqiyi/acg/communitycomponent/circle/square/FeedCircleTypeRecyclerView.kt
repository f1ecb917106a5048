/*
 * A category list that draws a moving selection indicator through an IndicatorDecoration and keeps
 * the decoration's position in step with its adapter's selected row.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.dataloader.beans.feed.CircleTypeVo

class FeedCircleTypeRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    var circle: CircleTypeVo? = null
    val decoration = IndicatorDecoration()

    /**
     * Vertical offset added to every indicator position; resetInitOffset sets it to 0 for later
     * updates.
     */
    var initOffset = dp2px(10f)
    var selectedPosition = 0

    init {
        addItemDecoration(decoration)
        // Each row is treated as 60 dp tall; setSelectPosition multiplies this height by the row
        // index.
        decoration.setBgHeight(dp2px(60f))
    }

    fun resetInitOffset() {
        initOffset = 0
    }

    /**
     * Returns null when the adapter is not a FeedCircleTypeRecyclerAdapter, when its list is null,
     * or when selectedPosition is out of range, because the exception is caught.
     */
    val selectPositionBean: CircleTypeVo?
        get() {
            return try {
                val recyclerAdapter = adapter as FeedCircleTypeRecyclerAdapter
                recyclerAdapter.circleList?.get(selectedPosition)
            } catch (e: Exception) {
                null
            }

        }

    fun setCompoundDrawable(leftId: Int, rightId: Int, arcId: Int, bottomArcId: Int) {
        decoration.setLeftDrawable(resources.getDrawable(leftId))
        decoration.setRightDrawable(resources.getDrawable(rightId))
        decoration.setTopDrawable(resources.getDrawable(arcId))
        decoration.setBottomDrawable(resources.getDrawable(bottomArcId))
        decoration.setArrowSize(dp2px(6f))
        decoration.setLeftArrowHeight(dp2px(28f))
        decoration.setLeftArrowWidth(dp2px(4f))
        decoration.setLeftArrowTop(dp2px(16f))
        decoration.setRightArrowWidth(dp2px(20f))
        decoration.setRightArrowTop(dp2px(9f))
        // Places the indicator at initOffset, the first row's position, whatever selectedPosition
        // currently holds.
        decoration.setTop(initOffset)
        postInvalidate()
    }

    fun setSelectPosition(position: Int) {
        // Re-selecting the current row does nothing, which avoids a full rebind.
        if (selectedPosition != position) {
            selectedPosition = position
            // For example, with a 60 dp row height and position 2, the top is 120 dp plus
            // initOffset.
            decoration.setTop(decoration.getBgHeight() * position + initOffset)
            val adapter1 = adapter
            if (adapter1 is FeedCircleTypeRecyclerAdapter) {
                adapter1.selectedPosition = selectedPosition
                // Every row is rebound so that both the old row and the new row update their bold
                // state.
                adapter1.notifyDataSetChanged()
            }
        }
    }
}
