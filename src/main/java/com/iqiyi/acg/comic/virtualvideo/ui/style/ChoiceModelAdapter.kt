/*
 * Feeds a RecyclerView an endless looping list of model avatars: with a non-empty list it reports
 * Int.MAX_VALUE items and maps each adapter position back to a list index by modulo. One adapter
 * position at a time is selected and drawn with a different frame, and the selection is kept as
 * that adapter position, not the list index. Callers can start from defCenterPosition so there is
 * room to scroll both ways.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.style

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.virtualvideo.R
import com.iqiyi.acg.comic.virtualvideo.bean.VirtualModelBean

class ChoiceModelAdapter : RecyclerView.Adapter<ChoiceModelAdapter.ModelViewHolder>() {

    /**
     * -1 means nothing has been selected yet.
     */
    private var mPosition = -1
    var mList: List<VirtualModelBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getItem(position: Int) = mList?.get(position.realPosition)

    override fun getItemCount(): Int {
        return if (!mList.isNullOrEmpty()) Int.MAX_VALUE else 0
    }


    val Int.realPosition: Int
        get() {
            val size = mList?.size ?: 0
            // For example, with size 3, position 7 maps to index 1.
            return if (size == 0) 0 else this % size
        }

    val defCenterPosition: Int
        get() {
            val size = mList?.size ?: 0
            // Rounds the midpoint down to a multiple of size, then adds 1, so the start maps to
            // index 1 when size is 2 or more and index 0 when size is 1. With size 3, 1073741823
            // is already a multiple, giving 1073741824, which maps to index 1.
            return if (size == 0) 0 else Int.MAX_VALUE / 2 - Int.MAX_VALUE / 2 % size + 1
        }

    val selectPosition
        get() = mPosition

    fun selectItem(position: Int): Boolean {
        // Returns false for an out-of-range or unchanged pick; otherwise it redraws the old and
        // new rows so only the new one shows the selected frame.
        if (position < 0 || position >= itemCount) return false
        if (position == mPosition) return false
        notifyItemChanged(mPosition)
        mPosition = position
        notifyItemChanged(position)
        return true
    }


    class ModelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView =
            itemView.findViewById<SimpleDraweeView>(R.id.iv_avatar_virtual_model)
        private val frameView = itemView.findViewById<ImageView>(R.id.iv_frame_virtual_model)

        fun bind(bean: VirtualModelBean?, selectPosition: Int) {
            // A null bean leaves the row's previous avatar and frame as they were.
            if (bean == null) return
            avatarView.setImageURI(bean.icon)
            frameView.setImageResource(
                if (selectPosition == adapterPosition) {
                    R.drawable.virtual_icon_frame_model
                } else {
                    R.drawable.virtual_icon_white_frame_model
                }
            )
        }
    }

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        holder.bind(getItem(position), mPosition)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.virtual_item_model, parent, false)
        return ModelViewHolder(view)
    }
}
