/*
 * Feeds one RecyclerView with decoration items of several kinds, choosing a row layout and holder
 * from each bean's viewHolderType. setData replaces the whole list, getItemViewType reads the
 * bean's type, onCreateViewHolder builds the matching holder, and onBindViewHolder casts the bean
 * to the class that holder expects. The bean class at each position must match its viewHolderType,
 * or that cast fails. selectType goes only to the space-background holder, and onItemClickListener
 * goes only to the emoji holder.
 */
package com.iqiyi.acg.usercenter.decorate.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.skin.BaseDecorateListBean
import com.iqiyi.acg.runtime.skin.SkinInfoBean
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.decorate.holder.BaseDecorateListViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.CommentBackgroundViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.ExpressionDetailViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.HeadFrameViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.MineExpressionViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.MineSpaceBgViewHolder
import com.iqiyi.acg.usercenter.decorate.holder.MineThemeViewHolder
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean
import com.iqiyi.dataloader.beans.decorate.HeadFrameBean
import com.iqiyi.dataloader.beans.decorate.SpaceBgBean
import com.iqiyi.dataloader.emojis.EmojiDetailBean
import com.iqiyi.dataloader.emojis.EmojiIconBean

/**
 * The constructor's position is stored as selectType. It is not an adapter position.
 */
class CommonDecorateListAdapter(position : Int) : RecyclerView.Adapter<BaseDecorateListViewHolder>() {
    val data: MutableList<BaseDecorateListBean> = mutableListOf()
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Forwarded only to MineSpaceBgViewHolder.bind; the other holders never see it.
     */
    var selectType = position

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewHolderType
    }

    /**
     * A null list leaves the adapter empty. The old contents are dropped before the new ones are
     * copied in, so the adapter never holds items from both lists.
     */
    fun setData(list: List<BaseDecorateListBean>?) {
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        // Only rows from 0 up to the new size are signalled as changed. With an empty list the
        // range has zero length.
        notifyItemRangeChanged(0,data.size)
    }

    /**
     * Dispatch is by holder class, not by view type. A holder that matches none of the branches is
     * left unbound.
     */
    override fun onBindViewHolder(holder: BaseDecorateListViewHolder, position: Int) {
        if (holder is HeadFrameViewHolder) {
            holder.bind(data[position] as HeadFrameBean.IconFrame)
        } else if (holder is MineSpaceBgViewHolder) {
            holder.bind(data[position] as SpaceBgBean.SpaceBgItem, selectType)
        } else if (holder is MineThemeViewHolder) {
            holder.bindSkin(data[position] as SkinInfoBean)
        } else if (holder is MineExpressionViewHolder) {
            // Only the emoji holder receives the row position and the adapter's
            // onItemClickListener.
            holder.bind(data[position] as EmojiDetailBean, position, onItemClickListener)
        }else if (holder is ExpressionDetailViewHolder) {
            holder.bind(data[position] as EmojiIconBean)
        }else if (holder is CommentBackgroundViewHolder) {
            holder.bind(data[position] as CommentBgInfoBean, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseDecorateListViewHolder {
        // view types: 0 head frame, 1 comment background, 2 space background, 3 theme, 4 emoji, 5 emoji icon
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_head_frame_layout, parent, false)

                HeadFrameViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_space_background_layout, parent, false)

                MineSpaceBgViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_mine_theme_layout, parent, false)

                MineThemeViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_expression_layout, parent, false)

                MineExpressionViewHolder(view)
            }
            5 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_expression_detail_layout, parent, false)

                ExpressionDetailViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_comment_bg_layout, parent, false)

                CommentBackgroundViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.decorate_item_temp_layout, parent, false)

                HeadFrameViewHolder(view)
            }
        }
    }

    /**
     * Implemented by the adapter's owner, which receives the clicked bean and its adapter
     * position.
     */
    interface OnItemClickListener {
        fun onItemClick(item: BaseDecorateListBean?, position: Int)
    }
}
