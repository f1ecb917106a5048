/*
 * Holds one decoration suit: its charge type and prices, the id and image of each piece (icon
 * frame, skin, emoji pack, space and comment backgrounds), stock, preview images and purchase
 * status. The nested constant groups give the integer codes stored in chargeType and status.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

/**
 * Only id, name, previewImageList and status lack defaults, so every caller must pass them;
 * previewImageList may be null.
 */
data class DecorateSuitInfoBean(var id: String, var name: String,
                                var imageBig: String? = "",
                                var chargeType: Int = 0, var originalPrice: String? = "",
                                var memberPrice: String? = "" ,
                                var iconFrameId: String? = "", var iconFrameImage: String? = "",
                                var skinId: String? = "", var skinImage: String? = "",
                                var emojiPackId: String? = "", var emojiPackImage: String? = "",
                                var spaceBgId: String? = "", var spaceBgImage: String? = "",
                                var commentBgId: String? = "", var commentBgImage: String? = "",
                                var stockAvailable: Int = 0, var previewImageList: ArrayList<String>?,
                                var status: Int, var sn: String? = "", var date: String? = "",
                                var image: String? = "", var contentDesc: String? = "") : BaseDecorateListBean() {
    /**
     * 收费类型
     */
    object CHARGE {
        /**
         * The chargeType default of 0 equals this free code.
         */
        const val CHARGE_FREE = 0          //免费购买;
        const val CHARGE_FUN_FREE = 1    //会员免费购买
        const val CHARGE_QI_DOU = 2          //奇豆付费购买
        const val CHARGE_POWER_COIN = 3  //动力币付费购买
    }

    /**
     * 购买状态：0：不可购买；1：可以购买；2：已拥有，可换装；3：已拥有，已换装
     */
    object DressStatus {
        const val status_can_not_buy = 0  //不可购买
        const val status_can_buy = 1 // 可购买
        /**
         * Codes 2 and 3 both mean owned; only 3 means currently worn.
         */
        const val status_can_dress = 2  // 已拥有，可换装
        const val status_dressed = 3     // 已拥有，已换装
    }
}
