/*
 * Routes the result of a comment send back to the manga comment list. On success or failure it
 * closes the input dialog, lets the list fragment update its UI, and clears the view model's
 * current reply target so the next send starts as a top-level comment. The authentication and
 * delete callbacks do nothing here.
 */
package com.iqiyi.acg.commentcomponent.ui.manga

import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment
import com.iqiyi.dataloader.beans.comment.CommentDetailModel
import com.iqiyi.dataloader.beans.comment.SendCommentlModel
import com.iqiyi.dataloader.providers.comment.FeedCommentNetworkProvider

class CommentSendCallback(
    private val inputDialog: CommentInputDialogFragment,
    private val listFragment: MangaCommentListFragment
) : FeedCommentNetworkProvider.FeedCommentCallback {
    /**
     * Dismissing with state loss allowed keeps this from throwing if the host has already saved
     * its state. The fragment then shows the failure toast.
     */
    override fun sendCommentError(throwable: Throwable?, contentListBean: CommentDetailModel.ContentListBean?) {
        inputDialog.dismissAllowingStateLoss()
        listFragment.handleSendFailure(throwable, contentListBean)
        listFragment.viewModel.setCurrentReplyBean(null)
    }

    override fun sendCommentSuccess(contentListBean: CommentDetailModel.ContentListBean?) {
        inputDialog.dismissAllowingStateLoss()
        listFragment.hideLoadingDialog()
        listFragment.addComment(contentListBean)
        listFragment.viewModel.setCurrentReplyBean(null)
    }

    override fun onSendCommentAuthenticationRequired(contentBeanTarget: SendCommentlModel?, feedId: String?, entityId: String?,
                                                     content: String?, toUid: String?, contentBean: CommentDetailModel.ContentListBean?) {
    }

    override fun deleteCommentSuccess(commentId: String?) {}

    override fun deleteCommentFail(e: Throwable?, commentId: String?) {}

    override fun deleteFeedSuccess(commentId: String?) {}

    override fun deleteFeedFail(commentId: String?) {}
}
