/*
 * Base circle row holder whose bindData is a no-op; subclasses such as the join holder override it
 * to fill views.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.dataloader.beans.feed.CircleVo

open class FeedCircleHolder (
    itemView: View
): RecyclerView.ViewHolder(itemView) {

    open fun bindData(position: Int, vo: CircleVo?, listener: CircleActionListener?) {
    }
}
