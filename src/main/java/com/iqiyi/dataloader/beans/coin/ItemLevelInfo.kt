/*
 * Serializable exchange count with minimum and maximum level limit integers.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

data class ItemLevelInfo(
    val exchangeCount: Int,
    val levelLimitMax: Int,
    val levelLimitMin: Int
): Serializable {
}
