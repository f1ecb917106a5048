package com.iqiyi.acg.biz.cartoon.energystation.shop;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.SupplementBannerBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asks the server for the energy shop's recharge-card banner and hands a banner that has a
 * picture to its callback; no banner, or a failed request, calls nothing.
 */
public class SupplementLoader {

    interface SupplementApi {
        @GET("energy/1.0/goods/supplement")
        Call<CartoonServerBean<SupplementBannerBean>> getSupplementBanner(@QueryMap Map<String, String> params);
    }

    public interface SupplementCallback {
        void onLoaded(SupplementBannerBean bean);
    }

    private final SupplementCallback callback;

    public SupplementLoader(SupplementCallback callback) {
        this.callback = callback;
    }

    public void init() {
        SupplementApi api = AcgApiFactory.createApi(SupplementApi.class, PlayerConfigHelper.getPlayerCoreId());
        api.getSupplementBanner(ComicUtil.getCommonRequestParam()).enqueue(new Callback<CartoonServerBean<SupplementBannerBean>>() {
            @Override
            public void onResponse(Call<CartoonServerBean<SupplementBannerBean>> call, Response<CartoonServerBean<SupplementBannerBean>> response) {
                if (response != null && response.isSuccessful() && response.body() != null
                        && "A00000".equals(response.body().code) && response.body().data != null
                        && response.body().data.banner != null && response.body().data.banner.picUrl != null) {
                    callback.onLoaded(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<CartoonServerBean<SupplementBannerBean>> call, Throwable t) {
            }
        });
    }
}
