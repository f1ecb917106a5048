/*
 * Holds one icon's URLs, tags, width and height; only emojiTag has a default (null), so the other
 * seven arguments are required.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class EmojiIconBean(
        var budTag: String,
        var cdnUrl: String?,
        var width: Int,
        var id: String,
        var tag: String?,
        var thumbUrl: String?,
        var height: Int,
	var emojiTag: String? = null
) : BaseDecorateListBean()
