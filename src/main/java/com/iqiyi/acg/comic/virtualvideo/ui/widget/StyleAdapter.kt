/*
 * Lists style entries with an icon and a title in a RecyclerView and marks one selected row by
 * setting its item view selected. selectItem refreshes only the old and new rows, and each bind
 * passes the selected index for the holder to compare with its adapter position.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.StyleBean

/**
 * 虚拟视听 - 风格Adapter
 */

class StyleAdapter : RecyclerView.Adapter<StyleAdapter.StyleViewHolder>() {

    var mList: List<StyleBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * -1 means no row is selected.
     */
    private var mPosition: Int = -1

    fun getItem(position: Int): StyleBean? {
        // An index outside the list throws IndexOutOfBoundsException; a null list gives null.
        return mList?.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.virtual_item_style, parent, false)
        return StyleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    /**
     * Returns false when the row is already selected; otherwise it rebinds the previous selection,
     * if any, and then the new one.
     */
    fun selectItem(position: Int): Boolean {
        if (position == mPosition) {
            return false
        }
        if (mPosition != -1) {
            notifyItemChanged(mPosition)
        }
        mPosition = position
        notifyItemChanged(position)
        return true
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        holder.bindStyle(getItem(position), mPosition)
    }

    class StyleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mIvIcon: ImageView? = itemView.findViewById(R.id.iv_icon_style)
        private var mTvName: TextView? = itemView.findViewById(R.id.tv_name_style)

        fun bindStyle(style: StyleBean?, position: Int) {
            style?.let {
                // The icon is replaced only when the bean has one.
                it.icon?.let { icon ->
                    mIvIcon?.setImageResource(icon)
                }
                mTvName?.text = it.title
            }
            // Selection state is set even when style is null.
            itemView.isSelected = position == adapterPosition
        }
    }
}
