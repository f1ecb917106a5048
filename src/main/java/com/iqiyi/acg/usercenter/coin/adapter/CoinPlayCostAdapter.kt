/*
 * Shows a flat list of cost items, using the same body-row layout at every position. setData
 * replaces the contents, while addData appends another batch; both end with a full refresh. The
 * type field is set only through the secondary constructor and is never read inside this adapter.
 */
package com.iqiyi.acg.usercenter.coin.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.R
import com.iqiyi.acg.usercenter.coin.holder.BaseCoinViewHolder
import com.iqiyi.acg.usercenter.coin.holder.CoinPlayCostBodyHolder
import com.iqiyi.dataloader.beans.coin.CoinPlayCostItem

class CoinPlayCostAdapter: RecyclerView.Adapter<BaseCoinViewHolder> {
    var type = 0
    private val data by lazy { arrayListOf<CoinPlayCostItem>() }

    constructor(){}

    constructor(type: Int):this(){
        this.type = type
    }

    /**
     * Appending keeps earlier items, so passing the same list twice shows each item twice.
     */
    fun addData(list: List<CoinPlayCostItem>){
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setData(list: List<CoinPlayCostItem>) {
        data.clear()
        if (!CollectionUtils.isEmpty(list)) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BaseCoinViewHolder, position: Int) {
        // Every holder this adapter creates is a CoinPlayCostBodyHolder, so this check always
        // passes here.
        if (holder is CoinPlayCostBodyHolder){
            holder.bindCostItem(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseCoinViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_coin_play_cost_body, parent, false)
        return CoinPlayCostBodyHolder(view)
    }
}
