/*
 * Issues two asynchronous requests through a ComicApi built by AcgApiFactory and reports each
 * outcome to a caller-supplied RequestListener. Both methods send the shared parameter map from
 * HrnComicUtils.getCommonRequestParam and return at once. Retrofit's enqueue later delivers the
 * result, which reaches the listener's onSuccess or onFail. A response counts as success only when
 * it is HTTP-successful, carries non-null data and its code equals the literal "A00000".
 */
package com.iqiyi.acg.rn.biz.controller;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.MemberRewardBean;
import com.iqiyi.acg.biz.cartoon.model.VipProductBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HrnVipDetailController {
    public static void getVipProductList(Context context, RequestListener<VipProductBean.Data> listener) {
        ComicApi comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        Call<VipProductBean> apiCallback = comicApi.getMonthlyProducts(HrnComicUtils.getCommonRequestParam(context));
        apiCallback.enqueue(new Callback<VipProductBean>() {
            @Override
            public void onResponse(Call<VipProductBean> call, Response<VipProductBean> response) {
                // Any other response, including one with data but a different code, ends in onFail
                // with a message-less Throwable, so the caller cannot tell these cases apart.
                if (response.isSuccessful() && response.body().data != null && response.body().code.equals("A00000")) {
                    listener.onSuccess(response.body().data);
                } else {
                    listener.onFail(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<VipProductBean> call, Throwable t) {
                // Transport errors and other Retrofit failures pass the original Throwable through
                // to the listener.
                t.printStackTrace();
                listener.onFail(t);
            }
        });
    }

    public static void openMemberReward(Context context, String propId, RequestListener<MemberRewardBean> listener) {
        ComicApi comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        Call<CartoonServerBean<MemberRewardBean>> apiCallback = comicApi.getOpenMemberReward(HrnComicUtils.getCommonRequestParam(context), propId);
        apiCallback.enqueue(new Callback<CartoonServerBean<MemberRewardBean>>() {
            @Override
            public void onResponse(Call<CartoonServerBean<MemberRewardBean>> call, Response<CartoonServerBean<MemberRewardBean>> response) {
                if (response.isSuccessful() && response.body().data != null && response.body().code.equals("A00000")) {
                    listener.onSuccess(response.body().data);
                } else if (response.isSuccessful() && response.body().data != null) {
                    // Unlike the product list, a successful response with data but another code
                    // fails with that code as the Throwable message, so the caller can tell it
                    // from a network or empty-data failure.
                    listener.onFail(new Throwable(response.body().code));
                } else {
                    listener.onFail(new Throwable());
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean<MemberRewardBean>> call, Throwable t) {
                t.printStackTrace();
                listener.onFail(t);
            }
        });
    }

    /**
     * Receives the result of either request: the decoded data on success, or a Throwable
     * describing the failure.
     */
    public interface RequestListener<T> {
        void onSuccess(T data);
        void onFail(Throwable throwable);
    }
}
