/*
 * Supplies the album tabs of the emotion picker. Each album's emojiType picks one of three tab
 * layouts, and the tab at selectPosition gets the selected background. A full bind compares each
 * holder's own position with selectPosition. Changing selectPosition sends Boolean payloads to
 * only the old and new tabs, and the payload overload applies them without rebinding the icon.
 * Replacing albumList refreshes every tab.
 */
package com.iqiyi.acg.commentcomponent.widget.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.commentcomponent.R
import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean

class AlbumAdapter : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {
    /**
     * Base for the three tab kinds. Its bind receives the selected position, not the item's own
     * position.
     */
    abstract inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(bean: DyEmojiAlbumDetailBean?, position: Int)
        fun setIndicatorSelected(isSelected: Boolean) {
            // Selection is shown only by the background colour, so a payload update can toggle it
            // without touching the icon or text.
            itemView.setBackgroundResource(if (isSelected) R.color.emotion_indicator_bg_selected else R.color.emotion_indicator_bg)
        }
    }

    inner class ImageAlbumViewHolder(itemView: View) : AlbumViewHolder(itemView) {
        private val image: SimpleDraweeView = itemView.findViewById(R.id.indicator_img)
        override fun bind(bean: DyEmojiAlbumDetailBean?, position: Int) {
            if (bean != null) {
                image.setImageURI(bean.tabIcon)
            }
            // bindingAdapterPosition is this holder's own position in the adapter, so only the
            // holder at selectPosition is highlighted.
            setIndicatorSelected(bindingAdapterPosition == position)
        }
    }

    inner class TxtAlbumViewHolder(itemView: View) : AlbumViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.indicator_text)
        override fun bind(bean: DyEmojiAlbumDetailBean?, position: Int) {
            if (bean != null) {
                // Text tabs show tabIcon as text instead of loading it as an image URI.
                text.text = bean.tabIcon
            }
            setIndicatorSelected(bindingAdapterPosition == position)
        }
    }

    inner class EmojiAlbumViewHolder(itemView: View) : AlbumViewHolder(itemView) {
        private val image: SimpleDraweeView = itemView.findViewById(R.id.indicator_img)
        override fun bind(bean: DyEmojiAlbumDetailBean?, position: Int) {
            if (bean != null) {
                image.setImageURI(bean.tabIcon)
            }
            setIndicatorSelected(bindingAdapterPosition == position)
        }
    }

    var albumList: List<EmojiDetailIconInfoBean>? =  null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun getBean(position: Int): DyEmojiAlbumDetailBean? {
        // Returns null when there is no list or the entry has no album. Such an entry falls
        // through to the picture tab and keeps whatever icon it already showed.
        return albumList?.get(position)?.album
    }

    override fun getItemCount(): Int {
        return albumList?.size?:0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 maps to the emoji tab and 2 to the text tab. Null or any other value, for example
        // 0, maps to 3, the picture tab.
        return when (getBean(position)?.emojiType) {
            1 -> 1
            2 -> 2
            else -> 3
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        return when (viewType) {
            1 -> EmojiAlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.emotion_indicator_emoji,
                    parent,
                    false
                )
            )
            2 -> TxtAlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.emotion_indicator_emoticon,
                    parent,
                    false
                )
            )
            else -> ImageAlbumViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.emotion_indicator_pic,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        holder.bind(getBean(position), selectPosition)
    }

    override fun onBindViewHolder(
        holder: AlbumViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind, which reaches the two-argument overload
        // through the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Boolean payloads come from the selectPosition setter: false for the tab losing
            // selection, true for the tab gaining it.
            if (payloads[0] is Boolean) {
                holder.setIndicatorSelected(payloads[0] as Boolean)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * Starts at 0, so the first tab is highlighted before any selection is made.
     */
    var selectPosition = 0
        set(value) {
            // Re-selecting the current tab sends no change notifications.
            if (value == field) {
                return
            }
            // Moving from 0 to 2 notifies item 0 with false and item 2 with true, and no other tab
            // is rebound.
            if (field >= 0) {
                notifyItemChanged(field, false)
            }
            field = value
            notifyItemChanged(field, true)
        }
}
