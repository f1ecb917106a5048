/*
 * Carries an emoji change as an integer isUsed, an id and an optional emojiId.
 */
package com.iqiyi.dataloader.emojis

import java.io.Serializable

data class EmojiChangeEvent(
    var isUsed: Int,
    var id: String,
    var emojiId: String? = null
) :Serializable
