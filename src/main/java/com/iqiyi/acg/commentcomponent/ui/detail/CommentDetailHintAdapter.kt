/*
 * Adds a one-row section title above the replies that shows how many replies there are. Assigning
 * count rebinds that row.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.commentcomponent.R

class CommentDetailHintAdapter : RecyclerView.Adapter<CommentDetailHintAdapter.HintViewHolder>() {
    var count: Int? = null
        set(value) {
            field = value
            // Refreshing index 0 is enough because this adapter always has exactly one row.
            notifyItemChanged(0)
        }

    override fun onBindViewHolder(holder: HintViewHolder, position: Int) {
        // Before any count is set, the title shows 0.
        holder.showCount(count?:0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HintViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_comment_section_item, parent, false)
        return HintViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 1
    }

    inner class HintViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.allCommentTitle)

        fun showCount(count: Int) {
            titleView.text = "${count}条相关回复"
        }

    }
}
