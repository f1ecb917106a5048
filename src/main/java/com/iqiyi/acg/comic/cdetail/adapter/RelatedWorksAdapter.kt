/*
 * Shows a list of CircleWorksItemBean in a RecyclerView, one row per bean, using the history item
 * layout. Data enters through setRelatedWorkList, which replaces the adapter's own list and
 * redraws every row. onCreateViewHolder inflates a row and wraps it in a RelatedWorkHolder, which
 * finds its child views once. onBindViewHolder then hands the bean at that position to the
 * holder's bind, which fills the cover, type label, subtitle and title.
 */
package com.iqiyi.acg.comic.cdetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.comic.R
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean

class RelatedWorksAdapter(
) : RecyclerView.Adapter<RelatedWorksAdapter.RelatedWorkHolder>(){

    /**
     * This is the adapter's only data store: getItemCount, getItemBean and onBindViewHolder all
     * read from it.
     */
    private val mRelatedWorkList: ArrayList<CircleWorksItemBean> = ArrayList()

    /**
     * Returns null instead of throwing when the position is out of range. For example, with 3
     * items, positions -1 and 3 both give null.
     */
    fun getItemBean(position: Int): CircleWorksItemBean? {
        return if (position >= 0 && position < itemCount) mRelatedWorkList[position] else null
    }

    override fun getItemCount(): Int {
        return mRelatedWorkList.size
    }

    /**
     * Clear and addAll put the caller's elements into this list rather than keeping the caller's
     * list object. Passing an empty list empties the adapter.
     */
    fun setRelatedWorkList(relatedWorkList: List<CircleWorksItemBean>) {
        with(mRelatedWorkList) {
            clear()
            addAll(relatedWorkList)
        }
        // The whole content was replaced, so every row is invalidated instead of reporting
        // per-item changes.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RelatedWorkHolder, position: Int) {
        mRelatedWorkList[position].let {
            holder.bind(it)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedWorkHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.common_view_item_history, parent, false)
        return RelatedWorkHolder(view)
    }


    inner class RelatedWorkHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * These lookups run once per holder, and the views are reused on every bind.
         */
        private val cover: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_history_common)
        private val type: TextView = itemView.findViewById(R.id.tv_business_history_common)
        private val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle_history_common)
        private val title: TextView = itemView.findViewById(R.id.tv_title_history_common)

        /**
         * A null bean leaves the row showing whatever it was last bound with.
         */
        fun bind(bean: CircleWorksItemBean?) {
            bean?.let {
                cover.setImageURI(ImageUtils.getSizedImageUrl(it.cover, ""))
                // Type 1 selects the first label, and any other value selects the second.
                type.text = if (it.type == 1) "" else ""
                subtitle.text = it.desc
                title.text = it.title
            }
        }

        /**
         * The click listener is set once when the holder is created, not on every bind.
         */
        init {
            itemView.setOnClickListener { onItemClick(it) }
        }
        private fun onItemClick(view: View) {}
    }

}
