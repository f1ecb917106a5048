/*
 * Flattens a comment and its replies into the ordered row view models of a detail list.
 * buildViewModel adds a BulletViewModel row, then hands each non-null sub-comment to
 * subComment2ViewModel, which adds that sub-comment's row, up to three reply rows and possibly a
 * LikeStateViewModel footer. setReplyRelation runs on every reply before its rows are made,
 * writing root and parent links onto the Comment objects, so building mutates the input tree.
 */
package com.iqiyi.danmaku.comment.viewmodel.manager

import com.iqiyi.danmaku.comment.viewmodel.BulletViewModel
import com.iqiyi.danmaku.comment.viewmodel.Comment
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel
import com.velreren.baselib.utils.BaseCollectionUtils

class DetailViewModelManager : BaseViewModelManager() {

    /**
     * Example: a comment with one sub-comment holding five loaded replies, a total count of five
     * and isLoadFinished true yields Bullet, DefaultExpandState, three ThreadComment rows,
     * LikeState, then EmptyComment.
     */
    override fun buildViewModel(comment: Comment): List<CommentViewModel2>? {
        val result = ArrayList<CommentViewModel2>()

        val bulletViewModel = BulletViewModel()
        bulletViewModel.comment = comment
        result.add(bulletViewModel)

        // With no sub-comments only a ModeViewModel follows the first row; the EmptyComment
        // trailer is reachable only when sub-comments exist.
        if (!BaseCollectionUtils.isEmpty(comment.subComments)) {
            for (subComment in comment.subComments) {
                if (subComment == null) {
                    continue
                }
                subComment.parentComment = comment
                subComment2ViewModel(result, subComment, comment)
            }
            if (comment.isLoadFinished) {
                val emptyCommentViewModel = EmptyCommentViewModel()
                emptyCommentViewModel.comment = comment
                result.add(emptyCommentViewModel)
            }
        } else {
            val modeViewModel = ModeViewModel()
            modeViewModel.setMode1()
            modeViewModel.comment = comment
            result.add(modeViewModel)
        }
        return result
    }

    override fun setReplyRelation(rootParent: Comment, replyComment: Comment) {
        replyComment.rootComment = rootParent
        // A reply that points straight at the root links to it; any deeper reply gets a
        // placeholder parent holding only the parent ID and user info, not the real Comment
        // object.
        if (replyComment.getParentCommentID() == rootParent.commentID) {
            replyComment.parentComment = rootParent
        } else {
            val c = Comment()
            c.commentID = replyComment.getParentCommentID()
            c.userInfo = replyComment.getParentUserInfo()
            replyComment.setParentComment(c)
        }
    }

    /**
     * Every reply has its relations set, but only the first three become rows; the footer depends
     * on getTotalCommentsCount rather than on list size, so it can appear even when three or fewer
     * replies are loaded.
     */
    override fun subComment2ViewModel(mDummyViewModel: MutableList<CommentViewModel2>, subComment: Comment, parentComment: Comment) {
        val viewModel = DefaultExpandStateViewModel()
        subComment.parentComment = parentComment
        viewModel.comment = subComment
        mDummyViewModel.add(viewModel)

        if (subComment.subComments != null) {
            for (reply in subComment.subComments) {
                setReplyRelation(subComment, reply)
            }
            // at most three replies are shown as a preview
            val subCount = Math.min(3, subComment.subComments.size)
            for (i in 0 until subCount) {
                val reply = subComment.subComments[i]
                val threadCommentViewModel = ThreadCommentViewModel()
                threadCommentViewModel.comment = reply
                mDummyViewModel.add(threadCommentViewModel)
            }
            if (subComment.getTotalCommentsCount() > 3) {
                val likeStateViewModel = LikeStateViewModel()
                likeStateViewModel.comment = subComment
                likeStateViewModel.setState(3)
                likeStateViewModel.setNegative()
                mDummyViewModel.add(likeStateViewModel)
            }
        }
    }
}
