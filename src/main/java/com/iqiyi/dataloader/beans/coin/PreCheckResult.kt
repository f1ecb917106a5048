/*
 * Serializable code and value pair from an exchange pre-check.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * 预检查兑换
 */
data class PreCheckResult(
    val code: String,
    val value: String
): Serializable {
    /**
     * Compile-time constant status strings that a code may be compared with.
     */
    object CheckStatus{
        const val STATUS_VALID = "EXCHANGE_CHECK_VALID"
        const val STATUS_SUCCESS = "EXCHANGE_SUCCESS"
    }
}
