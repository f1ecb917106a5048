package com.iqiyi.acg.biz.cartoon.network;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.utils.ComicUtil;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Following and unfollowing a user (the community's user/1.0/follow and unFollow requests). An
 * answer without the success code reaches onError with the server's message. The answers come on
 * the main thread.
 */
public class CommunityFollowHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onSuccess(T data);

        void onError(String error);
    }

    public static void follow(String userId, Callback<CommunityServerBean> callback) {
        send(service().followUserLegacy(ComicUtil.getCommonRequestParam(), userId), callback);
    }

    public static void unfollow(String userId, Callback<CommunityServerBean> callback) {
        send(service().unfollowUser(ComicUtil.getCommonRequestParam(), userId), callback);
    }

    private static void send(Call<CommunityServerBean> call, final Callback<CommunityServerBean> callback) {
        call.enqueue(new retrofit2.Callback<CommunityServerBean>() {
            @Override
            public void onResponse(Call<CommunityServerBean> call, Response<CommunityServerBean> response) {
                CommunityServerBean bean = response.body();
                if (response.isSuccessful() && bean != null && "A00000".equals(bean.code)) {
                    MAIN.post(() -> callback.onSuccess(bean));
                } else {
                    MAIN.post(() -> callback.onError(bean == null ? "network-error" : bean.msg));
                }
            }

            @Override
            public void onFailure(Call<CommunityServerBean> call, Throwable t) {
                MAIN.post(() -> callback.onError(t.getMessage()));
            }
        });
    }

    private static FeedUserService service() {
        return AcgApiFactory.createService(FeedUserService.class, ServerConfig.getBaseUrl());
    }
}
