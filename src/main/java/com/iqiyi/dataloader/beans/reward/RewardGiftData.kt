/*
 * Bundles a gift list with one TipInfo and extends no serialization base.
 */
package com.iqiyi.dataloader.beans.reward

data class RewardGiftData(
        val gifts: List<GiftBean>,
        val tipInfo: TipInfo
)
