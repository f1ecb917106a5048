/*
 * Loads the comic monthly-ticket ranking one page at a time, and fetches one user's ticket detail
 * for a single comic. The constructor builds two Retrofit services against the same base URL. The
 * rank service feeds executeData, which runs synchronously and reports through a SingleEmitter.
 * The ticket service is used asynchronously by getUserComicMonthTicketRankDetail. Ranking requests
 * combine the inherited mPageNum and the shared common parameters.
 */
package com.iqiyi.acg.rank.comic.monthlyticket;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.rank.Api.RankComicApi;
import com.iqiyi.acg.rank.base.BaseTypeRankPresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.rxutils.ResultCallBack;
import com.iqiyi.dataloader.apis.TicketApi;
import com.iqiyi.dataloader.beans.rank.MonthlyTicketRankBean;
import com.iqiyi.dataloader.beans.ticket.UserTicketRankDetailInfo;

import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class MonthlyTicketRankPresenter extends BaseTypeRankPresenter<MonthlyTicketRankBean.ComicMonthTicketRankListBean> {
    private final TicketApi mServerApi;
    private static final String PAGE_SIZE = "100";
    private final RankComicApi mRankComicApi;
    public MonthlyTicketRankPresenter(Context context) {
        super(context);
        mServerApi = AcgApiFactory.create(TicketApi.class, ServerConfig.getBaseUrl());
        mRankComicApi = AcgApiFactory.create(RankComicApi.class, ServerConfig.getBaseUrl());
    }

    /**
     * Builds the ranking query with size and page first and the common parameters last, so a
     * common key named size or page would override the paging values.
     */
    private Map<String, String> getParam() {
        HashMap map = new HashMap();
        map.put("size", PAGE_SIZE);
        map.put("page", String.valueOf(mPageNum));
        map.putAll(getCommonRequestParam(mContext));
        return map;
    }

    @Override
    protected String getPageName() {
        return "rank_comic_monthlyticket";
    }

    @Override
    protected String getRseat() {
        return null;
    }


    @Override
    public void executeData(final SingleEmitter<List<MonthlyTicketRankBean.ComicMonthTicketRankListBean>> emitter) throws Exception {
        // execute() blocks the calling thread until the HTTP response arrives, so callers need to
        // invoke this off the main thread.
        Response<ComicServerBean<MonthlyTicketRankBean>> response = mRankComicApi.getMonthlyTicketRankList(getParam()).execute();
        // A failed status, a missing body or data, or an empty list all end as an error with no
        // message, so an empty page is reported the same way as a network failure.
        if (response.isSuccessful() && response.body() != null && response.body().data != null
                && !CollectionUtils.isEmpty(response.body().data.getComicMonthTicketRankList())) {
            emitter.onSuccess(response.body().data.getComicMonthTicketRankList());
        } else {
            emitter.onError(new Throwable());
        }
    }


    public interface DetailListener{
        public void onDetailLoaded(UserTicketRankDetailInfo userTicketRankDetailInfo);
    }

    public void getUserComicMonthTicketRankDetail(String comicId, final DetailListener listener){
        HashMap<String, String> params = getCommonRequestParam(mContext);
        params.put("comicId", comicId);
        // The request runs on the io scheduler and the result comes back on the Android main
        // thread, so the listener may update views directly.
        mServerApi.getUserComicMonthTicketRankDetail(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ResultCallBack<UserTicketRankDetailInfo>("用户的月票详情") {
                @Override
                protected void onSuccess(UserTicketRankDetailInfo userTicketRankDetailInfo) {
                    if(listener == null){
                        return;
                    }
                    listener.onDetailLoaded(userTicketRankDetailInfo);
                }

                @Override
                protected void onFail(String msg) {

                }
            });
    }
}
