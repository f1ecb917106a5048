/*
 * Builds the coin store page from beans whose viewHolderType picks the row. A type of 1 becomes a
 * title row bound with the user's score info, and any other value becomes a body row bound with a
 * goods list. onBindViewHolder casts without checking, so the bean at a title position must be a
 * UserScoreInfo and the bean at a body position a CoinGoodsListInfo.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.holder.BaseCoinViewHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinStoreBodyHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinStoreTitleHolder
import com.iqiyi.dataloader.beans.coin.BaseCoinStoreBean
import com.iqiyi.dataloader.beans.coin.CoinGoodsListInfo
import com.iqiyi.dataloader.beans.coin.UserScoreInfo

class CoinStoreAdapter: RecyclerView.Adapter<BaseCoinViewHolder>() {

    private val data by lazy { arrayListOf<BaseCoinStoreBean>() }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].viewHolderType
    }

    fun setData(list: ArrayList<BaseCoinStoreBean>) {
        data.clear()
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        // Only positions from 0 to the new size minus one are announced as changed; for example, a
        // new list of 4 beans notifies positions 0 through 3.
        notifyItemRangeChanged(0, data.size)
    }


    override fun onBindViewHolder(holder: BaseCoinViewHolder, position: Int) {
        // Binding dispatches on the holder class created for the bean's view type, then casts that
        // position's bean.
        if (holder is CoinStoreTitleHolder) {
            holder.bindScoreInfo(data[position] as UserScoreInfo)
        } else if (holder is CoinStoreBodyHolder) {
            holder.bindGoodsList(data[position] as CoinGoodsListInfo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCoinViewHolder {
        // Only type 1 gets the title layout; every other value, including 0, gets the body layout.
        return if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_store_title, parent, false)
            CoinStoreTitleHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_store_body, null, false)
            CoinStoreBodyHolder(view)
        }
    }




}
