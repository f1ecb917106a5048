/*
 * Displays a list of virtual backgrounds in a RecyclerView. Each row shows either the vertical or
 * the horizontal cover image, and a frame marks the selected row. Assigning mList rebinds every
 * row, while selectItem refreshes only the old and new rows. Each bind passes the selected index
 * so the holder can compare it with its own adapter position.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.VideoDirection
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualBackgroundBean

/**
 * 虚拟视听 - 背景Adapter
 */

class BackgroundAdapter : RecyclerView.Adapter<BackgroundAdapter.BgViewHolder>() {

    /**
     * Replacing the list rebinds every row; a null list shows zero rows.
     */
    var mList: List<VirtualBackgroundBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Changing the direction does not notify the adapter, so rows switch cover images only when
     * they are next bound.
     */
    var direction: VideoDirection = VideoDirection.VERTICAL
        set(value) {
            field = value
        }
    /**
     * Index of the selected row, or -1 when nothing is selected.
     */
    private var mPosition: Int = -1

    fun getItem(position: Int): VirtualBackgroundBean? {
        return mList?.getOrNull(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BgViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.virtual_item_background, parent, false)
        return BgViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(holder: BgViewHolder, position: Int) {
        holder.bindBackground(getItem(position), mPosition, direction == VideoDirection.VERTICAL)
    }

    /**
     * Returns false and refreshes nothing when the row is already selected. Otherwise it rebinds
     * the old row (if any) and the new one: moving from 2 to 5 refreshes rows 2 and 5.
     */
    fun selectItem(position: Int): Boolean {
        if (mPosition == position) {
            return false
        }
        if (mPosition != -1) {
            notifyItemChanged(mPosition)
        }
        mPosition = position
        notifyItemChanged(position)
        return true
    }

    class BgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverImage: SimpleDraweeView? = itemView.findViewById(R.id.iv_conver_bg)
        private val frameImage: ImageView? = itemView.findViewById(R.id.iv_frame_bg)
        private val nameText: TextView? = itemView.findViewById(R.id.tv_name_bg)

        fun bindBackground(background: VirtualBackgroundBean?, position: Int, isVertical: Boolean) {
            // A null bean leaves the holder's views untouched.
            background?.let {
                coverImage?.setImageURI(if (isVertical) it.vertical else it.horizontal)
                frameImage?.visibility = if (position == adapterPosition) View.VISIBLE else View.GONE
                nameText?.setText(it.name)
            }
        }
    }
}
