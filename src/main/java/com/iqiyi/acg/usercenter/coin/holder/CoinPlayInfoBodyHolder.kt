/*
 * Shows one coin play record with its product name, creation time and the coins consumed.
 * bindInfoItem sets all three TextViews on each bind.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.view.View
import android.widget.TextView

import com.iqiyi.acg.usercenter.R
import com.iqiyi.dataloader.beans.coin.CoinPlayInfoItem

class CoinPlayInfoBodyHolder(itemView: View) : BaseCoinViewHolder(itemView) {

    private val title: TextView =
        itemView.findViewById(R.id.item_coin_play_info_body_content)
    private val time: TextView =
        itemView.findViewById(R.id.item_coin_play_info_body_date)
    private val cost: TextView =
        itemView.findViewById(R.id.item_coin_play_info_body_cost)


    fun bindInfoItem(bean: CoinPlayInfoItem) {
        title.text = bean.productNameString

        time.text = bean.createTime

        // consumeFuli sits between a fixed prefix and the energy coin unit, so 20 shows as prefix,
        // 20, unit.
        cost.text = "消耗${bean.consumeFuli}能量币"
    }

}
