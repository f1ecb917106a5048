/*
 * Subtitle row model whose type, which defaults to the comment-count kind, selects the row's
 * displayed text.
 */
package com.iqiyi.danmaku.comment.viewmodel

class SubtitleViewModel : CommentViewModel2() {
    companion object {
        const val TYPE_COMMENT_COUNT: Int = 0
        const val TYPE_JUST_CHAT: Int = 1
    }

    var type: Int = TYPE_COMMENT_COUNT

    fun isCommentCountType(): Boolean {
        return type == TYPE_COMMENT_COUNT
    }
}
