/*
 * Groups decoration items into six categories. Each category pairs a nullable list of child items,
 * which defaults to an empty ArrayList, with its own Int total.
 */
package com.iqiyi.dataloader.beans.decorate

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

/**
 * Each total is a plain Int stored apart from its list, so nothing here ties the total to the
 * list's size. A list may also be set to null despite its empty default.
 */
data class MineDecorateInfoBean(
        var dressSuitList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalDressSuit: Int,
        var skinList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalSkin: Int,
        var emojiPackList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalEmojiPack: Int,
        var spaceBgList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalSpaceBg: Int,
        var commentBgList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalCommentBg: Int,
        var iconFrameList: List<DecorateMineChildInfoBean>? = ArrayList(),
        var totalIconFrame: Int
) : BaseDecorateListBean()
