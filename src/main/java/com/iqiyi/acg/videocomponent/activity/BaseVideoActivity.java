/*
 * Serves as an abstract activity that forwards Android lifecycle callbacks, activity results,
 * configuration changes and most host, panel and recommendation callbacks to a subclass-set
 * playerController. Each forward is skipped while that controller is null. Control updates fan out
 * through onControlChanged to every ControlUpdater in a copy-on-write list, so updaters may add or
 * remove themselves during a broadcast. Click pingbacks and statistics also go through the
 * controller, while sendPagePingBack builds its own pingback from the original rpage. Account,
 * like, follow and title updates are handed to VideoPresenterUtils with this activity, and several
 * callbacks are left empty or return fixed values.
 */
package com.iqiyi.acg.videocomponent.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.videocomponent.VideoComponent;
import com.iqiyi.acg.videocomponent.controllers.BasePlayerController;
import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videocomponent.iface.RecommendView;
import com.iqiyi.acg.videocomponent.iface.IVideoPlayerHost;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.VideoPresenterUtils;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videocomponent.utils.VideoPlayerBabelPingbackUtils;
import com.iqiyi.acg.videoview.panel.PanelLifecycle;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;
import com.iqiyi.muses.utils.MuseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseVideoActivity extends AcgBaseCompatActivity implements IVideoPlayerHost, PanelLifecycle, RecommendView {
    /**
     * Assigned outside this class; every method here null-checks it, so calls made before it is
     * set are dropped or answer false or -1.
     */
    protected BasePlayerController playerController;
    /**
     * Starts empty and nothing in this class adds to it; getEpisodeList hands out this same list
     * object, not a copy.
     */
    private List<EpisodeModel> episodes = new ArrayList<>();
    /**
     * Copy-on-write, so the loop in onControlChanged iterates a snapshot: an updater that removes
     * itself mid-broadcast causes no ConcurrentModificationException.
     */
    private final List<ControlUpdater> controlListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onViewCreated() {
        if (playerController != null) {
            playerController.onViewCreated();
        }
    }

    @Override
    public void showRecommendEmpty() {
        // With no recommendations to show, the page is left through onBackPressed.
        onBackPressed();
    }


    @Override
    public boolean isSeriesVideo() {
        return playerController != null && playerController.isPanelVisible();
    }

    @Override
    public boolean isLoadingEpisodes() {
        // True only when the detail exists, getVideoType of its anime id returns 0 and tv_programe
        // equals 1; a null controller or detail short-circuits to false before getVideoDetail is
        // dereferenced again.
        return playerController != null && playerController.getVideoDetail() != null &&
                (ShortVideoPingback.getVideoType(playerController.getVideoDetail().getAnimeId()) == 0 &&
                        playerController.getVideoDetail().getTv_programe() == 1);
    }

    @Override
    public boolean hasEpisodes() {
        return playerController != null && playerController.isMonthlyVip();
    }

    @Override
    public List<EpisodeModel> getEpisodeList() {
        return episodes;
    }

    @Override
    public void addControlUpdater(ControlUpdater controlUpdater) {
        // Null updaters are ignored, so a broadcast never meets a null entry; duplicates are not
        // filtered, so an updater added twice is notified twice and needs two removals.
        if (controlUpdater != null) {
            controlListeners.add(controlUpdater);
        }
    }

    @Override
    public void removeControlUpdater(ControlUpdater controlUpdater) {
        if (controlUpdater != null) {
            controlListeners.remove(controlUpdater);
        }
    }

    @Override
    public void onVipClick() {
        if (playerController != null) {
            playerController.onCacheClick();
        }
        // The pingback line runs even with a null controller, but sendClickPingBack only forwards
        // to a non-null controller, so nothing is sent then.
        sendClickPingBack(getRPage(), "3400202", "buy_fun");
    }

    public boolean isPlayerPrepared() {
        return playerController != null && playerController.isDownloading();
    }

    @Override
    public int getEpisodeCount(){
        // -1 marks that no controller exists yet, distinct from a real count of 0.
        return playerController == null ? -1 : playerController.getEpisodeCount();
    }

    public void resetPlayer() {
        if (playerController != null) {
            playerController.resumePlaybackIfNeeded();
        }
    }

    @Override
    public boolean isLogin() {
        return playerController != null && playerController.isLogin();
    }

    @Override
    public void onVipDismiss() {
        if (playerController != null) {
            playerController.onDownloadClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, so the base activity handles the result before the controller sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (playerController != null) {
            playerController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerController != null) {
            playerController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up right after super.onCreate, before a subclass's own onCreate body
        // continues past its super call.
        VideoComponent.initSdk(this, false);
    }

    @Override
    protected void onDestroy() {
        // Controller teardown happens after super.onDestroy and receives this activity.
        super.onDestroy();
        if (playerController != null) {
            playerController.onDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerController != null) {
            playerController.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerController != null) {
            playerController.onResume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerController != null) {
            playerController.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerController != null) {
            playerController.onStop(this);
        }
    }

    @Override
    public void queryVideoDetailError(String message) {
        // Errors are only logged; no view state changes here.
        MuseLog.logError("BaseVideoActivity", "BaseVideoActivity queryVideoDetailError=" + message);
    }

    public boolean isPlayerIdle() {
        // Unlike the other queries, a missing controller yields true here.
        return playerController == null || playerController.isVipVideo();
    }

    @Override
    public void sendClickPingBack(String rpage, String block, String rseat) {
        if (playerController != null) {
            playerController.sendClickPingBack(rpage, block, rseat);
        }
    }

    @Override
    public void toBuyFunVip() {
        if (playerController != null) {
            playerController.onDownloadClick();
        }
        // Same controller call as onVipDismiss plus the same pingback as onVipClick.
        sendClickPingBack(getRPage(), "3400202", "buy_fun");
    }

    @Override
    public void toLogin() {
        if (playerController != null) {
            playerController.toLogin();
        }
    }

    @Override
    public void onRecommendRefresh() {
        // A refresh becomes control group 64 with a null value, broadcast to every registered
        // ControlUpdater.
        onControlChanged(64L, null);
    }

    @Override
    public void onRecommendMore() {
        if (playerController != null) {
            playerController.onPlayStop();
        }
    }

    @Override
    public void onViewDestroyed() {
        if (playerController != null) {
            playerController.onViewDestroyed();
        }
    }

    @Override
    public void onControlChanged(long controlGroup, Object value) {
        // Updaters registered while this loop runs are not called in this round, because the
        // iteration uses the list's snapshot.
        for (ControlUpdater controlUpdater : controlListeners) {
            controlUpdater.updateControl(controlGroup, value);
        }
    }


    @Override
    public void setLoading(boolean isLoading) {
        if (playerController != null) {
            // The loading flag is passed straight to setFullScreen.
            playerController.setFullScreen(isLoading);
        }
    }

    @Override
    public void onEpisodeSelected(EpisodeModel episodeModel, boolean isFromPanel) {
        if (playerController != null) {
            // isFromPanel is not passed on; the controller receives only the episode.
            playerController.onEpisodeSelected(episodeModel);
        }
    }

    @Override
    public void showRecommend(final RecommendVideoBean recommendVideoBean, int position) {
        if (playerController != null) {
            // Position is zero-based, so rseat is "pl" plus the one-based index padded to two
            // digits: position 0 gives pl01, position 11 gives pl12.
            playerController.sendClickPingBack(getRPage(), "300402", "pl" + String.format("%02d", position + 1));
            // A null bean still gets the click pingback above but no statistics.
            if (recommendVideoBean != null) {
                // Two statistics maps go out for one click: one built by
                // VideoPlayerBabelPingbackUtils and one assembled inline with the bean's cpack and
                // upack serialized to JSON.
                onParamsReady(VideoPlayerBabelPingbackUtils.buildParams(recommendVideoBean, "player_rec_click"));
                onParamsReady(new HashMap<String, String>() {{
                    put("event_id", "player_rec_click");
                    put("t", "20");
                    put("cpack", JsonUtils.toJson(recommendVideoBean.getCpack()));
                    put("upack", JsonUtils.toJson(recommendVideoBean.getUpack()));
                }});
            }
        }
    }

    @Override
    public void onParamsReady(Map<String, String> params) {
        if (playerController != null) {
            playerController.sendStatistics(params);
        }
    }

    @Override
    public void showRecommendLoading() {

    }

    @Override
    public String getVideoTitle() {
        // Returns an empty title; nothing in this class supplies one.
        return "";
    }

    @Override
    public void showRecommendError() {

    }

    @Override
    public void onAccountUpdated(String eventJson, String circleEntrance, String enterSource, long crId, boolean fbIsAll) {
        VideoPresenterUtils.onAccountUpdated(this, eventJson, circleEntrance, enterSource, crId, fbIsAll);
    }

    @Override
    public void onLikeUpdated(String eventJson, String likeJson, boolean like, long count) {
        VideoPresenterUtils.onLikeUpdated(this, eventJson, likeJson, like, count);
    }

    @Override
    public void followAuthor() {

    }

    @Override
    public EpisodeModel getCurrentEpisode() {
        return VideoPresenterUtils.getEpisodeOf(this);
    }

    @Override
    public boolean hasNextPlayData() {
        // Both neighbour checks here answer false, so this class reports neither a next nor a
        // previous item.
        return false;
    }

    @Override
    public void onTitleChanged(String title) {
        VideoPresenterUtils.onStatusChanged(this, title);
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onShareClick(String eventId) {

    }

    @Override
    public void onUpdateAssociateFollowStatus(String followed, boolean onlyGeneralData) {
        VideoPresenterUtils.onFollowUpdated(this, followed, onlyGeneralData);
    }

    @Override
    public boolean hasPreviousPlayData() {
        return false;
    }

    @Override
    public void toComment() {

    }

    @Override
    public void toContentDetail() {

    }

    @Override
    public void toUserDetail(int userId) {

    }

    @Override
    public void toggleLike() {

    }

    @Override
    public boolean isAvailable() {
        // Reports the host available whatever the controller state.
        return true;
    }

    /**
     * The player controller keeps the album's collection state (events 47/48 set it).
     */
    public boolean isCollected() {
        // Reads the same panel-visibility flag as isSeriesVideo and is false when no controller
        // exists.
        return playerController != null && playerController.isPanelVisible();
    }

    /**
     * The page's show pingback (36) under its rpage.
     */
    public void sendPagePingBack() {
        // Unlike click pingbacks, this one does not go through the controller, so it is sent even
        // before playerController is set.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(this);
        // Uses getOriginRpage rather than the getRPage used by the click pingbacks.
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setRseat("0");
        pingbackBuilder.send("36");
    }

    /**
     * The VIDEO_TYPE the video components start the page with (0 normal, 1 vertical).
     */
    public int getVideoMode() {
        // Reads the launching intent on each call; a missing extra falls back to 0.
        return getIntent().getIntExtra("VIDEO_TYPE", 0);
    }
}
