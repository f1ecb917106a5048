/*
 * Binds up to three lottery products from a CoinPlayBodyBean into three fixed CoinPlayBodyItemView
 * slots. The slots are looked up once and kept in a list, and the list order gives each slot's
 * index in bindLotteryProducts.
 */
package com.iqiyi.acg.usercenter.coin.holder

import android.view.View

import com.iqiyi.video.qyplayersdk.util.CollectionUtils
import com.iqiyi.acg.usercenter.CoinPlayBodyItemView
import com.iqiyi.acg.usercenter.R
import com.iqiyi.dataloader.beans.coin.CoinPlayBodyBean

class CoinPlayBodyHolder(itemView: View) : BaseCoinViewHolder(itemView) {

    private val first: CoinPlayBodyItemView =
        itemView.findViewById(R.id.item_coin_play_body_item1)
    private val second: CoinPlayBodyItemView =
        itemView.findViewById(R.id.item_coin_play_body_item2)
    private val third: CoinPlayBodyItemView =
        itemView.findViewById(R.id.item_coin_play_body_item3)

    private val views: ArrayList<CoinPlayBodyItemView>
    init {
        // List order must match the index loop below, so position 0 is the first slot.
        views = arrayListOf(first, second, third)
    }

    /**
     * All slots are hidden first, so a recycled holder shows nothing from an earlier bean when the
     * new list is empty.
     */
    fun bindLotteryProducts(bean: CoinPlayBodyBean) {
        first.visibility = View.INVISIBLE
        second.visibility = View.INVISIBLE
        third.visibility = View.INVISIBLE

        if (CollectionUtils.isEmpty(bean.lotteryProduct)) {
            return
        }

        // Example: two products fill slots 0 and 1, and slot 2 gets null; a fourth product or any
        // later one is never shown.
        for (i in 0 until 3) {
            if (bean.lotteryProduct.size > i) {
                val productBean = bean.lotteryProduct[i]
                views[i].setData(productBean)
            } else {
                views[i].setData(null)
            }
        }
    }

}
