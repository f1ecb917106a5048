/*
 * A view holder for one category row, showing the category name in bold when its index equals the
 * selected index and forwarding clicks to the listener.
 */
package com.iqiyi.acg.communitycomponent.circle.square

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.communitycomponent.R
import com.iqiyi.dataloader.beans.feed.CircleTypeVo

class FeedCircleTypeOperateHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
    private val nameView: TextView? = itemView.findViewById(R.id.name)

    fun bind(position: Int, selectedPosition: Int, vo: CircleTypeVo?, listener: CircleTypeListener?) {
        nameView?.apply {
            text = vo?.circleTypeName
            // Selection is decided by comparing indices only, not by the category object.
            isSelected = position == selectedPosition
            // A null typeface resets the text to the TextView's default.
            typeface = if (isSelected) Typeface.DEFAULT_BOLD else null

        }
        // The click passes the position captured at bind time, so the row must be rebound after
        // the list changes.
        listener?.let { l -> itemView?.setOnClickListener { l.onCircleTypeClicked(position, vo) } }
    }

}
