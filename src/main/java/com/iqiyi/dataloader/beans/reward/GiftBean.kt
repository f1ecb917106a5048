package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

/**
 * 礼物类
 */
data class GiftBean(
    val id: String,
    val name: String,
    val image: String,
    val price: Int,
    var isSelected: Boolean = false
) : AcgSerializeBean()
