/*
 * Serializable value holder for one lottery product shown in coin-play rows.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayProductItem(val countLimit: Int ,val isOwn: Int, val productId: Int, val description: String, val pic: String, val productName: String)
    : Serializable {

}
