package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * 兑换成功与否
 */
data class ExChangeResult(
    val code: String,
    val data: String,
    val msg: String,
    val success: Boolean
): Serializable {
}
