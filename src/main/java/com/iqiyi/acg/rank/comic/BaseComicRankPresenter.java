/*
 * Fetches one page of a comic rank list from the server and hands it to an Rx SingleEmitter.
 * Subclasses choose the list through getRankType. executeData builds the query from that type, a
 * fixed page size of 20, the inherited page counter mPageNum and the common request parameters. It
 * then runs the Retrofit call synchronously and emits either the popularity list or an error.
 */
package com.iqiyi.acg.rank.comic;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.rank.Api.RankComicApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.rank.ComicRankData;

import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * Description : 漫画排行榜Presenter基类
 */
public abstract class BaseComicRankPresenter extends BaseTypeRankPresenter<ComicRankData.Popularity> {

    protected static final String PAGE_SIZE = "20";
    public RankComicApi mRankComicApi = AcgApiFactory.create(RankComicApi.class, ServerConfig.getBaseUrl());

    public BaseComicRankPresenter(Context context) {
        super(context);
    }

    private Map<String, String> getParam() {
        Map<String, String> params = new HashMap<>();
        params.put("type", getRankType());
        params.put("pageSize", PAGE_SIZE);
        params.put("pageNo", String.valueOf(mPageNum));
        // Common parameters are added last, so any of them with the key "type", "pageSize" or
        // "pageNo" replaces the value set above.
        params.putAll(getCommonRequestParam(mContext));
        return params;
    }

    @Override
    public void executeData(SingleEmitter<List<ComicRankData.Popularity>> emitter) throws Exception {
        // execute() runs the request on the calling thread; an I/O failure is thrown out of
        // executeData instead of going through the emitter.
        Response<ComicServerBean<ComicRankData>> response = mRankComicApi.getComicListDataType(getParam()).execute();
        if (response.isSuccessful() && response.body() != null && response.body().data != null
                && !CollectionUtils.isEmpty(response.body().data.popularityList)) {
            emitter.onSuccess(response.body().data.popularityList);
        } else {
            // A null body, null data or an empty popularityList is reported as an error too, so an
            // empty page never reaches onSuccess.
            emitter.onError(new Throwable());
        }
    }

    protected abstract String getRankType();

    @Override
    protected String getRseat() {
        return "cmlist";
    }
}
