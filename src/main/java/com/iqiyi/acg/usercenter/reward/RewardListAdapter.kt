/*
 * Displays reward order records as a RecyclerView list, one row per RewardOrderBean, each bound
 * through a view-binding holder that formats the comic name, gift count and name, fee and
 * timestamp. The adapter owns its own mutable list. setData appends to it and clearData empties
 * it, and both redraw every row, so a reload needs clearData before setData.
 */
package com.iqiyi.acg.usercenter.reward

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils
import com.iqiyi.acg.usercenter.databinding.ItemRewardGiftRecordBinding
import com.iqiyi.dataloader.beans.reward.RewardOrderBean

class RewardListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter; setData copies the caller's elements in with addAll instead of keeping
     * the caller's list.
     */
    private var data: MutableList<RewardOrderBean> = mutableListOf()

    override fun getItemCount(): Int {
        return data.size
    }

    fun clearData() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RewardGiftItemViewHolder) {
            holder.bind(data[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val value = ItemRewardGiftRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RewardGiftItemViewHolder(value)
    }

    /**
     * Appends rather than replaces: calling it twice with two items each leaves four rows.
     */
    fun setData(targetData: List<RewardOrderBean>) {
        data.addAll(targetData)
        notifyDataSetChanged()
    }

    class RewardGiftItemViewHolder(itemBinding: ItemRewardGiftRecordBinding) : RecyclerView.ViewHolder(itemBinding.root) {

        private val binding = itemBinding

        fun bind(rewardOrderBean: RewardOrderBean) {
            binding.tvRewardGiftMsg.text = "支持《${rewardOrderBean.comicName}》${rewardOrderBean.amount}个“${rewardOrderBean.name}”"
            // The same fee value feeds both the fan-value line and the qidou-cost line below.
            binding.tvFansNum.text = "+${rewardOrderBean.fee}粉丝值"
            binding.tvQidouNum.text = "消耗${rewardOrderBean.fee}奇豆"
            binding.tvRewardTime.text = DateTimeUtils.formatDateTime(rewardOrderBean.timestamp)
        }
    }
}
