/*
 * Changes how the comic comment list pages and how comments are sent, and keeps the rest of the
 * parent presenter. List loads use a cursor: each response moves lastCommentId to the last
 * non-empty comment id on the page, and the next load sends it, while pageNum still counts pages
 * to mark the end of the list. Publish and reply both go through sendComment, a single
 * publishCommentV2 call whose body gains a replyId only for replies, with the same
 * verification-and-retry step as the parent. This class keeps its own provider and disposable, and
 * onRelease cancels both its own load and the parent's.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.dataloader.beans.comment.CommentDetailModelV2;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.SendCommentlModelV2;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.providers.comment.CommentDetailNetWorkProvider;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ComicCommentListPresenterV2 extends ComicCommentListPresenter {
    /**
     * Cursor for the next load. It is null until the first fresh load sets it to "", and then
     * holds an id from the latest page.
     */
    private String lastCommentId = null;
    private CommentDetailNetWorkProvider networkProvider;
    /**
     * Separate from the parent's private handle, which this class cannot reach; onRelease disposes
     * both.
     */
    private Disposable getAllCommentDisposable;

    public ComicCommentListPresenterV2(Context context) {
        super(context);
    }

    /**
     * Being private, this getter hides the parent's rather than overriding it, so likeComment and
     * deleteComment still go through the parent's FlatCommentNetWorkProvider.
     */
    private CommentDetailNetWorkProvider getNetWorkProvider() {
        if (networkProvider == null) {
            networkProvider = new CommentDetailNetWorkProvider();
        }

        return networkProvider;
    }

    @Override
    public void getAllComment(boolean isFromFirst) {
        if (TextUtils.isEmpty(parentId)) {
            return;
        }

        // A fresh load clears both the page count and the cursor, so the request asks for the
        // first page again.
        if (isFromFirst) {
            pageNum = 1;
            lastCommentId = "";
        }
        RxUtils.dispose(getAllCommentDisposable);
        // Sends parentId, the page size and the cursor; pageNum itself is not sent.
        getNetWorkProvider().loadCommentDetails(parentId, DEFAULT_PAGE_SIZE, lastCommentId)
                .doOnNext(commentDetailModel -> {
                    if(commentDetailModel != null && commentDetailModel.comments != null) {
                        // Walks forward, so the cursor ends on the highest-index comment with a
                        // non-empty id. For example, ids ["a", "b", null] give "b". An empty page
                        // keeps the previous cursor.
                        for (int i = 0; i < commentDetailModel.comments.size(); i ++) {
                            CommentDetailModelV2.Comment c = commentDetailModel.comments.get(i);
                            if(c != null && !TextUtils.isEmpty(c.id)) {
                                lastCommentId = c.id;
                            }
                        }
                    }
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<CommentDetailModelV2>() {
            @Override
            public void onSubscribe(Disposable d) {
                getAllCommentDisposable = d;
            }

            @Override
            public void onNext(CommentDetailModelV2 commentDetailModel) {
                if (mAcgView == null) {
                    return;
                }
                // convertFlat receives the reply count and pageNum times the page size, for
                // example 40 on page 2.
                FlatAllCommentListBean commentListBean = CommentDetailModelV2.convertFlat(
                        commentDetailModel, commentDetailModel.commentReplyCount, pageNum * DEFAULT_PAGE_SIZE);
                // The content list is rebuilt from the page's comments, each converted one by one.
                commentListBean.contentList = CollectionUtils.transform(commentDetailModel.comments, CommentDetailModelV2::convertFlat);
                // The end is reached once the pages so far cover totalCount. On page 2, 40 >= 35
                // marks the end, while 40 against a totalCount of 41 does not.
                commentListBean.isEnd = (pageNum * DEFAULT_PAGE_SIZE) >= commentDetailModel.totalCount;
                mAcgView.getAllCommentSuccess(commentListBean, isFromFirst);
                // Counts the page only after the view has taken it.
                pageNum++;
            }

            // As in the base class, pageNum is left unchanged on failure.
            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(getAllCommentDisposable);
                if (mAcgView != null) {
                    mAcgView.getAllCommentError(isFromFirst);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    public void onRelease() {
        // Runs the parent release first, then cancels this class's own load.
        super.onRelease();
        RxUtils.dispose(getAllCommentDisposable);
    }

    @Override
    public LiveData<Resource<FlatCommentBean>> publishComment(String comicId, String episodeId, String content, Set<AtInfo> users) {
        // episodeId is dropped; a new comment is a sendComment call without a replyId.
        return sendComment(comicId, "", content, users);
    }

    @Override
    public LiveData<Resource<FlatCommentBean>> replyComment(String comicId, String commentId, String replayUserId, String content, Set<AtInfo> users) {
        // The second argument is the comment being answered and becomes replyId. replayUserId is
        // not sent.
        return sendComment(comicId, commentId, content, users);
    }

    /**
     * Returns LiveData that goes to loading and then to success or error. Empty content or comicId
     * sets an error at once, without a request.
     */
    private LiveData<Resource<FlatCommentBean>> sendComment(String comicId, String replyId, String content, Set<AtInfo> users) {
        MutableLiveData<Resource<FlatCommentBean>> sendCommentLiveData = new MutableLiveData<>();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(comicId)) {
            sendCommentLiveData.setValue(Resource.error(new NullPointerException("内容不能为空！！！")));
            return sendCommentLiveData;
        }
        Map<String, String> verifyParams = AcgHttpUtil.getCommonParams();
        // requestId starts empty. On retry it is overwritten with the rejection's id, along with
        // the token, the fallback fields and verify 1.
        verifyParams.put("requestId", "");
        verifyParams.put("verify", String.valueOf(0));
        verifyParams.put("agentType", "204");
        Map<String, String> params = new HashMap<>();
        params.put("parentId", comicId);
        params.put("content", "" + content);
        // replyId is the only field that distinguishes a reply from a new comment.
        if (!TextUtils.isEmpty(replyId)) {
            params.put("replyId", replyId);
        }

        // On a risk-control rejection, open the verification page and retry once with its token
        AcgHttpUtil.callForData(mApiCommentServer.publishCommentV2(params, verifyParams)).
                onErrorResumeNext(throwable -> {
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        if (TextUtils.equals("K00001", apiException.getErrorCode()) && !TextUtils.isEmpty(apiException.getExtraData())) {
                            SendCommentlModelV2 model = JsonUtils.fromJson(apiException.getExtraData(), SendCommentlModelV2.class);
                            if (model != null && !TextUtils.isEmpty(model.requestId)) {
                                MarchResponse marchResponse = March.newRequest("AcgAppComponent", mContext, "GOTO_WEB_VIEW_FENGKONG")
                                        .extra("fallback", model.fallback)
                                        .extra("fallbackInfo", model.fallbackInfo)
                                        .extra("requestId", model.requestId)
                                        .extra("token", model.token)
                                        .build().execute();
                                if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                                    // The rejection's token is used unless the verification page
                                    // returns a Map, in which case its "token" entry is used
                                    // instead.
                                    String token = model.token;
                                    if (marchResponse.getMarchResult().getResult() instanceof Map) {
                                        token = String.valueOf(((Map) marchResponse.getMarchResult().getResult()).get("token"));
                                    }
                                    verifyParams.put("requestId", model.requestId);
                                    verifyParams.put("token", token);
                                    verifyParams.put("fallback", String.valueOf(model.fallback));
                                    verifyParams.put("fallbackInfo", model.fallbackInfo);
                                    verifyParams.put("verify", String.valueOf(1));
                                    // The retry is not wrapped again, so a second rejection goes
                                    // to onError.
                                    return AcgHttpUtil.callForData(mApiCommentServer.publishCommentV2(params, verifyParams));
                                }
                            }
                        }
                    }
                    return Observable.error(throwable);
                })
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<SendCommentlModelV2>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        sendCommentLiveData.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(SendCommentlModelV2 model) {
                        // The success bean uses comicId as the parent, plus the id and location
                        // returned by the server.
                        sendCommentLiveData.setValue(Resource.success(FlatCommentBean.createBean(comicId, model.id, content, model.location)));
                    }

                    @Override
                    public void onError(Throwable e) {
                        sendCommentLiveData.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return sendCommentLiveData;
    }
}
