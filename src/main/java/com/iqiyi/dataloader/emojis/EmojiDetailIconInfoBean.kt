/*
 * Pairs an album with its icon list; emoticons defaults to an empty ArrayList yet may be null.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class EmojiDetailIconInfoBean(
        var emoticons: List<EmojiIconBean>? = ArrayList(),
        var album: DyEmojiAlbumDetailBean?) : BaseDecorateListBean()
