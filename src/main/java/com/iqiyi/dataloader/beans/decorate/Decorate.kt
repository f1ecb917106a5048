/*
 * Builds decoration lists from decoration beans and tags each entry with a numeric type and a
 * label constant. convertMineDecorateInfoToList makes one fixed row per category. convertSuitData
 * makes one child for each piece a suit carries. Both pair types 3, 4, 2, 1 and 0 with the same
 * labels, and type 7 is used only for the suit row.
 */
package com.iqiyi.dataloader.beans.decorate

import android.text.TextUtils

/**
 * These labels are shared by both functions, so each type code shows the same name everywhere.
 */
private const val typeSuitLabel = "装扮套装"
private const val typeBgLabel = "个性主题"
private const val typeEmojiLabel = "表情包"
private const val typeSpaceBgLabel = "空间背景"
private const val typeCommentBgLabel = "评论背景"
private const val typeAvatarBgLabel = "头像框"

/**
 * Always returns six rows in the order 7, 3, 4, 2, 1, 0, even when a category's list is empty,
 * passing each list along with its total.
 */
fun convertMineDecorateInfoToList(mineDecorateInfoBean: MineDecorateInfoBean): List<MineDecorateItemBean> {

    var lists = mutableListOf<MineDecorateItemBean>()

    lists.add(MineDecorateItemBean(7, typeSuitLabel,
            mineDecorateInfoBean.dressSuitList, mineDecorateInfoBean.totalDressSuit))
    lists.add(MineDecorateItemBean(3, typeBgLabel, mineDecorateInfoBean.skinList, mineDecorateInfoBean.totalSkin))
    lists.add(MineDecorateItemBean(4, typeEmojiLabel, mineDecorateInfoBean.emojiPackList, mineDecorateInfoBean.totalEmojiPack))
    lists.add(MineDecorateItemBean(2, typeSpaceBgLabel, mineDecorateInfoBean.spaceBgList, mineDecorateInfoBean.totalSpaceBg))
    lists.add(MineDecorateItemBean(1, typeCommentBgLabel, mineDecorateInfoBean.commentBgList, mineDecorateInfoBean.totalCommentBg))
    lists.add(MineDecorateItemBean(0, typeAvatarBgLabel, mineDecorateInfoBean.iconFrameList, mineDecorateInfoBean.totalIconFrame))
    return lists
}

/**
 * Adds a child only when both its id and its image are non-empty by TextUtils.isEmpty, so null or
 * "" skips it. For example, a suit with only skinId and skinImage set yields one type-3 entry.
 */
fun DecorateSuitInfoBean.convertSuitData(): List<DecorateMineChildInfoBean> {
    val suitInfoBean = this
    var lists = mutableListOf<DecorateMineChildInfoBean>()
    if (!TextUtils.isEmpty(suitInfoBean.skinId) && !TextUtils.isEmpty(suitInfoBean.skinImage)) {
        lists.add(DecorateMineChildInfoBean(3, suitInfoBean.skinId, suitInfoBean.skinImage, typeBgLabel))
    }
    if (!TextUtils.isEmpty(suitInfoBean.emojiPackId) && !TextUtils.isEmpty(suitInfoBean.emojiPackImage)) {
        lists.add(DecorateMineChildInfoBean(4, suitInfoBean.emojiPackId, suitInfoBean.emojiPackImage, typeEmojiLabel))
    }
    if (!TextUtils.isEmpty(suitInfoBean.spaceBgId) && !TextUtils.isEmpty(suitInfoBean.spaceBgImage)) {
        lists.add(DecorateMineChildInfoBean(2, suitInfoBean.spaceBgId, suitInfoBean.spaceBgImage, typeSpaceBgLabel))
    }
    if (!TextUtils.isEmpty(suitInfoBean.commentBgId) && !TextUtils.isEmpty(suitInfoBean.commentBgImage)) {
        lists.add(DecorateMineChildInfoBean(1, suitInfoBean.commentBgId, suitInfoBean.commentBgImage, typeCommentBgLabel))
    }
    if (!TextUtils.isEmpty(suitInfoBean.iconFrameId) && !TextUtils.isEmpty(suitInfoBean.iconFrameImage)) {
        lists.add(DecorateMineChildInfoBean(0, suitInfoBean.iconFrameId, suitInfoBean.iconFrameImage, typeAvatarBgLabel))
    }
    return lists
}
