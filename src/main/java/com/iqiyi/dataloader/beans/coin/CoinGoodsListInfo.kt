/*
 * Wraps a nullable list of goods as a serializable store bean.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinGoodsListInfo(
        var goodsList: List<CoinGoodsBean>?
) : BaseCoinStoreBean(), Serializable
