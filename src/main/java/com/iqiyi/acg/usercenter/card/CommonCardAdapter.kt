/*
 * Feeds coupon cards to a RecyclerView, choosing one of four view holders for each card, and all
 * four share one item layout. getItemViewType derives the view type from the card, and
 * onCreateViewHolder maps that type to a holder class. onBindViewHolder then dispatches on the
 * holder's class, so the three methods must stay in step.
 */
package com.iqiyi.acg.usercenter.card

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.card.holder.ChapterCardViewHolder
import com.iqiyi.acg.usercenter.card.holder.FunCardSingleViewHolder
import com.iqiyi.acg.usercenter.card.holder.FunCardViewHolder
import com.iqiyi.acg.usercenter.card.holder.QiDouCardViewHolder
import com.iqiyi.dataloader.beans.CommonCardBean

class CommonCardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_FREE: Int = 1
        private const val TYPE_DEDUCTION: Int = 2
        private const val TYPE_FUN_CASH: Int = 5
        private const val TYPE_FREE_SINGLE: Int = 10
    }

    private val data = ArrayList<CommonCardBean>()

    override fun getItemCount() = data.size
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        // A card with a comicId that is neither empty nor "0" is a single-comic card whatever its
        // couponType. For example, comicId "0" with couponType 2 yields type 2, while comicId "15"
        // with couponType 1 yields 10.
        if (!TextUtils.isEmpty(item.comicId) && !TextUtils.equals(item.comicId, "0")) {
            return TYPE_FREE_SINGLE
        }
        return item.couponType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is ChapterCardViewHolder -> holder.bind(data[position])
            is QiDouCardViewHolder -> holder.bind(data[position])
            is FunCardViewHolder -> holder.bind(data[position])
            is FunCardSingleViewHolder -> holder.bind(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FREE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.common_card_item_layout, parent, false)
            return ChapterCardViewHolder(view)
        } else if (viewType == TYPE_DEDUCTION) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.common_card_item_layout, parent, false)
            return QiDouCardViewHolder(view)
        } else if (viewType == TYPE_FREE_SINGLE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.common_card_item_layout, parent, false)
            return FunCardSingleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.common_card_item_layout, parent, false)
            return FunCardViewHolder(view)
        }
    }

    fun setData(data: List<CommonCardBean>?) {
        // A null list is ignored and keeps the current rows; any other list replaces the contents
        // in place.
        data ?: return

        this.data.clear()
        this.data.addAll(data)
        notifyItemRangeChanged(0, itemCount)
    }
}
