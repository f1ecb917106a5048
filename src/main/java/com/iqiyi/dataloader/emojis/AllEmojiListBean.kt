/*
 * Holds two lists of emoji details, getList and unGetList, on a decorate-list base.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class AllEmojiListBean(
    var getList : List<EmojiDetailBean>,
    var unGetList : List<EmojiDetailBean>
) : BaseDecorateListBean()
