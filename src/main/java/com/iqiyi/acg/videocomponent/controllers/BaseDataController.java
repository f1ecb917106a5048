/*
 * Connects the video page's data layer to its player view. Query, collection, history, login, VIP
 * purchase and pingback requests are passed to a BaseVideoPresenter that is created on first use.
 * The presenter's IBaseVideoPresenter callbacks come back here and are relayed to the player field
 * when it is set. The VideoDetailBean delivered by queryVideoDetailSuccess is kept and later read
 * by toggleCollection to build the follow-update record, so adding a collection does nothing until
 * a detail has arrived. Following a user skips the presenter and calls CommentFeedService directly
 * through Rx, and among the lifecycle callbacks only onDestroy does any work.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.global.RuntimeConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoPresenter;
import com.iqiyi.acg.videocomponent.iface.VideoActivityListener;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.iface.HistoryCallback;
import com.iqiyi.acg.videocomponent.FunInteractListener;
import com.iqiyi.acg.videocomponent.presenter.BaseVideoPresenter;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器控制基本类
 * 视频相关数据的控制
 */
public class BaseDataController extends BaseVideoController implements IBaseVideoPresenter,
        VideoActivityListener {

    /**
     * Created on first use by ensurePresenter; every presenter-backed method reaches it through
     * that method, never through this field directly.
     */
    private BaseVideoPresenter presenter;
    /**
     * Built once in the constructor for the player core id; in this class it is used only by
     * followUser.
     */
    private CommentFeedService videoApi;
    /**
     * Last detail passed to queryVideoDetailSuccess. Until then it is null, which makes
     * getCurrentEpisode return null and makes toggleCollection skip adding.
     */
    VideoDetailBean videoDetail;

    public BaseDataController(Context context, VideoPlayerView videoView) {
        super(context, videoView);
        videoApi = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    @Override
    void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Picks the episode recorded as the latest one when collecting. With no episode list, a title
     * whose total is 1 gets a new model built from the player's current episode with order 1, and
     * any other total gives null. With a list, tv_programe 1 takes the first element and any other
     * value takes the last, e.g. a 12-item list with tv_programe 0 returns index 11.
     */
    private EpisodeModel getCurrentEpisode(){
        if(videoDetail == null){
            return null;
        }
        if(CollectionUtils.isEmpty(videoDetail.getEpisodes())){
            if(videoDetail.getTotal() == 1){
                EpisodeModel newModule = new EpisodeModel();
                newModule.setEntity_id(player.getEpisode().getEntity_id());
                newModule.setOrder(1);
                newModule.setSub_title(player.getEpisode().getSub_title());
                return newModule;
            }else{
                return null;
            }
        }
        if(videoDetail.getTv_programe() == 1){
            return videoDetail.getEpisodes().get(0);
        }else{
            return videoDetail.getEpisodes().get(videoDetail.getEpisodes().size() - 1);
        }
    }

    public boolean isQyVipUser() {
        return ensurePresenter().isQyVip();
    }

    public void queryVideoHistoryWithCallback(String categoryId, HistoryCallback callback) {
        ensurePresenter().queryVideoHistory(categoryId, callback);
    }

    public void queryCollectionState2(String categoryId) {
        ensurePresenter().queryCollectionState(categoryId);
    }

    public void queryRecommendVideo2(String categoryId) {
        ensurePresenter().queryRecommendVideo(categoryId);
    }

    public void queryVideoDetail2(String categoryId) {
        ensurePresenter().queryVideoDetail(categoryId);
    }

    public void queryVideoHistory2(String categoryId) {
        ensurePresenter().queryVideoHistory(categoryId);
    }

    @Override
    public BaseVideoPresenter getPresenter() {
        return null;
    }

    /**
     * Creates the presenter for the video page and binds this controller through onInit, so
     * presenter results arrive at the IBaseVideoPresenter methods below.
     */
    public BaseVideoPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new BaseVideoPresenter(context, RuntimeConstants.VIDEO_PAGE);
            presenter.onInit(this);
        }
        return presenter;
    }

    public void toBuyFunVip2() {
        // Sends the purchase flow with a fixed string argument.
        ensurePresenter().toBuyFunVip("bd4e1752a81b0123");
    }

    public void toBuyFunVipTS502() {
        ensurePresenter().toBuyFunVipTS50();
    }

    public boolean isFunVip() {
        return ensurePresenter().isFunVip();
    }

    public boolean isLogin() {
        return ensurePresenter().isLogin();
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        // Because this goes through ensurePresenter, a presenter is created and released at once
        // if none existed yet.
        ensurePresenter().onRelease();
    }

    /**
     * Presenter callbacks from here on are relayed to the player when it is set and are silently
     * dropped when it is null.
     */
    @Override
    public void onUpdateAssociateAccount(String id, String name, String image, long fans_count, boolean followed) {
        if (player != null){
            player.onUpdateAssociateAccount(id, name, image, fans_count, followed);
        }
    }

    @Override
    public void onUpdateAssociateFollowStatus(String pageId, boolean followed) {
        if (player != null){
            player.onUpdateAssociateFollowStatus(pageId, followed);
        }
    }

    @Override
    public void onUpdateLikeStatus(String entityId, String displayCount, boolean like, long times) {
        if (player != null){
            player.onUpdateLikeStatus(entityId, displayCount, like, times);
        }
    }

    @Override
    public void queryLikeAndCommentError(String entityId) {
        if (player != null){
            player.queryLikeAndCommentError(entityId);
        }
    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean counts) {
        if (player != null){
            player.queryLikeAndCommentSuccess(counts);
        }
    }

    @Override
    public void queryRecommendVideoError(String categoryId) {
        if (player != null){
            player.queryRecommendVideoError(categoryId);
        }
    }

    @Override
    public void queryRecommendVideoSuccess(List<RecommendVideoBean> recommendVideos) {
        if (player != null){
            player.queryRecommendVideoSuccess(recommendVideos);
        }
    }

    /**
     * The player is cast to IBaseVideoPresenter to reach this callback, so it must implement that
     * interface or the cast throws ClassCastException.
     */
    @Override
    public void queryVideoDetailError(String categoryId) {
        if (player != null){
            ((IBaseVideoPresenter)player).queryVideoDetailError(categoryId);
        }
    }

    @Override
    public void queryVideoDetailSuccess(VideoDetailBean videoDetail) {
        // Stored before relaying, so toggleCollection and getCurrentEpisode see the new detail
        // even when no player is attached.
        this.videoDetail = videoDetail;
        if (player != null){
            ((IBaseVideoPresenter)player).queryVideoDetailSuccess(videoDetail);
        }
    }

    public void toLogin() {
        ensurePresenter().toLogin();
    }

    public void queryFunInteract2(FunInteractListener listener) {
        ensurePresenter().queryFunInteract(listener);
    }

    /**
     * A true isCollected cancels unconditionally and toasts. Adding needs the cached detail;
     * without it the method returns with no request and no toast.
     */
    public void toggleCollection(String belongId, boolean isCollected) {
        if (isCollected) {
            ensurePresenter().cancelCollection(belongId);
            ToastHelper.showToast(context, "已取消追更");
        } else {
            if(videoDetail == null){
                return;
            }
            EpisodeModel episode = player.getEpisode();
            // Empty when the player has no episode; otherwise the order as text, e.g. order 3
            // becomes "3".
            String currentEpisodeNum = episode == null ? "" : episode.getOrder() + "";
            EpisodeModel model = getCurrentEpisode();
            String lastEpisodeNum = "";
            String lastEpisodeName = "";
            String lastEntityId = "";
            if(model != null){
                lastEntityId = model.getEntity_id();
                lastEpisodeNum = model.getOrder() + "";
                lastEpisodeName = model.getSub_title();
            }
            // The episode count sent is the larger of total and last_episode, e.g. total 10 and
            // last_episode 12 sends 12.
            ensurePresenter().handleCollection(belongId, videoDetail.getTitle(), videoDetail.getImage_url()
                    , currentEpisodeNum, lastEntityId, lastEpisodeNum,
                    Math.max(videoDetail.getTotal(), videoDetail.getLast_episode())
                    , videoDetail.getIs_finished(), videoDetail.getTv_programe(),
                    lastEpisodeName, videoDetail.isVideo_vertical());
            // After the presenter call, reports a collect behavior for NormalVideoActivity to the
            // task component and asks the push component to show its open-push dialog, tagged with
            // the collection source. The success toast follows without waiting for any result.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context,
                    NormalVideoActivity.class.getSimpleName(), "BEHAVIOR_COLLECT", null);

            March.newRequest("push_component", AppGlobals.appContext, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                    .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_collection")
                    .build().execute();

            ToastHelper.showToast(context, "追更成功啦");
        }
    }

    /**
     * Adds this controller's context and passes every other argument through unchanged.
     */
    public void saveHistory2(String videoId, String videoTag, String is_vertical, String image_url,
                             String belongId, String title, String subTitle,
                             int total, boolean isFinish, int last_episode,
                             int tv_programme, String lastPosition,boolean isLocal) {
        ensurePresenter().saveHistory(context, videoId, videoTag,is_vertical, image_url, belongId, title,
                subTitle, total, isFinish, last_episode,
                tv_programme, lastPosition,isLocal);
    }

    public void sendBlockPingBack2(String v, String platform, String v_p,
                                   String bstp, String block) {
        ensurePresenter().sendBlockPingBack(v, platform, v_p, bstp, block);
    }

    public void sendBabelPingBack2(Map<String, String> params){
        ensurePresenter().sendBabelPingBack(params);
    }

    public void sendTimePingBack2(HashMap<String, String> params) {
        ensurePresenter().sendTimePingBack(params);
    }

    @Override
    public void onHistoryUpdated(String categoryId, AcgHistoryItemData history) {
        if (player != null)
            player.onHistoryUpdated(categoryId, history);
    }

    /**
     * An empty id does nothing, and a logged-out user is sent to login with no request made.
     * Otherwise it posts followId with the common params asynchronously and reports the outcome
     * through player.onUpdateFollowStatus.
     */
    public void followUser(final String followId) {

        if (TextUtils.isEmpty(followId))
            return;

        if (!UserInfoModule.isLogin()){
            UserInfoModule.toLogin(context);
            return;
        }

        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("followId", followId);
        AcgHttpUtil.callForData(videoApi.followUser(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        // The player is read when the result arrives, so a player cleared in the
                        // meantime gets no update.
                        if (player != null) {
                            player.onUpdateFollowStatus(followId, success);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (player == null) {
                            return;
                        }

                        //接口返回数据为空时，当成关注成功处理
                        if (e instanceof ApiNoDataException) {
                            player.onUpdateFollowStatus(followId, true);
                        } else {
                            // Any error other than ApiNoDataException is reported as not followed.
                            player.onUpdateFollowStatus(followId, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void sendClickPingBack2(String v, String platform, String v_p,
                                   String block, String item) {
        ensurePresenter().sendClickPingBack(v, platform, v_p, block, item);
    }
}
