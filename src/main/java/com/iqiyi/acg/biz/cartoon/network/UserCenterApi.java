package com.iqiyi.acg.biz.cartoon.network;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.UserFeedList;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * A user's page: the comics of an author, the user's feeds a page at a time and the deletion of
 * one of the user's feeds. An answer without the success code or without data reaches onError
 * with the server's message; the answers come on the main thread.
 */
public class UserCenterApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static final int PAGE_SIZE = 20;

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(String error);
    }

    interface Service {
        @GET("feed/1.0/userFeeds")
        Call<ComicServerBean<UserFeedList>> getUserFeedList(@QueryMap Map<String, String> params,
                                                           @Query("uid") String uid,
                                                           @Query("pageNo") int pageNo,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("lastType") int lastType,
                                                           @Query("lastTime") int lastTime,
                                                           @Query("lastId") int lastId);
    }

    public static void getUserComicList(String uid, int pageNum, Callback<ComicList> callback) {
        send(service(FeedUserService.class).getAuthorComics(ComicUtil.getCommonRequestParam(), uid, PAGE_SIZE, pageNum), callback);
    }

    public static void getUserFeedList(String uid, int pageNum, int lastType, int lastTime, int lastId,
                                       Callback<UserFeedList> callback) {
        send(service(Service.class).getUserFeedList(ComicUtil.getCommonRequestParam(), uid, pageNum, PAGE_SIZE,
                lastType, lastTime, lastId), callback);
    }

    public static void deleteFeed(String wallId, String feedId, Callback<SendCommentlModel> callback) {
        send(service(CommentFeedService.class).deleteFeed(new DeleteFeedBody(UserInfoModule.getUserId(), feedId),
                ComicUtil.getCommonRequestParam()), callback);
    }

    private static <T> void send(Call<ComicServerBean<T>> call, final Callback<T> callback) {
        call.enqueue(new retrofit2.Callback<ComicServerBean<T>>() {
            @Override
            public void onResponse(Call<ComicServerBean<T>> call, Response<ComicServerBean<T>> response) {
                ComicServerBean<T> bean = response.body();
                if (response.isSuccessful() && bean != null && "A00000".equals(bean.code) && bean.data != null) {
                    MAIN.post(() -> callback.onSuccess(bean.data));
                } else {
                    MAIN.post(() -> callback.onError(bean == null ? "network-error" : bean.msg));
                }
            }

            @Override
            public void onFailure(Call<ComicServerBean<T>> call, Throwable t) {
                MAIN.post(() -> callback.onError(t.getMessage()));
            }
        });
    }

    private static <S> S service(Class<S> serviceClass) {
        return AcgApiFactory.createService(serviceClass, ServerConfig.getBaseUrl());
    }
}
