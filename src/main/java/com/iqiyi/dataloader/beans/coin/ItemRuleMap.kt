package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * 商品规则
 */
data class ItemRuleMap(
    val 其他: String,
    val 商品有效期: String
): Serializable{
}
