/*
 * Shows one fixed header row that holds a nested list of two comment-sort tabs, and reports the
 * chosen tab's type to an optional ItemSelectCallback. Full binds do nothing, so the only update
 * path is checkTime, which posts a "time" payload; the partial bind then switches the tabs to the
 * second entry without rebinding the row. The holder also reports the first tab as soon as it is
 * created, so the listener receives an initial selection.
 */
package com.iqiyi.acg.videocomponent.activity.comment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.commentcomponent.R
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.commonwidget.common.InnerTypeAdapter
import com.iqiyi.commonwidget.common.ItemSelectCallback

class CommentHeaderAdapter @JvmOverloads constructor(private val typeClickedListener: ItemSelectCallback? = null) : RecyclerView.Adapter<CommentHeaderAdapter.CommentHeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentHeaderViewHolder {
        return CommentHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.comment_item_header, parent, false),
                typeClickedListener)
    }

    override fun onBindViewHolder(holder: CommentHeaderViewHolder, position: Int) {
    }

    /**
     * Constant view type for the single row; getItemCount is fixed at 1, so notifyItemChanged(0,
     * ...) always targets this header.
     */
    override fun getItemViewType(position: Int) = 2000

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: CommentHeaderViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the first payload is checked, and any String payload, not just "time", selects
            // the second tab.
            if (payloads[0] is String) {
                holder.updateTime()
            }
        }
    }

    fun checkTime() {
        notifyItemChanged(0, "time")
    }

    inner class CommentHeaderViewHolder(itemView: View, private val clickListener: ItemSelectCallback?): RecyclerView.ViewHolder(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.rv_comment_type_item)
        private val typeAdapter: InnerTypeAdapter = InnerTypeAdapter()

        init {
            recyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(10), 2))
            recyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(10), 3))
            RecyclerViewUtils.setOnItemClickListener(recyclerView) { _, position ->
                dispatchChecked(position)
            }
            createTabList().let {
                typeAdapter.list = it
            }
            recyclerView.adapter = typeAdapter
            dispatchChecked(0)
        }

        private fun createTabList(): MutableList<Map<String, String>> {
            return mutableListOf(mapOf("name" to "热门", "type" to "HOT"), mapOf("name" to "最新", "type" to "TIMEDESC"))
        }

        fun updateTime() {
            dispatchChecked(1)
        }

        /**
         * The listener is called only when one is set and InnerTypeAdapter.changeChecked returns
         * true, so a position it reports as unchanged produces no callback.
         */
        private fun dispatchChecked(position: Int) {
            if (clickListener != null && typeAdapter.changeChecked(position)) {
                clickListener.onItemSelected(typeAdapter.getTypeByPosition(position))
            }
        }

    }
}
