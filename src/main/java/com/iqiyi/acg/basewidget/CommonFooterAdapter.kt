/*
 * Adapter with exactly one row, a CommentFooterView whose loading indicator follows a single
 * show-more flag. Changing the flag rebinds that row through notifyDataSetChanged.
 */
package com.iqiyi.acg.basewidget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CommonFooterAdapter: RecyclerView.Adapter<CommonFooterAdapter.FeedFooterViewHolder>() {

    private var mShowMore = true

    /**
     * Passing the current value returns early, so repeated calls with the same flag cause no
     * rebind.
     */
    fun setShowMore(showMore: Boolean) {
        if (mShowMore == showMore) {
            return
        }
        mShowMore = showMore
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedFooterViewHolder, position: Int) {
        holder.bindLoading(mShowMore)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonFooterAdapter.FeedFooterViewHolder {
        return FeedFooterViewHolder(CommentFooterView(parent.context))
    }

    override fun getItemCount(): Int = 1

    inner class FeedFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * The as? cast turns binding into a no-op for any item view that is not a
         * CommentFooterView.
         */
        fun bindLoading(isLoading: Boolean) {
            (itemView as? CommentFooterView)?.setLoading(isLoading)
        }
    }
}
