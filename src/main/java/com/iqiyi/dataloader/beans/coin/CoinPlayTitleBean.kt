/*
 * Coin store list entry set to view holder type 1, with optional page bean.
 */
package com.iqiyi.dataloader.beans.coin

class CoinPlayTitleBean:BaseCoinStoreBean() {
    var pagebean : CoinPlayPageBean? = null
    init {
        viewHolderType = 1
    }

}
