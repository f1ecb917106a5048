package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * @file 打赏提交订单返回 bean
 * */
data class SubmitRewardOrderBean(
    val orderId: String
) : AcgSerializeBean()
