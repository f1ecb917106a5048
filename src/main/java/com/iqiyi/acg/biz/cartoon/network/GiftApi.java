package com.iqiyi.acg.biz.cartoon.network;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.GetGiftResultBean;
import com.iqiyi.acg.biz.cartoon.model.UserGiftBean;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The members' gift packs of the VIP page: the user's gift list and taking one gift. The answers
 * come on the main thread.
 */
public class GiftApi {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback<T> {
        void onSuccess(T data);

        void onFail(Throwable error);
    }

    interface Service {
        @GET("views/1.0/vip/userGift")
        Call<UserGiftBean> getUserGift(@QueryMap Map<String, String> params);

        @GET("views/1.0/vip/getGift")
        Call<GetGiftResultBean> getGift(@QueryMap Map<String, String> params, @Query("giftId") String giftId);
    }

    /** The gift list; an answer without the success code or without data is a failure. */
    public static void getUserGift(final Callback<UserGiftBean.Data> callback) {
        service().getUserGift(ComicUtil.getCommonRequestParam()).enqueue(new retrofit2.Callback<UserGiftBean>() {
            @Override
            public void onResponse(Call<UserGiftBean> call, Response<UserGiftBean> response) {
                UserGiftBean bean = response.body();
                if (response.isSuccessful() && bean != null && "A00000".equals(bean.code) && bean.data != null) {
                    MAIN.post(() -> callback.onSuccess(bean.data));
                } else {
                    MAIN.post(() -> callback.onFail(new Throwable(bean == null ? null : bean.msg)));
                }
            }

            @Override
            public void onFailure(Call<UserGiftBean> call, Throwable t) {
                MAIN.post(() -> callback.onFail(t));
            }
        });
    }

    /** Takes one gift; the caller reads the answer's code and message itself (null when none came). */
    public static void getGift(String giftId, final Callback<GetGiftResultBean> callback) {
        service().getGift(ComicUtil.getCommonRequestParam(), giftId).enqueue(new retrofit2.Callback<GetGiftResultBean>() {
            @Override
            public void onResponse(Call<GetGiftResultBean> call, Response<GetGiftResultBean> response) {
                MAIN.post(() -> callback.onSuccess(response.isSuccessful() ? response.body() : null));
            }

            @Override
            public void onFailure(Call<GetGiftResultBean> call, Throwable t) {
                MAIN.post(() -> callback.onFail(t));
            }
        });
    }

    private static Service service() {
        return AcgApiFactory.createService(Service.class, ServerConfig.getBaseUrl());
    }
}
