/*
 * Describes one emoji entry as a data class of mutable properties extending BaseDecorateListBean;
 * emojiId is its only non-null String, so it must always be supplied.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class EmojiDetailBean(
        var dyEmojiInfo : DyEmojiAlbumDetailBean?,
        var emojiId: String,
        var emojiName: String?,
        var emojiType: Int,  // 类型
        var picUrl: String?,
        var isGet: Int,
        var isUsed: Int,
        var chargeStatus: Int,
        var isDefault: Boolean,
	    var dressSuitId: String?
) : BaseDecorateListBean()
