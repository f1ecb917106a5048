package com.iqiyi.acg.biz.cartoon.redeem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Redeems a coupon code for the signed-in user. A success hands the answer's data (the products
 * got, as JSON) to the view, a refusal its code and message, a failed request the error. A new
 * redeem cancels the one before; nothing reaches the view after onDestroy.
 */
public class RedeemPresenter {

    public interface RedeemView {
        void onSuccess(String json);

        void onFail(Throwable error);

        void onRedeemError(String code, String msg);
    }

    interface RedeemApi {
        @GET("order/1.0/coupon/redeem")
        Call<ComicServerBean<JsonObject>> redeem(@QueryMap Map<String, String> params, @Query("code") String code);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private RedeemView view;
    private Call<ComicServerBean<JsonObject>> call;

    public RedeemPresenter(Context context, RedeemView view) {
        this.context = context;
        this.view = view;
    }

    public void redeem(String code) {
        if (call != null) {
            call.cancel();
        }
        call = AcgApiFactory.createService(RedeemApi.class, ServerConfig.getBaseUrl())
                .redeem(ComicUtil.getCommonRequestParam(), code);
        call.enqueue(new Callback<ComicServerBean<JsonObject>>() {
            @Override
            public void onResponse(final Call<ComicServerBean<JsonObject>> c, final Response<ComicServerBean<JsonObject>> response) {
                main.post(() -> answer(c, response));
            }

            @Override
            public void onFailure(final Call<ComicServerBean<JsonObject>> c, final Throwable t) {
                main.post(() -> {
                    if (view != null && !c.isCanceled()) {
                        view.onFail(t);
                    }
                });
            }
        });
    }

    private void answer(Call<ComicServerBean<JsonObject>> c, Response<ComicServerBean<JsonObject>> response) {
        if (view == null || c.isCanceled()) {
            return;
        }
        ComicServerBean<JsonObject> bean = response.body();
        if (!response.isSuccessful() || bean == null) {
            view.onFail(new Throwable("redeem: HTTP " + response.code()));
        } else if ("A00000".equals(bean.code)) {
            view.onSuccess(bean.data == null ? null : bean.data.toString());
        } else {
            view.onRedeemError(bean.code, bean.msg);
        }
    }

    public void onDestroy() {
        if (call != null) {
            call.cancel();
        }
        view = null;
    }
}
