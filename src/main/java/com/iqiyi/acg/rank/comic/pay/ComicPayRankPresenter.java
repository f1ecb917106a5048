/*
 * Fetches the whole paid-comic sales ranking in one request and hands the list to the rank base
 * class through a SingleEmitter.
 */
package com.iqiyi.acg.rank.comic.pay;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.rank.Api.RankComicApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.rank.ComicSalesListBean;

import io.reactivex.SingleEmitter;

import java.util.List;

import retrofit2.Response;

public class ComicPayRankPresenter extends BaseTypeRankPresenter<ComicSalesListBean.ComicSaleRankBean> {
    public RankComicApi mRankComicApi;
    public ComicPayRankPresenter(Context context) {
        super(context);
        mRankComicApi = AcgApiFactory.create(RankComicApi.class, ServerConfig.getBaseUrl());
    }

    @Override
    public void executeData(final SingleEmitter<List<ComicSalesListBean.ComicSaleRankBean>> emitter) throws Exception {
        // Only the common parameters are sent, with no page or size, so every call returns the
        // same full list; execute() blocks the calling thread until the response arrives.
        Response<ComicServerBean<ComicSalesListBean>> response = mRankComicApi.getSalesList(getCommonRequestParam(mContext)).execute();
        // A failed response, a missing body or data, or an empty salesRankList all end in an error
        // carrying an empty Throwable.
        if (response.isSuccessful() && response.body() != null && response.body().data != null
                && !CollectionUtils.isEmpty(response.body().data.salesRankList)) {
            emitter.onSuccess(response.body().data.salesRankList);
        } else {
            emitter.onError(new Throwable());
        }
    }

    @Override
    protected String getPageName() {
        // This is the same tag the fragment uses as page source when it opens a comic.
        return "salecm_list";
    }

    @Override
    protected String getRseat() {
        return "cmlist";
    }
}
