/*
 * Maps emoji tags to icon entries and answers lookups by exact tag with the entry's CDN URL and
 * the album's emoji type. addAll stores the album id and type, then adds its entries; the map is
 * never cleared, so entries from earlier calls stay while id and type are overwritten.
 */
package com.iqiyi.dataloader.emojis.match

import androidx.core.util.Pair
import com.iqiyi.dataloader.emojis.EmojiDetailIconInfoBean
import com.iqiyi.dataloader.emojis.EmojiIconBean

class EmoticonMatch : EmojiMatcher {
    private val mMap = hashMapOf<String, EmojiIconBean>()
    private var albumId: String? = null
    private var emojiType: Int? = 3

    fun addAll(albumListBean: EmojiDetailIconInfoBean?) {
        albumListBean?.let {
            albumId = it.album?.emojiId
            val album = it.album
            // With no album the type falls back to 3, the same as its starting value.
            emojiType = if (album == null) 3 else album.emojiType
            it.emoticons?.forEach { emoticonBean ->
                addEmotionBean(emoticonBean)
            }
        }
    }

    fun addEmotionBean(emoticonBean: EmojiIconBean?) {
        emoticonBean?.let {
            val key = it.emojiTag
            // Entries with an empty tag or an empty CDN URL are skipped, and a repeated tag
            // replaces the earlier entry.
            if (!key.isNullOrEmpty() && !it.cdnUrl.isNullOrEmpty()) {
                mMap[it.emojiTag!!] = it
            }
        }
    }


    override fun albumId(): String? {
        return albumId
    }

    override fun match(desc: String?): Pair<String?, Int?>? {
        // No null key is ever stored, so a null or unknown desc finds nothing and the method
        // returns null.
        val detail = mMap[desc]
        return if (detail == null) {
            null
        } else {
            Pair(detail.cdnUrl, emojiType)
        }
    }
}
