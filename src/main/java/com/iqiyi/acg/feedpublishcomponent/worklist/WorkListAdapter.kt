/*
 * Feeds a RecyclerView of ComicRankData.Popularity rows, each drawn by a WorkListItem with the
 * same isHot flag; setList replaces the data and addList appends a page.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.dataloader.beans.rank.ComicRankData

class WorkListAdapter @JvmOverloads constructor(var context: Context?, var mList: ArrayList<ComicRankData.Popularity> = arrayListOf(), var isHot: Boolean) :
        RecyclerView.Adapter<WorkListAdapter.WorkViewHolder>() {


    /**
     * The start position is read before appending, so the inserted range covers just the new rows:
     * 20 held plus 10 added notifies 10 rows from position 20. Null or empty input changes
     * nothing.
     */
    fun addList(list: List<ComicRankData.Popularity>?) {
        val startPos = this.mList.size

        if (list.isNullOrEmpty()) {
            return
        }

        this.mList.addAll(list)
        notifyItemRangeInserted(startPos, list.size)
    }

    /**
     * Out-of-range positions, including -1, give null rather than throwing.
     */
    fun getItem(position: Int): ComicRankData.Popularity? {
        if (position < 0 || position >= itemCount) {
            return null
        }
        return mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Always does a full refresh, even when the new list is null or empty and the adapter ends up
     * with no rows.
     */
    fun setList(list: List<ComicRankData.Popularity>?) {
        this.mList.clear()
        if (!list.isNullOrEmpty()) {
            this.mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: WorkViewHolder, position: Int) {
        holder.bind(getItem(position), isHot)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WorkViewHolder {
        return WorkViewHolder(WorkListItem(parent.context))
    }

    class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Null data draws nothing into the row.
         */
        fun bind(dat: ComicRankData.Popularity?, isHot: Boolean) {
            if (dat != null && itemView is WorkListItem) {
                (itemView as WorkListItem).renderData(dat, isHot, adapterPosition)
            }
        }
    }


}
