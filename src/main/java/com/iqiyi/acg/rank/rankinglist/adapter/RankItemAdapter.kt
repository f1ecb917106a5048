/*
 * Keeps an ordered list of rank beans for a RecyclerView, with bounds-checked lookup plus replace
 * and append operations that each send the matching change notification. Header beans map to the
 * header view type, and every other bean goes through childItemViewType. Subclasses supply view
 * holder creation and binding.
 */
package com.iqiyi.acg.rank.rankinglist.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.rank.R
import com.iqiyi.acg.rank.bean.BaseRankBean
import com.iqiyi.acg.rank.bean.HeaderRankBean

abstract class RankItemAdapter : RecyclerView.Adapter<RankItemAdapter.BaseRankViewHolder>() {

    private val _list : MutableList<BaseRankBean> = ArrayList()
    
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CONTENT = 1
    }
    
    override fun getItemCount() = _list.size

    fun getItem(position: Int): BaseRankBean? {
        return if (position in 0 until itemCount) {
            _list[position]
        } else {
            null
        }
    }
    
    override fun getItemViewType(position: Int) : Int {
        // Out-of-range positions yield null and fall back to the base adapter's view type.
        return getItem(position)?.let {
            if (it is HeaderRankBean) TYPE_HEADER else childItemViewType(it)
        } ?: super.getItemViewType(position)
    }
    
    fun childItemViewType(baseRankBean: BaseRankBean) : Int {
        return TYPE_CONTENT
    }
    
    fun moreList(list: List<BaseRankBean>?) {
        if (!list.isNullOrEmpty()) {
            // The start index is taken before addAll so the insert notice points at the new tail:
            // 10 existing items plus 5 new ones gives an insert at 10, count 5.
            val positionStart = _list.size
            _list.addAll(list)
            notifyItemRangeInserted(positionStart, list.size)
        }
    }
    
    fun setList(list: List<BaseRankBean>?) {
        // A null list leaves the adapter empty.
        _list.clear()
        list?.let { _list.addAll(it) }
        notifyDataSetChanged()
    }

    abstract class BaseRankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
    class HeaderViewHolder(itemView: View) : BaseRankViewHolder(itemView) {
        private val ruleTextView = itemView.findViewById<TextView>(R.id.tv_rule_rank)
        fun bind(headerRankBean: HeaderRankBean) {
            ruleTextView.text = headerRankBean.rule
        }
    }
    
}
