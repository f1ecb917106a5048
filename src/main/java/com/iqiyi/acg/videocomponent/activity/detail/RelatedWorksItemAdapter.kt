/*
 * Shows related works as a list of cards, each with a resized cover, a type label, a title and a
 * description. The adapter keeps its own list; setRelatedWorkList replaces it wholesale and then
 * refreshes everything. getItemBean gives callers bounds-checked access to the same list.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.acg.runtime.baseutils.ImageUtils
import com.iqiyi.acg.videocomponent.R
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean

import java.util.ArrayList

class RelatedWorksItemAdapter : RecyclerView.Adapter<RelatedWorksItemAdapter.RelatedWorkHolder>() {
    /**
     * setRelatedWorkList copies entries into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private var mRelatedWorkList: ArrayList<CircleWorksItemBean> = ArrayList()

    inner class RelatedWorkHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivCover: SimpleDraweeView = itemView.findViewById(R.id.iv_cover_history_common)
        private val tvType: TextView = itemView.findViewById(R.id.tv_business_history_common)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tv_subtitle_history_common)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title_history_common)
        init {
            itemView.setOnClickListener{
                onItemClick(it)
            }
        }
        fun bind(bean: CircleWorksItemBean?) {
            bean?.let {
                // The cover is requested through ImageUtils with the "_320_180" size suffix rather
                // than by the raw url.
                ivCover.setImageURI(ImageUtils.getResizedUrl(it.cover, "_320_180"))
                // Type 1 is labelled as comic (漫画). Every other value, including unknown ones, is
                // labelled as animation (动画).
                tvType.text = if(it.type == 1) "漫画" else "动画"
                tvSubtitle.text = it.desc
                tvTitle.text = it.title

            }
        }

        private fun onItemClick(view: View) {

        }
    }

    fun getItemBean(index: Int) : CircleWorksItemBean? {
        // Returns null for an out-of-range index instead of throwing.
        return if (index in 0 until itemCount) mRelatedWorkList[index] else null
    }

    override fun getItemCount(): Int {
        return mRelatedWorkList.size
    }

    fun setRelatedWorkList(relatedWorkList: List<CircleWorksItemBean>) {
        mRelatedWorkList.clear()
        mRelatedWorkList.addAll(relatedWorkList)
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RelatedWorkHolder, position: Int) {
        holder.bind(mRelatedWorkList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedWorkHolder {
        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.common_view_item_history, parent, false)
        return RelatedWorkHolder(root);
    }
}
