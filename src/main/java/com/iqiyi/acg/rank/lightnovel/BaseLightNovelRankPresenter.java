/*
 * Shared loading for light-novel rank lists. The constructor builds a RankLightNovelApi client,
 * and executeData runs one request and completes the given SingleEmitter. The query holds the
 * common request parameters plus a "type" value from the subclass. Subclasses supply getType and
 * getPageName, while getRseat is fixed here.
 */
package com.iqiyi.acg.rank.lightnovel;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.rank.Api.RankLightNovelApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodel.light.LBook;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.SingleEmitter;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

public abstract class BaseLightNovelRankPresenter extends BaseTypeRankPresenter {

    private RankLightNovelApi mLightNovelApi;

    public BaseLightNovelRankPresenter(Context context) {
        super(context);

        mLightNovelApi = AcgApiFactory.getServerApi(RankLightNovelApi.class, URLConstants.URL_LIGHTNING());
    }

    @Override
    public void executeData(SingleEmitter e) throws Exception {
        // execute() is synchronous, so this blocks the calling thread. An I/O failure is thrown
        // out of executeData instead of reaching onError.
        Response<ComicServerBean<List<LBook>>> resp = mLightNovelApi.getRankList(getParam()).execute();
        // An HTTP error, a missing body, or a null or empty data list all end in onError with a
        // bare Throwable, so an empty rank counts as a failure.
        if (resp != null && resp.isSuccessful() && resp.body() != null
                && !CollectionUtils.isNullOrEmpty(resp.body().data)) {
            e.onSuccess(resp.body().data);
        } else {
            e.onError(new Throwable());
        }
    }

    private Map<String, String> getParam (){
        Map<String, String> param = getCommonRequestParam(mContext);
        param.put("type", getType());
        return param;
    }

    /**
     * Rank type sent as the "type" request parameter.
     */
    protected abstract String getType();

    @Override
    protected String getRseat() {
        return "novlist";
    }
}
