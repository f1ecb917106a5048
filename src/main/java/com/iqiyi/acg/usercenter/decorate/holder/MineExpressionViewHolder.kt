/*
 * Binds one emoji pack in the user's expression list and passes taps to the adapter's
 * OnItemClickListener with the bean and position stored by the latest bind. A fixed tag label
 * appears when the pack is in use (isUsed == 1) or is a default pack; otherwise the tag is GONE.
 */
package com.iqiyi.acg.usercenter.decorate.holder

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.adapter.CommonDecorateListAdapter
import com.iqiyi.acg.usercenter.decorate.viewmodel.MineExpressionViewModel
import com.iqiyi.commonwidget.tag.AcgTagView
import com.iqiyi.dataloader.emojis.EmojiDetailBean

class MineExpressionViewHolder(itemView: View): BaseDecorateListViewHolder(itemView) {
    private val picView: SimpleDraweeView = itemView.findViewById(R.id.decorate_item_haed)
    private val tagView: AcgTagView = itemView.findViewById(R.id.tag_expression_action)
    private val nameView: TextView = itemView.findViewById(R.id.tv_expression_name)

    /**
     * State from the last bind, read by the click listener in init, so a tap before any bind sends
     * null and position 0.
     */
    private var emojiDetail: EmojiDetailBean? = null
    private var listener: CommonDecorateListAdapter.OnItemClickListener? = null
    private var position: Int = 0

    private val viewModelLazy = lazy {
        ViewModelProvider(itemView.context as ViewModelStoreOwner).get(MineExpressionViewModel::class.java)
    }

    init {
        itemView.setOnClickListener {
            listener?.onItemClick(emojiDetail, position)
        }

    }

    fun bind(item: EmojiDetailBean?, pos: Int, listener: CommonDecorateListAdapter.OnItemClickListener?) {
        emojiDetail = item
        position = pos
        this.listener = listener
        // A null item clears nothing, so the previous content stays on screen.
        item?.let {
            picView.setImageURI(item.picUrl ?: "")
            tagView.visibility = if (it.isUsed == 1 || it.isDefault) View.VISIBLE else View.GONE
            tagView.text = if (it.isUsed == 1 || it.isDefault) "已添加" else ""
            nameView.text = it.emojiName
        }
    }
}
