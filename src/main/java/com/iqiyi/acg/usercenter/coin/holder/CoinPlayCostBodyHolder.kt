/*
 * Shows one coin cost record: the event description, the time string, the score tips value and the
 * running total. The four TextViews are resolved once at construction, and bindCostItem overwrites
 * all of them on every bind.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.view.View
import android.widget.TextView

import com.iqiyi.acg.usercenter.R
import com.iqiyi.dataloader.beans.coin.CoinPlayCostItem

class CoinPlayCostBodyHolder(itemView: View) : BaseCoinViewHolder(itemView) {

    private val title: TextView =
        itemView.findViewById(R.id.item_coin_play_cost_body_content)
    private val time: TextView =
        itemView.findViewById(R.id.item_coin_play_cost_body_date)
    private val cost: TextView =
        itemView.findViewById(R.id.item_coin_play_cost_body_cost)
    private val balance: TextView =
        itemView.findViewById(R.id.item_coin_play_cost_body_count)


    fun bindCostItem(bean: CoinPlayCostItem) {
        title.text = bean.eventDesc

        time.text = bean.timeStr

        cost.text = bean.scoreTips.toString()

        // The total score follows a fixed balance label, so 300 shows as that label directly
        // followed by 300.
        balance.text = "余额${bean.totalScore}"
    }

}
