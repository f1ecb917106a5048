package com.iqiyi.acg.biz.cartoon.api;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;

/**
 * A circle comment's post, and the likes of comments and replies. The post's answer goes out as a
 * {@link CommentEvents.CommentPostResult}; the likes are counted by the screens themselves, so
 * their answers are not waited for.
 */
public class CommentLikeApi {

    public static void postComment(String circleId, String title, String content) {
        final Map<String, String> fields = new HashMap<>();
        fields.put("circleId", circleId == null ? "" : circleId);
        fields.put("title", title == null ? "" : title);
        fields.put("content", content == null ? "" : content);
        final Map<String, String> common = ComicUtil.getCommonRequestParam();
        Observable.fromCallable(() -> service().publishCommentLegacy(fields, common).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> EventBus.getDefault().post(postResult(response)),
                        e -> EventBus.getDefault().post(new CommentEvents.CommentPostResult(true, false, null, null)));
    }

    public static void likeComment(String circleId, String commentId) {
        send(Observable.fromCallable(() -> service().likeCommentAction(likeParams(circleId, commentId)).execute()));
    }

    public static void cancelLikeComment(String circleId, String commentId) {
        send(Observable.fromCallable(() -> service().unlikeCommentAction(likeParams(circleId, commentId)).execute()));
    }

    public static void likeReply(String replyId) {
        send(Observable.fromCallable(() -> service().likeCommentAction(likeParams(null, replyId)).execute()));
    }

    public static void cancelLikeReply(String replyId) {
        send(Observable.fromCallable(() -> service().unlikeCommentAction(likeParams(null, replyId)).execute()));
    }

    private static CommentEvents.CommentPostResult postResult(Response<ComicServerBean<SendCommentlModel>> response) {
        ComicServerBean<SendCommentlModel> bean = response.body();
        if (!response.isSuccessful() || bean == null) {
            return new CommentEvents.CommentPostResult(true, false, null, null);
        }
        if (!"A00000".equals(bean.code) || bean.data == null) {
            return new CommentEvents.CommentPostResult(false, true, bean.msg, null);
        }
        return new CommentEvents.CommentPostResult(false, false, null, bean.data.getCommentId());
    }

    private static CommentFeedService service() {
        return AcgApiFactory.createService(CommentFeedService.class, ServerConfig.getBaseUrl());
    }

    private static Map<String, String> likeParams(String circleId, String entityId) {
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("userId", UserInfoModule.getUserId());
        if (circleId != null) {
            params.put("circleId", circleId);
        }
        params.put("entityId", entityId == null ? "" : entityId);
        return params;
    }

    private static void send(Observable<?> request) {
        request.subscribeOn(Schedulers.io()).subscribe(r -> { }, e -> { });
    }
}
