package com.iqiyi.dataloader.emojis.match

import androidx.core.util.Pair

/**
 * Both methods may return null; callers must handle a miss and no album.
 */
interface EmojiMatcher {
    /**
     * 匹配器命中结果
     *
     * @return first -> iconUrl, second -> 表情包类型
     */
    fun match(desc: String?): Pair<String?, Int?>?

    fun albumId(): String?
}
