/*
 * Serializable bean reporting the result of a feeding order, whose status is read against the
 * companion's processing, success and failure codes.
 */
package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean
import java.io.Serializable

/**
 * order and gap fall back to 0 when not passed in, and only score may be null.
 */
data class OrderStatus(
    val orderId: String,
    val uid: String,
    val purchasePrice: Int,
    val feeType: Int,
    /**
     * 订单状态
     */
    val status: Int,
    val score: String?,
    val order: Int = 0,
    val gap: Int = 0
) : AcgSerializeBean(), Serializable {
    /**
     * The status codes named here run from 0 to 2, so any other value matches none of them.
     */
    companion object {
        /**
         * 投喂处理中
         */
        const val STATUS_PROCESSING = 0

        /**
         * 投喂成功
         */
        const val STATUS_SUCCESS = 1

        /**
         * 投喂失败
         */
        const val STATUS_FAILURE = 2
    }
}
