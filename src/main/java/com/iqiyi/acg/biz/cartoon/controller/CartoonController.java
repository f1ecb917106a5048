package com.iqiyi.acg.biz.cartoon.controller;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.PayedComicData;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The comic requests whose answers go out on the default EventBus rather than to a callback.
 */
public class CartoonController {

    interface Api {
        @GET("order/1.0/purchasedComics")
        Call<PayedComicData> getPayedComics(@QueryMap Map<String, String> params);
    }

    private static final CartoonController INSTANCE = new CartoonController();

    public static CartoonController getInstance() {
        return INSTANCE;
    }

    private CartoonController() {
    }

    /**
     * Asks the user's purchased comics and posts the answer as a {@link PayedComicData}. A failed
     * request or an answer with no body posts an empty PayedComicData (no code, no list).
     */
    public void requestPayedComics() {
        AcgApiFactory.createService(Api.class, ServerConfig.getBaseUrl())
                .getPayedComics(ComicUtil.getCommonRequestParam())
                .enqueue(new Callback<PayedComicData>() {
                    @Override
                    public void onResponse(Call<PayedComicData> call, Response<PayedComicData> response) {
                        PayedComicData data = response.isSuccessful() ? response.body() : null;
                        EventBus.getDefault().post(data != null ? data : new PayedComicData());
                    }

                    @Override
                    public void onFailure(Call<PayedComicData> call, Throwable t) {
                        EventBus.getDefault().post(new PayedComicData());
                    }
                });
    }
}
