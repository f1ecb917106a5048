package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * fee is counted in 奇点 while amount uses feeType's currency, so their units may differ.
 */
data class RewardOrderBean(
    // 订单id
    val orderId: String,
    // 礼物名
    val name: String,
    // 礼物图片
    val giftImage: String,
    // 打赏货币,0:奇点,1:奇豆
    val feeType: Int,
    // 奇点打赏的原价, 打赏单位:奇点
    val fee: Int,
    // 打赏应付现value, 打赏单位:奇点/奇豆
    val amount: Int,
    // 作品id
    val comicId: String,
    // 作品名
    val comicName: String,
    // 订单时间
    val timestamp: Long
    ) : AcgSerializeBean()
