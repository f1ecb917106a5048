package com.iqiyi.acg.biz.cartoon.readerrecommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.acg.biz.cartoon.model.ComicMarkBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The reader's end page: the comics recommended after this one (the built reader's end
 * recommendations), the collect state through the collection component, the comment count and
 * the reader's like / dislike mark. Answers reach the view on the main thread; nothing reaches it
 * after {@link #onDestroy()}.
 */
public class ReaderRecommendPresenter {

    /** The reader's like / dislike mark of the comic (readings: no file names the mark's paths). */
    interface Api {
        @GET("views/1.0/comicMark")
        Call<ComicServerBean<ComicMarkBean>> getMark(@QueryMap Map<String, String> params, @Query("comicId") String comicId);

        @GET("common/1.0/comicMark")
        Call<ComicServerBean<ComicMarkBean>> mark(@QueryMap Map<String, String> params, @Query("comicId") String comicId,
                                                  @Query("mark") int mark);
    }

    private ReaderRecommendView view;
    private String comicId;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ReaderRecommendPresenter(ReaderRecommendView view) {
        this.view = view;
    }

    /** The recommendations after this comic, and the reader's mark of it. */
    public void loadRecommendData(final String comicId) {
        this.comicId = comicId;
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> recommendComics(comicId))
                .compose(RxUtils.<List<ReaderRecommendData.RecommendComicsBean>>applySchedulers())
                .subscribe(list -> {
                    if (view != null) {
                        view.showRecommendComics(list);
                    }
                }, e -> { }));
        disposables.add(AcgHttpUtil.callForData(api().getMark(ComicUtil.getCommonRequestParam(), comicId))
                .compose(RxUtils.<ComicMarkBean>applySchedulers())
                .subscribe(mark -> {
                    if (view != null) {
                        view.showComicMark(mark, mark.mark != 0);
                    }
                }, e -> { }));
    }

    /** The collect state and the comment count, again (the page asks on every resume). */
    public void refreshState() {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            Bundle params = new Bundle();
            params.putString("extra", comicId);
            Boolean collected = March.obtain("AcgCollectionComponent", AppGlobals.appContext, "ACTION_QUERY")
                    .setParams(params).build().lExecuteAndGet();
            return collected != null && collected;
        }).compose(RxUtils.<Boolean>applySchedulers()).subscribe(collected -> {
            if (view != null) {
                view.setCollectedState(collected);
            }
        }, e -> { }));
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("bookId", comicId);
        disposables.add(AcgHttpUtil.callForData(AcgApiFactory.createService(VideoService.class, ServerConfig.getBaseUrl()).getCommentCount(params))
                .compose(RxUtils.<FlatCommentCountModel.DataBean>applySchedulers())
                .subscribe(count -> {
                    if (view != null) {
                        view.setCommentCount(count.getCommentTotal());
                    }
                }, e -> { }));
    }

    public void collectComic() {
        AcgCollectionItemData item = new AcgCollectionItemData();
        item.mId = comicId;
        item.type = AcgBizType.COMIC;
        item.collectTime = System.currentTimeMillis();
        Bundle params = new Bundle();
        params.putSerializable("extra", item);
        changeCollect(AppGlobals.appContext, "ACTION_ADD", params, true);
    }

    public void cancelCollect(Context context) {
        Bundle params = new Bundle();
        params.putString("extra", comicId);
        changeCollect(context, "ACTION_DELETE", params, false);
    }

    private void changeCollect(final Context context, final String action, final Bundle params, final boolean collected) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        disposables.add(Observable.fromCallable(() -> {
            Boolean done = March.obtain("AcgCollectionComponent", context, action).setParams(params).build().lExecuteAndGet();
            return done != null && done;
        }).compose(RxUtils.<Boolean>applySchedulers()).subscribe(done -> {
            if (view == null) {
                return;
            }
            if (done) {
                view.setCollectedState(collected);
            } else {
                view.showToast(R.string.reader_recommend_collect_failed_app);
            }
        }, e -> { }));
    }

    /** The reader's mark: 1 like, 2 dislike; the answer's counts are shown as the reader's mark. */
    public void markComic(int mark) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        disposables.add(AcgHttpUtil.callForData(api().mark(ComicUtil.getCommonRequestParam(), comicId, mark))
                .compose(RxUtils.<ComicMarkBean>applySchedulers())
                .subscribe(bean -> {
                    if (view != null) {
                        view.showComicMark(bean, true);
                    }
                }, e -> {
                    if (view != null) {
                        view.showToast(R.string.reader_recommend_mark_failed_app);
                    }
                }));
    }

    public void onDestroy() {
        view = null;
        disposables.clear();
    }

    /**
     * The built reader's end recommendations (the comics its exit page offers: the landing page
     * list asked with this comic as "firstId"), this comic left out.
     */
    private static List<ReaderRecommendData.RecommendComicsBean> recommendComics(String comicId) throws Exception {
        HashMap<String, String> params = DeviceInfo.getHttpCommonParams();
        params.put("firstId", comicId);
        ComicApi comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        List<EnterMustReadBean> answer = AcgHttpUtil.callForData(comicApi.getLandingPage(params)).blockingFirst();
        List<ReaderRecommendData.RecommendComicsBean> comics = new ArrayList<>();
        for (EnterMustReadBean bean : answer) {
            String id = bean == null ? null : bean.getId();
            if (id == null || !id.matches("\\d+") || id.equals(comicId)) {
                continue;
            }
            ReaderRecommendData.RecommendComicsBean comic = new ReaderRecommendData.RecommendComicsBean();
            comic.comicId = Long.parseLong(id);
            comic.title = bean.getTitle();
            comic.pic = bean.getImage();
            comic.brief = bean.getBrief();
            comics.add(comic);
        }
        return comics;
    }

    private static Api api() {
        return AcgApiFactory.createService(Api.class, ServerConfig.getBaseUrl());
    }
}
