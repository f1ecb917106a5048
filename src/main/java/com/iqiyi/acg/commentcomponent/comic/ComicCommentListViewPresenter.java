/*
 * Drives a comic's comment list by loading pages of flat comments through a lazily created network
 * provider, pinning comments through the retrofit comment API, and pushing each result back to the
 * list view on the thread chosen by the async transformer. setComicId must be called first, since
 * loading and refreshing return early while the id is empty. The shared paging state is pageNum
 * plus the loading flag: loadNextPage advances and guards it, while refreshComments resets it to
 * page 1. Deleting, liking and replying are passed to the provider, and opening a comment's detail
 * goes through a March route request.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentPinModel;
import com.iqiyi.dataloader.comment.IComicCommentList;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class ComicCommentListViewPresenter {
    /**
     * Results are pushed here; the load, refresh and pin callbacks check it for null before use.
     */
    private ComicCommentListView view;
    private Context context;
    private FlatCommentNetWorkProvider commentProvider;

    private String comicId;
    /**
     * Last page requested; 0 before any load, so the first loadNextPage asks for page 1.
     */
    private int pageNum = 0;
    /**
     * Set only by loadNextPage and cleared in its onError or onComplete; refreshComments neither
     * checks nor sets it.
     */
    private boolean loading = false;

    protected CommentFeedService commentApi;


    public ComicCommentListViewPresenter(ComicCommentListView view){
        this.view = view;
        // Context comes from the view and is used for the toasts in pinComment.
        this.context = view.getContext();

        String currentPlayerCoreId = PlayerConfigHelper.getPlayerCoreId();
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(
                        dataToDecrypt -> AcgHttpUtil.decrypt(AppGlobals.appContext.getApplicationContext(), dataToDecrypt),
                        true), 5, 5, 5);
        commentApi = AcgApiFactory.createApiWithConfig(CommentFeedService.class, currentPlayerCoreId, config);

        commentApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerAppKey());
    }

    private Observable<FlatAllCommentListBean> fetchComments() {
        // Requests the page held in pageNum for the current comicId, 20 comments per page.
        return getProvider().loadFlatComments(comicId, pageNum, 20);
    }

    /**
     * Created on first use and then shared by fetching, deleting, liking and replying.
     */
    private FlatCommentNetWorkProvider getProvider() {
        if (commentProvider == null) {
            commentProvider = new FlatCommentNetWorkProvider();
        }

        return commentProvider;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void loadNextPage() {
        // Skips the call while another next-page request is running, so pageNum cannot be advanced
        // twice for one page.
        if (TextUtils.isEmpty(comicId) || loading) {
            return;
        }
        loading = true;
        // Incremented before the request: after a refresh sets page 1, this call fetches page 2.
        pageNum++;
        fetchComments()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatAllCommentListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FlatAllCommentListBean bean) {
                        if (view == null) return;
                        view.appendComments(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.finishLoadMore(e.getMessage());
                        }
                        // Rolls back so the next call requests the same page again, e.g. a failed
                        // page 3 leaves pageNum at 2.
                        pageNum--;
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                        // Reached even when onNext returned early for a null view, so the flag is
                        // still released.
                        loading = false;
                    }
                });
    }

    public void deleteComment(final String id, IComicCommentList iComicCommentList) {
        getProvider().deleteCommentById(id)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean list) {
                        if (iComicCommentList != null) {
                            // The id's input is enabled after the provider reports a result, and
                            // disabled on error.
                            iComicCommentList.setInputEnabled(id, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (iComicCommentList != null) {
                            iComicCommentList.setInputEnabled(id, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void pinComment(String comicId, String episodeId, String commentId, int flag) {
        // Any empty id stops the request with a toast and no network call.
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId) || TextUtils.isEmpty(commentId)) {
            ToastHelper.showToast(context, "数据异常，请重试");
            return;
        }
        // Common request params are extended with the three ids and the flag as a string.
        Map<String, String> parmas = AcgHttpUtil.getCommonParams();
        parmas.put("comicId", comicId);
        parmas.put("episodeId", episodeId);
        parmas.put("commentId", commentId);
        parmas.put("flag", String.valueOf(flag));

        AcgHttpUtil.callForData(commentApi.pinComment(parmas))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatCommentPinModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlatCommentPinModel flatCommentPinModel) {
                        if (view != null) {
                            view.refreshAfterPin(flatCommentPinModel, flag);
                            // A flag of 1 picks the pinned message and any other value the
                            // unpinned one; the toast is shown only while the view exists.
                            ToastHelper.showToast(context, flag == 1 ? "已成功置顶" : "已取消置顶");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            // Passing a null model lets the view handle the failed pin with the
                            // same flag.
                            view.refreshAfterPin(null, flag);
                            ToastHelper.showToast(context, flag == 1 ? "置顶失败" : "取消置顶失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void refreshComments() {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        // Restarts paging from the first page regardless of how far loadNextPage had gone.
        pageNum = 1;

        fetchComments()
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatAllCommentListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlatAllCommentListBean bean) {
                        if (view == null) return;
                        view.showCommentList(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.getAllCommentError();
                        }
                        // Lowers pageNum from 1 to 0 on failure, so a following loadNextPage
                        // requests page 1 again.
                        pageNum--;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void openCommentDetail(Context context, FlatCommentBean commentBean, boolean scrollComment, boolean autoReply, int sourcePage) {

        // Uses the passed context rather than the field; commentBean must be non-null because its
        // id is read for the FEED_ID extra, and the bean itself is also sent.
        March.newRequest("COMIC_COMMENT_DETAIL", context, "ACTION_COMIC_COMMENT_DETAIL")
                .extra("FEED_ID", commentBean.getId())
                .extra("FEED_SCROLL_COMMENT", scrollComment)
                .extra("AUTO_REPLY", autoReply)
                .extra("SOURCE_PAGE", sourcePage)
                .extra("COMMENT_BEAN", commentBean)
                .build()
                .execute();
    }

    /**
     * The list view calls this from its delete confirmation: the comment is deleted (not a topic
     * comment when the flag is false).
     */
    public void likeComment(FlatCommentBean flatCommentBean, boolean like, FlatCommentNetWorkProvider.FlatCommentCallback callback) {
        // Passes the bean, the boolean and the callback unchanged to the provider's deleteComment.
        getProvider().deleteComment(flatCommentBean, like, callback);
    }

    /**
     * The list view calls this from a comment's like click, with the comic's ids and episode: the
     * provider's like request.
     */
    public void sendReply(FlatCommentBean flatCommentBean, CommentParamV2 contentParam, String content, boolean replyFloor, FlatCommentNetWorkProvider.FlatCommentCallback callback) {
        // Forwards every argument unchanged to the provider's likeComment, which reports through
        // the given callback.
        getProvider().likeComment(flatCommentBean, contentParam, content, replyFloor, callback);
    }
}
