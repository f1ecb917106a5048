/*
 * Serializable draw result holding customer id, won products and fuli.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class CoinPlayDraw(val customerId: Long, val winProductList: List<CoinPlayDrawItem>,val fuli:String):Serializable
