/*
 * Wraps one RelatedWorksView as a single row of an outer list and hands it the whole related works
 * list. Assigning relatedWorks refreshes that row.
 */
package com.iqiyi.acg.videocomponent.activity.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.videocomponent.R
import com.iqiyi.acg.videocomponent.widget.RelatedWorksView
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean

class RelatedWorksViewAdapter : RecyclerView.Adapter<RelatedWorksViewAdapter.RelatedWorksViewHolder>() {

    inner class RelatedWorksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val relatedWorksView : RelatedWorksView = itemView.findViewById(R.id.rl_related_work)

        fun bind(list: List<CircleWorksItemBean>?) {
            // The whole list goes to RelatedWorksView as is, even when it is null.
            relatedWorksView.setRelatedWorks(list)

        }
    }

    var relatedWorks: List<CircleWorksItemBean>? = null
    set(value) {
        field = value
        // A full refresh, because the single row shows the entire list.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RelatedWorksViewHolder, position: Int) {
        holder.bind(relatedWorks)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedWorksViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_related_works_detail, parent, false)
        return RelatedWorksViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Always exactly one row, even when relatedWorks is null or empty; that case is left to
        // RelatedWorksView.
        return 1
    }
}
