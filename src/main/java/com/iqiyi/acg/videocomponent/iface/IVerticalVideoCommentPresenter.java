/*
 * Results the vertical-video comment presenter delivers to its view. They cover comment pages (the
 * error names the failed page), child comments for the comment at fatherPosition, send and delete
 * outcomes, and like or dislike failures carrying the earlier comment.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.videocomponent.presenter.VerticalVideoCommentPresenter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;

public interface IVerticalVideoCommentPresenter extends IAcgView<VerticalVideoCommentPresenter>{
    void queryCommentError(int page);

    void queryCommentSuccess(FlatAllCommentListBean flatAllCommentListBean);

    void onLikeCommentFailed(CommentDetailModel.ContentListBean oldComment, Throwable throwable);

    void onDisLikeCommentFailed(CommentDetailModel.ContentListBean oldComment, Throwable throwable);

    void queryChildCommentSuccess(CommentDetailModel comments, String ugcId, int fatherPosition);

    void queryChildCommentError();

    void sendCommentSuccess(CommentDetailModel.ContentListBean commentDetailModel);

    void sendCommentError(Throwable throwable, CommentDetailModel.ContentListBean comment);

    /**
     * Hands back the request model together with all the other arguments of the send, so none of
     * them has to be kept elsewhere.
     */
    void onSendCommentAuthenticationRequired(SendCommentlModel sendCommentlModel, String dftxt, String ugcId, String source, String album, CommentDetailModel.ContentListBean cb);

    void deleteCommentSuccess(String ugcId);

    void deleteCommentFail(Throwable throwable, String ugcId);
}
