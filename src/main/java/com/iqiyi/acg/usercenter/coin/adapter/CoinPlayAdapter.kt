/*
 * Feeds a RecyclerView with a mixed list of coin beans and picks each row's layout from the bean's
 * viewHolderType. setData replaces the whole list and redraws everything. getItemViewType reports
 * the bean's type, and onCreateViewHolder maps 1 to a title row, 3 to an end row and any other
 * value to a body row. onBindViewHolder then casts the bean to the class its holder expects, so
 * each type must be paired with a bean of the matching class.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.holder.BaseCoinViewHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinPlayBodyHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinPlayEndHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinPlayTitleHolder
import com.iqiyi.dataloader.beans.coin.BaseCoinStoreBean
import com.iqiyi.dataloader.beans.coin.CoinPlayBodyBean
import com.iqiyi.dataloader.beans.coin.CoinPlayTitleBean

class CoinPlayAdapter : RecyclerView.Adapter<BaseCoinViewHolder>() {
    /**
     * Adapter-owned backing list, created on first access; setData empties it and adds the
     * caller's elements rather than keeping the caller's list.
     */
    private val data by lazy { arrayListOf<BaseCoinStoreBean>() }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewHolderType
    }

    fun setData(list: ArrayList<BaseCoinStoreBean>) {
        data.clear()
        // An empty input leaves the adapter empty after the clear, and the refresh still runs.
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseCoinViewHolder, position: Int) {
        // Binding is chosen by holder class, not view type; an end holder matches neither branch
        // and receives no data.
        if (holder is CoinPlayBodyHolder) {
            holder.bindLotteryProducts(data[position] as CoinPlayBodyBean)
        } else if (holder is CoinPlayTitleHolder) {
            holder.bindTitle(data[position] as CoinPlayTitleBean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCoinViewHolder {
        return when (viewType) {
            // For example, a viewType of 0 or 2 falls to the else branch and yields a body row.
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_play_title, parent, false)
                CoinPlayTitleHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_play_end, parent, false)
                CoinPlayEndHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_play_body, parent, false)
                CoinPlayBodyHolder(view)
            }
        }
    }
}
