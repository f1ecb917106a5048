/*
 * Callback contract a comment list row uses to report taps on a user, like, reply area, the row
 * itself, its image or a long press, each passing a possibly null comment.
 */
package com.iqiyi.acg.commentcomponent.ui.detail

import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2

interface CommentInteractionListener {
    public fun onUserClicked(userId: String?)
    public fun onLikeClicked(comment: CommentDetailModelV2.Comment?)

    public fun onReplyContainerClicked(comment: CommentDetailModelV2.Comment?)

    public fun onItemClicked(comment: CommentDetailModelV2.Comment?)

    public fun onImageClicked(comment: CommentDetailModelV2.Comment?)

    public fun onItemLongClicked(comment: CommentDetailModelV2.Comment?, isAgree: Boolean)

    public fun fakeLike(): Boolean

}
