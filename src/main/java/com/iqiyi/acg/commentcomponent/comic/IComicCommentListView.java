/*
 * Declares the callbacks that a comic comment list view receives: list results and errors for the
 * first page or for more, pin results, and a hide result that is ignored unless overridden.
 */
package com.iqiyi.acg.commentcomponent.comic;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;

public interface IComicCommentListView extends IAcgView<ComicCommentListPresenter> {

    void getAllCommentSuccess(FlatAllCommentListBean data, boolean isLoadMore);

    void getAllCommentError(boolean isLoadMore);

    void superPinCommentSuccess(FlatCommentPinModel data, int position);

    default void isHideCommentSuccess(String commentId, boolean state) {

    }
}
