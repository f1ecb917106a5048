/*
 * Gives the comment action dialogs their host activity, the event identifiers and the delete
 * action to run.
 */
package com.iqiyi.acg.commentcomponent

import androidx.fragment.app.FragmentActivity

/**
 *  Description : 点击评论，出现举报和删除对话框
 */
interface CommentActionDialogCallback {
    val activity: FragmentActivity?
    val rpage: String
    val sourceId: String

    /** 删除评论 */
    fun deleteComment(commentId: String)
}
