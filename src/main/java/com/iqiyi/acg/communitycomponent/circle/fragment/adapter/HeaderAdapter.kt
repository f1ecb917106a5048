/*
 * Supplies a single header row for a circle feed. The row has a nested list of two sort types,
 * "heat" and "time", and an entry that opens circles. Tapping a type calls changeChecked on
 * InnerTypeAdapter, and when that returns true the selected type goes to the listener's
 * onItemSelected. Tapping the open-circle layout calls onTypeClicked. All setup happens when the
 * view holder is built, so binding has nothing to do. With a null listener, no type is ever
 * checked or reported.
 */
package com.iqiyi.acg.communitycomponent.circle.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velreren.baselib.utils.ui.DensityUtils
import com.iqiyi.acg.basewidget.SpaceItemDecoration
import com.iqiyi.acg.communitycomponent.R
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils
import com.iqiyi.commonwidget.common.InnerTypeAdapter
import com.iqiyi.commonwidget.common.ItemSelectCallback

class HeaderAdapter @JvmOverloads constructor(private val typeClickedListener: OnTypeClickedListener? = null): RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder>() {

    /**
     * Pairs onItemSelected from ItemSelectCallback, used for sort-type taps, with onTypeClicked,
     * used for the open-circle tap.
     */
    interface OnTypeClickedListener: ItemSelectCallback {
        fun onTypeClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.circle_item_type_video_feed, parent, false)
        return HeaderViewHolder(itemView, typeClickedListener)
    }

    override fun getItemCount(): Int {
        // The header is always exactly one row.
        return 1
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
    }


    inner class HeaderViewHolder(itemView: View, private val typeClickedListener: OnTypeClickedListener?): RecyclerView.ViewHolder(itemView) {

        private val typeAdapter = InnerTypeAdapter()
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_circle_type_item)
        private val openCircleLayout = itemView.findViewById<View>(R.id.layout_open_circle_item)

        /**
         * Setup runs in this order: spacing, click handling, adapter, list, then selecting
         * position 0, so "heat" starts checked and the listener is told about it during
         * construction.
         */
        init {
            // Both decorations use 10dp spacing and differ only in their last argument.
            recyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(10), 2))
            recyclerView.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dpToPx(10), 3))
            RecyclerViewUtils.setOnItemClickListener(recyclerView) { view, position ->
                selectType(position)
            }
            recyclerView.adapter = typeAdapter
            typeAdapter.list = createTypeList()

            openCircleLayout.setOnClickListener {
                typeClickedListener?.onTypeClicked()
            }
            //选中第一个
            selectType(0)
        }

        /**
         * Each entry maps "name" to the shown label and "type" to the sort key. Position 0 is heat
         * and position 1 is time.
         */
        private fun createTypeList(): MutableList<Map<String, String>> {
            val list = mutableListOf(
                    mapOf("name" to "热门", "type" to "heat"),
                    mapOf("name" to "最新", "type" to "time"))

            return list
        }

        /**
         * The whole body sits inside the listener's apply, so a null listener skips the
         * checked-state change as well as the report.
         */
        private fun selectType(position: Int) {
            typeClickedListener?.apply {
                if (typeAdapter.changeChecked(position)) {
                    onItemSelected(typeAdapter.getTypeByPosition(position))
                }
            }
        }
    }


}
