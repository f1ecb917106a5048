/*
 * Store body holding lottery products; each instance sets viewHolderType to 2.
 */
package com.iqiyi.dataloader.beans.coin

class CoinPlayBodyBean : BaseCoinStoreBean() {
    var lotteryProduct: ArrayList<CoinPlayProductItem> = arrayListOf()

    init {
        viewHolderType = 2
    }

}
