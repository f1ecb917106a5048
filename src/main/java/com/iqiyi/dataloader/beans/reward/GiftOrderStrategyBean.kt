/*
 * Serializable bean for a work's reward purchase policy; its companion names the codes that
 * feeType and status are compared against.
 */
package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * 作品的打赏政策
 */
data class GiftOrderStrategyBean(
    /**
     * 0:奇点ios，1:奇豆android
     */
    val feeType: Int,

    val originalPrice: String,

    /**
     * 1：正常，可以购买；4：超出日限制
     */
    val status: Int
) : AcgSerializeBean() {
    /**
     * Only statuses 1 and 4 have names here; any other status value matches no constant.
     */
    companion object {
        //奇点
        const val FEE_TYPE_QIDIAN_IOS = 0
        //奇豆
        const val FEE_TYPE_QIDOU_ANDROID = 1

        //可普通购买
        const val STATUS_NORMAL_PURCHASABLE = 1

        //超出日限制
        const val STATUS_EXCEED_DAILY_LIMIT = 4
    }
}
