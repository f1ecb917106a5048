/*
 * Base provider for a flat comment list: it loads comments by page number, hides or deletes a
 * comment, and likes a comment. Delete and like results go to a FlatCommentCallback. The
 * constructor builds two APIs: one keyed by the player core id for listing, deleting and liking,
 * and one keyed by the player app key for hiding. Delete and like each keep their latest
 * Disposable and dispose it before a new request of that kind. CommentDetailNetWorkProvider
 * extends this class, overrides the load, delete and like methods, and sends its own requests
 * through a separate V2 API.
 */
package com.iqiyi.dataloader.providers.comment;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentLikeModel;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatDeleteCommentModel;
import com.iqiyi.dataloader.providers.video.CommentApi;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 评论页面
 */

public class FlatCommentNetWorkProvider  {
    /**
     * Handles of the latest like and delete subscriptions, assigned in onSubscribe and disposed
     * when a newer request of the same kind starts.
     */
    private Disposable likeDisposable, deleteDisposable;
    /**
     * Protected so that subclasses can reach the hiding API.
     */
    protected CommentFeedService commentApi;
    private HashMap<String,String> topicMap = new HashMap<>();
    private HashMap<String,String> likeMap = new HashMap<>();
    private CommentApi videoCommentApi;

    public FlatCommentNetWorkProvider() {
        videoCommentApi = AcgApiFactory.createApi(CommentApi.class, PlayerConfigHelper.getPlayerCoreId());
        commentApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerAppKey());
    }

    /**
     * 按 parentId 分页加载评论
     */
    public Observable<FlatAllCommentListBean> loadFlatComments(String targetId, int pageNo, int pageSize) {
        // The page number is sent under the key pageNum, together with parentId and pageSize.
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("parentId", targetId);
        commonParams.put("pageNum", pageNo + "");
        commonParams.put("pageSize", pageSize + "");
        return AcgHttpUtil.callForData(videoCommentApi.listComments(commonParams));
    }

    /**
     * Hides a comment through the app-key API and returns the Observable unsubscribed. Unlike
     * deleteComment, it neither disposes earlier requests nor calls a callback.
     */
    public Observable<Boolean> deleteCommentById(String feedId) {
        HashMap<String, String> map = AcgHttpUtil.getCommonParams();
        map.put("commentId", feedId);
        return AcgHttpUtil.callForResult(commentApi.hideComment(map));
    }

    /**
     * 删除评论
     */
    public void deleteComment(FlatCommentBean flatCommentBean, boolean isTopic, FlatCommentCallback callback) {
        if (flatCommentBean == null || TextUtils.isEmpty(flatCommentBean.getId())) {
            return;
        }
        RxUtils.dispose(deleteDisposable);
        // The blocking execute() runs inside Observable.create, so asyncTransformer below decides
        // which thread it runs on.
        Observable<FlatDeleteCommentModel.DataBean> deleteObservable = Observable.create(emitter -> {
            Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
            // The comment id is sent as feedId here, while the V2 provider sends it as commentId.
            commonParams.put("feedId", flatCommentBean.getId());
            Response<FlatDeleteCommentModel> response = videoCommentApi.deleteComment(commonParams).execute();
            // Counts as success only with HTTP success, a body code equal to "A00000" and non-null
            // data. Otherwise a body code of "B00001" is still treated as deleted.
            if (!(response.isSuccessful() && response.body() != null && response.body().getCode() != null
                    && TextUtils.equals(response.body().getCode(), "A00000") && response.body().getData() != null)) {
                if (response.body() != null && TextUtils.equals("B00001", response.body().getCode())) {
                    // B00001 也视为删除成功，通知界面消除
                    FlatDeleteCommentModel.DataBean model = new FlatDeleteCommentModel.DataBean();
                    // The id must be numeric. A value like "abc" throws NumberFormatException,
                    // which Observable.create turns into onError, so the callback gets
                    // deleteCommentError.
                    model.setFeedId(Long.parseLong(flatCommentBean.getId()));
                    emitter.onNext(model);
                    emitter.onComplete();

                } else {
                    emitter.onError(new Throwable("unnormal response"));
                }

            } else {

                emitter.onNext(response.body().getData());
                emitter.onComplete();
            }
        });
        deleteObservable.compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatDeleteCommentModel.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteDisposable = d;
                    }

                    @Override
                    public void onNext(FlatDeleteCommentModel.DataBean event) {
                        // Success is reported with the caller's bean; the emitted DataBean is not
                        // read.
                        if (callback != null) {
                            callback.deleteCommentSuccess(flatCommentBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(deleteDisposable);
                        if (callback != null) {
                            callback.deleteCommentError(flatCommentBean);
                        }
                    }

                    // Nothing to do here because onNext has already reported the result.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 点赞评论
     */
    public void likeComment(FlatCommentBean flatCommentBean, CommentParamV2 paramV2,
                            String qipuId, boolean position, FlatCommentCallback callback) {
        if (flatCommentBean == null || TextUtils.isEmpty(flatCommentBean.getId())) {
            return;
        }
        RxUtils.dispose(likeDisposable);
        // The request names the comment as entityId with entityType FEED. getIsLike() is sent
        // unchanged as likeStatus.
        Map<String, String> commonParams = AcgHttpUtil.getCommonParams();
        commonParams.put("entityId", flatCommentBean.getId());
        commonParams.put("entityType", "FEED");
        // getUid() + "" is never empty, since even a null uid becomes "null". The check therefore
        // only guards against a missing user.
        if (flatCommentBean.getUser() != null && !TextUtils.isEmpty(flatCommentBean.getUser().getUid() + "")) {
            commonParams.put("toUid", flatCommentBean.getUser().getUid() + "");
        }
        commonParams.put("likeStatus", flatCommentBean.getIsLike() + "");
        commonParams.put("bookId", qipuId);
        // With qipuId "88", position true sends bookId=88 and episodeId=-1, while false sends
        // bookId=88 and episodeId=88.
        if (position) {
            commonParams.put("episodeId", "-1");
        } else {
            commonParams.put("episodeId", qipuId);
        }
        AcgHttpUtil.callForData(videoCommentApi.likeEpisode(commonParams))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<FlatCommentLikeModel>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        likeDisposable = disposable;
                    }

                    @Override
                    public void onNext(FlatCommentLikeModel serverBean) {
                        if (callback != null && serverBean != null) {
                            // Unlike the V2 provider, the id and count passed on come from the
                            // server's FlatCommentLikeModel. A null model is skipped.
                            callback.likeCommentSuccess(flatCommentBean.getIsLike() == 1, serverBean.getId(), serverBean.getTotal());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like is not passed to the callback.
                        RxUtils.dispose(likeDisposable);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receives the results that the providers' subscribers report. Deletes have both a success and
     * an error method; likes only ever report success.
     */
    public interface FlatCommentCallback {

        void deleteCommentSuccess(FlatCommentBean flatCommentBean);

        void deleteCommentError(FlatCommentBean flatCommentBean);

        void likeCommentSuccess(boolean isLike, String likeId, long likeNums);
    }
}
