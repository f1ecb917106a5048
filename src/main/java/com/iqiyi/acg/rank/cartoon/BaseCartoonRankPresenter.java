/*
 * Loads a cartoon ranking list with one blocking Retrofit call and passes the result to an RxJava
 * SingleEmitter. Each subclass picks the ranking through getMode(), whose value is sent as
 * "tagid". getParam combines fixed query values, including a 50-item length, with the base
 * presenter's common request parameters. executeData reports success only when the response
 * carries a non-empty list.
 */
package com.iqiyi.acg.rank.cartoon;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.rank.Api.RankCartoonApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.rank.CartoonRankBean;

import io.reactivex.SingleEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseCartoonRankPresenter extends BaseTypeRankPresenter<CartoonRankBean> {
    public RankCartoonApi mRankCartoonApi;
    public static final String PAGE_SIZE = "50";

    public BaseCartoonRankPresenter(Context context) {
        super(context);
        mRankCartoonApi = AcgApiFactory.createService(RankCartoonApi.class, ServerConfig.getBaseUrl());
    }

    /**
     * Sent as the "tagid" query value, so each subclass's value selects which ranking the server
     * returns.
     */
    protected abstract String getMode();

    private Map<String, String> getParam() {
        Map<String, String> param = new HashMap<>();
        param.put("dim", "wee");
        param.put("tagid", getMode());
        param.put("tagtpid", "1");
        param.put("len", PAGE_SIZE);
        // The common parameters are merged last, so any key they share with the fixed values above
        // replaces that fixed value.
        param.putAll(getCommonRequestParam(mContext));
        return param;
    }

    @Override
    public void executeData(SingleEmitter<List<CartoonRankBean>> emitter) throws Exception {
        // execute() blocks until the response arrives; an I/O failure throws out of this method
        // rather than reaching the emitter.
        Response<ComicServerBean<List<CartoonRankBean>>> response = mRankCartoonApi.getCartoonRankList(getParam()).execute();
        if (response.isSuccessful() && response.body() != null
                && response.body().data != null && !CollectionUtils.isEmpty(response.body().data)) {
            emitter.onSuccess(response.body().data);
        } else {
            // A non-success code, a null body, or null or empty data all reach the emitter as a
            // bare Throwable with no message.
            emitter.onError(new Throwable());
        }
    }
}
