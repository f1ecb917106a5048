/*
 * One emoji album entry; only tabIcon is nullable, and it defaults to empty.
 */
package com.iqiyi.dataloader.emojis

import com.iqiyi.acg.runtime.skin.BaseDecorateListBean

data class DyEmojiAlbumDetailBean(
    var id: Int,
    var name: String,
    var tabIcon: String?="",
    var emojiId: String,
    var emojiType: Int
) : BaseDecorateListBean()
