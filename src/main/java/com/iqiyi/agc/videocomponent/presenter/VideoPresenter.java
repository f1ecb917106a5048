package com.iqiyi.agc.videocomponent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.agc.videocomponent.model.VideoDetailBean;
import com.iqiyi.agc.videocomponent.model.VideoRecommendBean;
import com.iqiyi.agc.videocomponent.widget.ComicVideoView;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comic video page's presenter: the detail and recommendations through the app's VideoService (the requests
 * the acg video pages make), answered as the agc beans the page runs on; history, collection, login and ping-backs
 * through the app's video presenter.
 */
public class VideoPresenter extends AcgBaseMvpPresenter<VideoPresenter.Callback> {
    public interface Callback extends IAcgView<AcgBaseMvpPresenter> {
        void showLoading();

        void onVideoDetailLoaded(VideoDetailBean videoDetail);

        void onVideoDetailError(String message);

        void onRecommendLoaded(List<VideoRecommendBean> videoRecommends);
    }

    private final Context context;
    private final BaseVideoPresenter base;
    private final VideoService videoService;
    private VideoDetailBean videoDetail;
    private Disposable detailDisposable;
    private Disposable recommendDisposable;

    public VideoPresenter(Context context, Callback callback) {
        this.context = context;
        onInit(callback);
        base = new BaseVideoPresenter(context, null);
        HttpConfig httpConfig = new HttpConfig(ApiHelper.buildInterceptors(
                response -> AcgHttpUtil.decrypt(AppGlobals.appContext, response), true), 5L, 5L, 5L);
        videoService = AcgApiFactory.createApiWithConfig(VideoService.class, PlayerConfigHelper.getPlayerCoreId(), httpConfig);
    }

    public void loadReadProgress(String qipuId, ComicVideoView.BusinessCallback callback) {
        base.queryVideoHistory(qipuId, (albumId, history) -> {
            if (callback != null) {
                callback.onReadProgressLoaded(albumId, history);
            }
        });
    }

    public void loadVideoDetail(String qipuId) {
        if (mAcgView == null) {
            return;
        }
        mAcgView.showLoading();
        RxUtils.dispose(detailDisposable);
        detailDisposable = AcgHttpUtil.callForData(videoService.getVideoDetail(AcgHttpUtil.getCommonParams(), qipuId))
                .map(bean -> JsonUtils.fromJson(JsonUtils.toJson(bean), VideoDetailBean.class))
                .compose(RxUtils.<VideoDetailBean>asyncTransformer())
                .subscribe(bean -> {
                    videoDetail = bean;
                    if (mAcgView != null) {
                        mAcgView.onVideoDetailLoaded(bean);
                    }
                }, e -> {
                    if (mAcgView != null) {
                        mAcgView.onVideoDetailError(TextUtils.isEmpty(e.getMessage()) ? "unknow" : e.getMessage());
                    }
                });
    }

    /**
     * The recommendation's id is the agc bean's animeId.
     */
    public void loadRecommend(String qipuId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("id", qipuId);
        params.put("size", "20");
        params.put("scenarioId", "102");
        RxUtils.dispose(recommendDisposable);
        recommendDisposable = AcgHttpUtil.callForData(videoService.getRelatedRecommendations(params))
                .map(list -> {
                    List<VideoRecommendBean> result = new ArrayList<>();
                    for (RecommendVideoBean bean : list) {
                        JsonObject json = JsonUtils.GSON.toJsonTree(bean).getAsJsonObject();
                        json.addProperty("animeId", bean.getId());
                        result.add(JsonUtils.GSON.fromJson(json, VideoRecommendBean.class));
                    }
                    return result;
                })
                .compose(RxUtils.<List<VideoRecommendBean>>asyncTransformer())
                .subscribe(list -> {
                    if (mAcgView != null) {
                        mAcgView.onRecommendLoaded(list);
                    }
                }, e -> {
                });
    }

    /**
     * Emits whether the title is collected.
     */
    public Observable<Object> queryCollectState(String qipuId) {
        return Observable.create(emitter -> March.newRequest("AcgCollectionComponent", context, "ACTION_QUERY")
                .extra("extra", qipuId).build().callback(response -> MainThreadHandler.getInstance().post(() -> {
                    emitter.onNext(response != null && response.getResult() instanceof Boolean && (Boolean) response.getResult());
                    emitter.onComplete();
                })));
    }

    public void addCollect(String qipuId, String title, String cover, String order, String nextOrder, int count, boolean finished) {
        base.handleCollection(qipuId, title, cover, order, nextOrder, "", count, !finished, 0, "", false);
    }

    public void cancelCollect(String qipuId) {
        base.cancelCollection(qipuId);
    }

    public void saveHistory(Context context, String qipuId, String title, String cover, String order, long entityId,
                            long lastEntityId, String lastOrder, int total, boolean finished, int orientation) {
        base.saveHistory(context, qipuId, title, cover, order, entityId + "", lastEntityId + "", lastOrder, total,
                !finished, orientation, 0, "", false);
    }

    public void toLogin() {
        base.toLogin();
    }

    public void toBuyFun() {
        base.toBuyFunVipTS50();
    }

    public boolean isLogin() {
        return base.isLogin();
    }

    public boolean isFunVip() {
        return base.isFunVip();
    }

    /**
     * A title is free while its loaded detail is not for members only.
     */
    public boolean isFreeVideo() {
        return videoDetail != null && !videoDetail.getIs_member_only();
    }

    public String getUserId() {
        return base.getUserId();
    }

    public void sendClickPingBack(String rpage, String block, String rseat, String aid) {
        base.sendClickPingBack(rpage, block, rseat, aid, null);
    }

    public void sendPagePingBack(String rpage, String block, String rseat, String aid) {
        base.sendPagePingBack(rpage, block, rseat, aid, null);
    }

    public void sendStatistics(HashMap<String, String> params) {
        base.sendTimePingBack(params);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        RxUtils.dispose(detailDisposable);
        RxUtils.dispose(recommendDisposable);
        base.onRelease();
    }

    public void onDestroy() {
        videoDetail = null;
    }
}
