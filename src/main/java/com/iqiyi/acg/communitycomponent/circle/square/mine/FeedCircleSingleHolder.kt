/*
 * Binds one circle row that shows only its title and small icon, and reports taps on the whole row
 * through a callback.
 */
package com.iqiyi.acg.communitycomponent.circle.square.mine

import android.view.View
import android.widget.TextView

import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView
import com.iqiyi.dataloader.beans.feed.CircleVo

/**
 * 标题+icon
 */
class FeedCircleSingleHolder(itemView: View) : FeedCircleHolder(itemView) {

    private val iconView: SimpleDraweeWrapView? = itemView.findViewById<SimpleDraweeWrapView>(R.id.icon)
    private val nameView: TextView? = itemView.findViewById<TextView>(R.id.name)

    /**
     * A tap passes the bound position, the circle and the fixed code 3. When attListener is null,
     * no click listener is installed.
     */
    fun bind(position: Int, circleVo: CircleVo?, attListener: ((Int, CircleVo?, Int) -> Unit)?) {
        nameView?.text = circleVo?.title
        iconView?.setImageURI(circleVo?.smallPic)
        if (attListener != null)
            itemView.setOnClickListener {
                attListener.invoke(position, circleVo, 3)
            }
    }
}
