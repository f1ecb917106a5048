/*
 * Binds one circle into a picker row by showing its title and small picture and hiding the count
 * and join views. A row tap is forwarded to the listener as a follow click carrying the row's
 * position and circle. When no listener is given, no click handler is attached.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

class FeedCircleSelectHolder(itemView: View) : FeedCircleHolder(itemView) {

    private val nameView: TextView? = itemView.findViewById(R.id.name)
    private val iconView: SimpleDraweeWrapView? = itemView.findViewById(R.id.icon)
    private val countContainer: ViewGroup? = itemView.findViewById(R.id.count_container)
    private val joinView: TextView? = itemView.findViewById(R.id.join)

    override fun bindData(position: Int, circle: CircleVo?, listener: CircleActionListener?) {
        nameView?.text = circle?.title
        iconView?.setImageURI(circle?.smallPic)
        if (listener != null) {
            itemView.setOnClickListener { view -> dispatchItemClick(listener, position, circle, view) }
        }
        countContainer?.visibility = View.GONE
        joinView?.visibility = View.GONE
    }

    private fun dispatchItemClick(listener: CircleActionListener, position: Int, circle: CircleVo?, view: View) {
        listener.onCircleFollowClicked(position, circle)
    }

}
