/*
 * RecyclerView adapter for the introduce list. It keeps its own copy of the IntroduceData rows and
 * uses each row's type as the view type. Type 2 builds a ComicAnchorDetail and type 14 a
 * ComiceNotice, and each bound view that implements IntroduceItemView receives its row through
 * update.
 */
package com.iqiyi.acg.comiclive.ui.liveroom.tab.introduce

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceFragAdapter
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceItemView
import com.velreren.zt.live.room.liveroom.tab.introduce.IntroduceData
import com.velreren.zt.live.room.utils.ViewUtils2

class ComiceIntroduceAdapter : IntroduceFragAdapter() {

    private val mDataList = ArrayList<IntroduceData>()

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Rows with the same type share a view type, so RecyclerView recycles their views between
        // them.
        return mDataList[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemView is IntroduceItemView) {
            (holder.itemView as IntroduceItemView).update(mDataList[position])

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View
        when (viewType) {
            // anchor detail item
            2 -> {
                itemView = ComicAnchorDetail(parent.context)
            }
            // notice item
            14 -> {
                itemView = ComiceNotice(parent.context)
            }
            else -> {
                // Unknown types get a plain View with alpha 0, so the position still exists
                // without showing anything.
                itemView = View(parent.context)
                ViewUtils2.setAlpha(itemView, 0f)
            }
        }
        return IntroduceViewHolder(itemView)
    }

    override fun update(dateList: ArrayList<IntroduceData>?) {
        mDataList.clear()
        // A null list leaves the adapter empty after the clear above.
        dateList?.let {
            mDataList.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun append(dateList: ArrayList<IntroduceData>?) {
        dateList?.let { dates ->
            val beginPos = mDataList.size
            mDataList.addAll(dates)
            // With 2 rows present, appending 3 reports an insertion of 3 items starting at
            // position 2, so positions 2 to 4 are the new rows.
            notifyItemRangeInserted(beginPos, dates.size)
        }
    }
}
