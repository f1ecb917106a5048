/*
 * Binds a row showing up to two circles side by side, filling in the title, icon and post count
 * for each side that has a circle and hiding a side without one while keeping its space. The bound
 * circles are kept, so the getters return what the row last showed.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.View
import android.widget.TextView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

class FeedCircleDoubleHolder(itemView: View):FeedCircleHolder(itemView) {
    /**
     * findViewById results are nullable here, so every update below uses safe calls.
     */
    private val leftContainer:View? = itemView.findViewById(R.id.left_container)
    private val leftName:TextView? = itemView.findViewById(R.id.left_name)
    private val leftFollowCount:TextView? = itemView.findViewById(R.id.left_follow_count)
    private val leftIcon:SimpleDraweeWrapView? = itemView.findViewById(R.id.left_icon)

    private val rightContainer:View? = itemView.findViewById(R.id.right_container)
    private val rightName:TextView? = itemView.findViewById(R.id.right_name)
    private val rightFollowCount:TextView? = itemView.findViewById(R.id.right_follow_count)
    private val rightIcon:SimpleDraweeWrapView? = itemView.findViewById(R.id.right_icon)

    private var selectedLeftCircle:CircleVo?=null
    private var selectedRightCircle:CircleVo?=null

    fun bind(position:Int,leftCircle: CircleVo?, rightCircle:CircleVo?, clickListener: ((item:Int, circle:CircleVo, clickPosition:Int) -> Unit)?){
        selectedLeftCircle = leftCircle
        selectedRightCircle = rightCircle

        // Hidden first so a recycled row with no left circle shows no leftover data; INVISIBLE
        // rather than GONE keeps the slot's space.
        leftContainer?.visibility = View.INVISIBLE
        if(leftCircle != null){
            leftContainer?.visibility = View.VISIBLE
            leftName?.text = leftCircle.title
            leftIcon?.setImageURI(leftCircle.smallPic)
            // The callback receives the row position, the circle and a third argument that is 5
            // here and 4 on the right side.
            clickListener?.let {cl ->
                leftContainer?.setOnClickListener {
                    cl.invoke(position,leftCircle, 5)
                }
            }
            // The text is a fixed label followed by onlineFeedCount in compact form.
            leftFollowCount?.text = "帖子" + CountFormatUtils.formatCountCompact(leftCircle.onlineFeedCount)
        }

        rightContainer?.visibility = View.INVISIBLE
        if(rightCircle != null){
            rightContainer?.visibility = View.VISIBLE
            rightName?.text = rightCircle.title
            rightIcon?.setImageURI(rightCircle.smallPic)
            clickListener?.let {cl ->
                rightContainer?.setOnClickListener {
                    cl.invoke(position,rightCircle,4)
                }
            }
            rightFollowCount?.text = "帖子" + CountFormatUtils.formatCountCompact(rightCircle.onlineFeedCount)
        }
    }

    /**
     * May be null when the last bind had no left circle.
     */
    fun getLeftCircle():CircleVo?{
        return selectedLeftCircle
    }

    fun getRightCircle():CircleVo?{
        return selectedRightCircle
    }
}
