/*
 * Holds a serializable coin-play lottery payload, and its companion regroups a flat product list
 * into row beans of up to three products each.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayProductBean(val energyCoin: String, val descriptionUrl: String ,
                               var lotteryEnd: String ,var lotteryStart: String, val lotteryProduct: List<CoinPlayProductItem>
) : Serializable {


    companion object {
        // Groups the products into rows of three
        fun transformCoinPlayProductItem(list: List<CoinPlayProductItem>): ArrayList<CoinPlayBodyBean> {
            val coinPlayBodyList = ArrayList<CoinPlayBodyBean>()
            var coinPlayBodyBean: CoinPlayBodyBean? = null
            var conunt = 0
            list.forEach {
                // A new row bean starts at counts 0, 3, 6 and so on, so seven products give rows
                // of 3, 3 and 1.
                if (conunt % 3 == 0) {
                    coinPlayBodyBean = CoinPlayBodyBean()
                    coinPlayBodyList.add(coinPlayBodyBean!!)
                }
                coinPlayBodyBean?.lotteryProduct?.add(it)
                conunt++
            }

            return coinPlayBodyList
        }
    }
}
