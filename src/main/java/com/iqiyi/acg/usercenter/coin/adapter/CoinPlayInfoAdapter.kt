/*
 * Lists info items in a single body-row layout. setData swaps in a new list, while addData appends
 * to the current one. Both redraw every row afterward, even when the incoming list is empty.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.holder.BaseCoinViewHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinPlayInfoBodyHolder
import com.iqiyi.dataloader.beans.coin.CoinPlayInfoItem

class CoinPlayInfoAdapter: RecyclerView.Adapter<BaseCoinViewHolder>(){
    private val data by lazy { arrayListOf<CoinPlayInfoItem>() }

    /**
     * An empty list adds nothing but still triggers notifyDataSetChanged, so this call also works
     * as a plain refresh.
     */
    fun addData(list: List<CoinPlayInfoItem>){
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(list: List<CoinPlayInfoItem>) {
        data.clear()
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseCoinViewHolder, position: Int) {
        // onCreateViewHolder only ever produces CoinPlayInfoBodyHolder, so every row is bound with
        // its info item.
        if (holder is CoinPlayInfoBodyHolder){
            holder.bindInfoItem(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCoinViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_play_info_body, parent, false)
        return CoinPlayInfoBodyHolder(view)
    }

}
