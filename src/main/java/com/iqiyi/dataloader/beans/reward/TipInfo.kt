/*
 * Data class that carries a comic id with rank, gap and score integers, each defaulting to zero.
 */
package com.iqiyi.dataloader.beans.reward

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean

data class TipInfo(
    val comicId: String,
    val rank: Int = 0,
    val gap: Int = 0,
    val score: Int = 0) : AcgSerializeBean()
