/*
 * Contract for turning a comment into row view models, with hooks for linking replies and emitting
 * one sub-comment's rows into a shared list.
 */
package com.iqiyi.danmaku.comment.viewmodel.manager

import androidx.annotation.NonNull
import com.iqiyi.danmaku.comment.viewmodel.Comment
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2

interface ViewModelManager {

    fun buildViewModel(comment: Comment): List<CommentViewModel2>?

    fun setReplyRelation(parent: Comment, reply: Comment)

    fun subComment2ViewModel(viewModels: MutableList<CommentViewModel2>, @NonNull subComment: Comment, rootComment: Comment)
}
