/*
 * Builds and sends the comment API requests through DanmakuRequestBuilder: like, diss, a batch
 * wearing lookup, the comment list and a bullet update. The static factories fix the entryType
 * field, which only loadCommentList sends; newDefault leaves it at -1. Like and diss share
 * sendCommentRequest, which adds the auth cookie, the fingerprint and a 400 ms timeout, and their
 * callbacks only log the outcome. The remaining requests hand the caller's callback to the request
 * job, so results go back to the caller.
 */
package com.iqiyi.danmaku.comment;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.biztrace.BizTraceManager;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob;
import com.iqiyi.danmaku.contract.job.DanmakuRequestJob.DanmakuRequestBuilder;
import com.iqiyi.danmaku.contract.model.bean.DanmakuOpEvent;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.FingerPrintUtils;
import com.iqiyi.danmaku.util.PassportUtils;

import java.util.HashMap;
import java.util.List;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.performance.IRequestPerformanceDataCallback;

/**
 * <p>
 * 包含吐槽的评论数据的加载，评论的sendRequest，评论的query param
 */

public class CommentNetRequest {
    /**
     * Stays -1 unless a factory sets it; sent as entry_type by loadCommentList only.
     */
    private int entryType = -1;
    /**
     * Private, so instances come only from the three factories.
     */
    private CommentNetRequest(){}

    public static CommentNetRequest newWithEntryType2(){
        CommentNetRequest instance = new CommentNetRequest();
        instance.entryType = 2;
        return instance;
    }

    public static CommentNetRequest newWithEntryType1(){
        CommentNetRequest instance = new CommentNetRequest();
        instance.entryType = 1;
        return instance;
    }

    public static CommentNetRequest newDefault(){
        return new CommentNetRequest();
    }

    public void likeComment(String contentId, int playTime, String authcookie, boolean cancel) {
        String url = "https://comment-api.example/myna-api/like";
        // The boolean returned by sendCommentRequest is ignored, and each outcome is only logged.
        sendCommentRequest(contentId, playTime, url, cancel, new BaseRequestCallback<DanmakuOpEvent>() {
            @Override
            protected void onError(String s, String s1) {
                DanmakuLog.error("[danmaku]", "doPraiseRequest:onError -> code=%s;errMsg=%s", s, s1);
            }

            @Override
            public void onFail(int i, Object o) {
                DanmakuLog.error("[danmaku]", "doPraiseRequest:onFail -> code=%d;obj=%s", i, o);
            }

            @Override
            protected void onSuccess(String s, DanmakuOpEvent message) {
                DanmakuLog.debug("[danmaku]", "doPraiseRequest:onSuccess -> code=%s;data=%s", s, message);
            }

        });
    }


    public void requestWearingBatch(@NonNull String userIds,
                                                  BaseRequestCallback callback) {
        // Returns without calling the callback when the user is not auto-logged-in, so the caller
        // gets no response in that case.
        if (!PassportUtils.isAutoLogin()) {//未登录时直接返回
            return;
        }
        DanmakuRequestBuilder builder = new DanmakuRequestBuilder();
        String wearingBatchUrl = "https://comment-api.example/myna-api/album/wearing/batch";
        builder.setUrl(wearingBatchUrl);
        builder.setConnectionTimeout(400);//400ms没有返回就中断
        builder.putString("userIds", PassportUtils.getUserId());
        builder.putString("aid", userIds);
        builder.putString("agentType", PlatformUtil.getAgentType(QyContext.getAppContext()));
        builder.putString("agentVersion",QyContext.getClientVersion(QyContext.getAppContext()));

        // The caller's callback goes straight to the request job.
        builder.setCallback(callback);
        builder.build().requestDanmaku();
    }

    public void dissComment(String contentId, int playTime, boolean cancel) {
        String url = "https://comment-api.example/myna-api/diss";
        sendCommentRequest(contentId, playTime, url, cancel, new BaseRequestCallback<Object>() {
            @Override
            protected void onError(String s, String s1) {
                DanmakuLog.error("[danmaku][comment]", "doDissRequest:onError -> code=%s;errMsg=%s", s, s1);
            }

            @Override
            public void onFail(int i, Object o) {
                DanmakuLog.error("[danmaku][comment]", "doDissRequest:onFail -> code=%d;obj=%s", i, o);
            }

            @Override
            protected void onSuccess(String s, Object message) {
                DanmakuLog.debug("[danmaku][comment]", "doDissRequest:onSuccess -> code=%s;data=%s", s, message);
            }

        });
    }

    public void loadCommentList(String contentId, int upOrDown, String queryParam, String linkQipuId, BaseRequestCallback callback){
        // A null or empty content id fails at once through callback.onFail(0, ...) without sending
        // any request; a null callback is skipped.
        if (TextUtils.isEmpty(contentId)) {
            DanmakuLog.debug("[danmaku][comment]", "contentid is null");
            if (callback != null) {
                callback.onFail(0, "contentid is null");
            }
            return;
        }

        DanmakuRequestBuilder builder = new DanmakuRequestBuilder();
        builder.setUrl("https://comment-api.example/myna-api/comment/list");
        builder.putString("contentId", contentId);
        builder.putInt("up_or_down", upOrDown);
        builder.putString("query_param", queryParam);
        builder.putInt("entry_type", entryType);
        builder.setPostAtFrontOfQueue(true);
        builder.setCallback(callback);
        //数据抓取
        builder.setPerformanceCallback(new IRequestPerformanceDataCallback() {
            @Override
            public void onRequestEnd(List<HashMap<String, Object>> list) {
                BizTraceManager.getInstance().addBizData("https://comment-api.example/myna-api/comment/list", list);
            }
        });
        // Optional parameters: linkQipuId only when non-empty, need_hot only in floating-layer
        // mode, and uid only when auto-logged-in.
        if (!TextUtils.isEmpty(linkQipuId)) {
            builder.putString("linkQipuId", linkQipuId);
        }
        if (DanmakuSPUtils.isFloatingLayerMode()) {
            builder.putBoolean("need_hot", true);
        }
        if(PassportUtils.isAutoLogin()){
            builder.putString("uid", PassportUtils.getUserId());
        }
        DanmakuRequestJob loadCommentListJob = builder.build();
        // Marks the end of preparation after build and before the request starts, so that trace
        // span covers only the setup.
        BizTraceManager.getInstance().markPrepareEnd("https://comment-api.example/myna-api/comment/list");
        loadCommentListJob.requestDanmaku();
    }

    /**
     * Returns false without sending when url is empty. Otherwise it queues the request and returns
     * true before any result arrives.
     */
    private boolean sendCommentRequest(String contentId, int playTime, String url, boolean cancel, BaseRequestCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The cookie is empty when the user is not auto-logged-in, and the request is still sent.
        String authcookie = PassportUtils.isAutoLogin() ? PassportUtils.getPassportAuthCookie() : "";
        DanmakuRequestBuilder builder = new DanmakuRequestBuilder();
        builder.setUrl(url);
        builder.setConnectionTimeout(400);//弱请求
        builder.putString("authcookie", authcookie);
        builder.putBoolean("cancel", cancel);
        builder.putString("contentId", contentId);
        // The same content id is sent under both key spellings.
        builder.putString("contentid", contentId);
        builder.putInt("playTime", playTime);
        builder.putString("dfp", FingerPrintUtils.getFingerPrint());
        builder.setCallback(callback);
        builder.build().requestDanmaku();
        return true;
    }

    /**
     * CommentDetailActivity calls this to delete a comment. It uses a 3000 ms timeout rather than
     * the 400 ms of like and diss, and it sends an empty cookie when the user is not
     * auto-logged-in.
     */
    public void updateBullet(String contentId, BaseRequestCallback callback) {
        String authcookie = PassportUtils.isAutoLogin() ? PassportUtils.getPassportAuthCookie() : "";
        DanmakuRequestBuilder builder = new DanmakuRequestBuilder();
        builder.setUrl("https://comment-api.example/myna-api/updateBullet");
        builder.setConnectionTimeout(3000);
        builder.putString("authcookie", authcookie);
        builder.putString("contentId", contentId);
        builder.setCallback(callback);
        builder.build().requestDanmaku();
    }
}
