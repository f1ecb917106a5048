/*
 * RecyclerView adapter that shows an append-only list of bitmaps as square items. The width passed
 * to the constructor goes to every new view holder, which sets both the width and the height of
 * its item view to that value. Bitmaps are added only through addItem, which skips null.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.editvideo

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.comic.virtualvideo.R

class VirtualFrameAdapter(
    width: Int
) : RecyclerView.Adapter<VirtualFrameAdapter.FrameViewHolder>() {
    private var mList: ArrayList<Bitmap> = arrayListOf()
    private var mItemWidth = width

    fun addItem(bitmap: Bitmap?) {
        if(bitmap != null) {
            mList.add(bitmap)
            // After the add, the new item sits at size minus one, so the first bitmap is announced
            // at position 0.
            notifyItemInserted(mList.size - 1)
        }
    }

    fun getItem(position: Int): Bitmap? = mList[position]

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        holder.setFrameBitmap(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.virtual_item_frame, parent, false)
        return FrameViewHolder(view, mItemWidth)
    }

    class FrameViewHolder(itemView: View, width: Int) : RecyclerView.ViewHolder(itemView) {
        private var frameImage: ImageView = itemView.findViewById(R.id.iv_frame_virtual_edit)

        init {
            // The params come from the inflated root, because onCreateViewHolder inflates with the
            // parent and attachToRoot set to false.
            val p = itemView.layoutParams
            if (null != p) {
                p.width = width
                p.height = width
            }
            itemView.layoutParams = p
        }

        fun setFrameBitmap(bitmap: Bitmap?) {
            frameImage.setImageBitmap(bitmap)
        }
    }
}
