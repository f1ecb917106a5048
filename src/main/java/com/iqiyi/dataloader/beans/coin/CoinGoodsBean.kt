/*
 * Holds one exchangeable coin-store item: its prices, stock counts, validity window, rules and
 * level info, and the optional per-user pre-check and score details. It is Serializable so the
 * whole object can be passed or stored in one piece. The nested objects group integer constants
 * for item kinds, exchange-limit kinds and display states.
 */
package com.iqiyi.dataloader.beans.coin

import java.io.Serializable

/**
 * As a data class, equality, hashing and copy cover every constructor property. Java serialization
 * succeeds only if each nested bean type that is present is also Serializable.
 */
data class CoinGoodsBean(
        val itemType: Int,
        val itemEffectEndTime: Long,
        val itemExt: ItemExtInfo?,
        val ruleList: List<RuleItemBean>,
        val displayOrder: Int,
        val displayStatus: Int,
        val finalPrice: Int,
        val itemFunPrice: Int,
        val itemSubTitle: String,
        val itemPicSmall: String,
        val preCheckResult: PreCheckResult?,
        val itemLevelInfo: List<ItemLevelInfo>,
        val itemOriPrice: Int,
        val itemName: String,
        val itemEffectBeginTime: Long,
        val itemRuleMap: ItemRuleMap,
        val greyUserIds: List<String>,
        val itemStatus: Int,
        val itemTotalStore: Int,
        val processCount: Int,
        val userScoreInfo: UserScoreDetailInfo?,
        val itemRemainStore: Int,
        val opUser: String,
        val itemId: Long,
        val itemPicBig: String,
        val unit: String,
        val processLimitPerCycle: Int,
        val itemExchangeType : Int
) : Serializable {


    /**
     * Item kind codes, numbered from 1 to 5.
     */
    object ExtType{
        const val TYPE_FREE_COUPON = 1 // 无枫叶券
        const val TYPE_FUN_COUPON = 2 // 枫叶券
        const val TYPE_FUN_TIME_CARD = 3 // 会员时长卡
        const val TYPE_DECORATE_SUIT = 4 // 皮肤
        const val TYPE_HEADER_ICON = 5 // 头套
    }

    /**
     * Exchange-limit codes: 1 means no limit, and 2 to 5 allow one exchange per day, week, month
     * or ever.
     */
    object ExChangeLimitStatus{
        const val LIMIT_NOT = 1 // 没有兑换限制
        const val LIMIT_EVERYDAY = 2 // 每天限兑换一次
        const val LIMIT_WEEKLY = 3 // 每周限兑换一次
        const val LIMIT_MONTHLY = 4 // 每月限兑换一次
        const val LIMIT_ALWAYS= 5 // 限兑换一次
    }

    /**
     * Display states: 0 is normal, and each non-zero value gives a reason the item cannot be
     * exchanged right now.
     */
    object DisplayStatus{
        const val STATUS_NORMAL = 0
        const val STATUS_ACCESSED = 1 // 已达到上限
        const val STATUS_SHORTAGE = 2 // 已兑完
        const val STATUS_CANNOT_EXCHANGE = 3 // 暂时无法兑换

    }


}
