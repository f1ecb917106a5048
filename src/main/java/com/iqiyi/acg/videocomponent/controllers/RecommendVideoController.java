/*
 * Shows recommended videos inside the container given by the player page. When the player's play
 * mode is 1 it shows a portrait view with the first recommendation, and otherwise a landscape view
 * with the whole list. setVideoList stores the list and triggers the first layout. Each layout,
 * and each pause, first sends exposure pingbacks for what was on screen, and a layout then resets
 * the exposures before attaching the new view. Views are created lazily and dropped by removeViews
 * when there is no player, the video is VIP or the list is empty.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.utils.VideoPlayerBabelPingbackUtils;
import com.iqiyi.acg.videocomponent.widget.RecommendVideoLandView;
import com.iqiyi.acg.videocomponent.widget.RecommendVideoPortraitView;
import com.iqiyi.dataloader.beans.video.RecommendVideoBean;

import java.util.HashMap;
import java.util.List;

/**
 * 推荐视频相关UI类
 */
public class RecommendVideoController extends BaseVideoController {

    /**
     * Host for the recommendation view; every layout clears it first, and when it is null nothing
     * is attached.
     */
    ViewGroup container;

    /**
     * Set only by setVideoList and null until then.
     */
    List<RecommendVideoBean> videoList;

    RecommendVideoPortraitView portraitView;

    RecommendVideoLandView landView;

    public RecommendVideoController(Context context, VideoPlayerView videoView, ViewGroup container) {
        super(context, videoView);
        this.container = container;
    }

    private void ensureLandView () {
        if (landView == null) {
            landView = new RecommendVideoLandView(context);
        }
    }

    private void ensurePortraitView() {
        if (portraitView == null) {
            portraitView = new RecommendVideoPortraitView(context);
        }
    }

    /**
     * For each non-null item, closes open exposure windows by stamping the current time where
     * endTime is still 0. It then sends an impression for the portrait and the landscape exposure
     * separately. Each is sent at most once until reset (hasPingback) and only when checkCondition
     * passes and the context is a VideoDetailView. Each impression makes two onParamsReady calls:
     * one map with the event id and the packs as JSON, and one built by
     * VideoPlayerBabelPingbackUtils.
     */
    private void sendExposurePingbacks() {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        for (final RecommendVideoBean recommendVideoBean : videoList) {
            if (recommendVideoBean == null) {
                continue;
            }
            if (recommendVideoBean.getPortraitExposure().endTime == 0) {
                recommendVideoBean.getPortraitExposure().endTime = System.currentTimeMillis();
            }
            if (recommendVideoBean.getLandExposure().endTime == 0) {
                recommendVideoBean.getLandExposure().endTime = System.currentTimeMillis();
            }
            new PingbackSender().buildCommonParams(context);

            if (!recommendVideoBean.getPortraitExposure().hasPingback && recommendVideoBean.getPortraitExposure().checkCondition()) {
                recommendVideoBean.getPortraitExposure().hasPingback = true;
                if (context instanceof VideoDetailView) {
                    ((VideoDetailView) context).onParamsReady(new HashMap<String, String>(){
                        {
                            put("event_id", "player_rec_impression");
                            put("t", "22");
                            put("cpack", JsonUtils.toJson(recommendVideoBean.getCpack()));
                            put("upack", JsonUtils.toJson(recommendVideoBean.getUpack()));
                        }
                    });
                    ((VideoDetailView) context).onParamsReady(VideoPlayerBabelPingbackUtils.buildParams(recommendVideoBean, "player_rec_impression"));
                }
            }
            if (!recommendVideoBean.getLandExposure().hasPingback && recommendVideoBean.getLandExposure().checkCondition()) {
                recommendVideoBean.getLandExposure().hasPingback = true;
                if (context instanceof VideoDetailView) {
                    ((VideoDetailView) context).onParamsReady(new HashMap<String, String>(){
                        {
                            put("event_id", "player_rec_impression");
                            put("t", "22");
                            put("cpack", JsonUtils.toJson(recommendVideoBean.getCpack()));
                            put("upack", JsonUtils.toJson(recommendVideoBean.getUpack()));
                        }
                    });
                    ((VideoDetailView) context).onParamsReady(VideoPlayerBabelPingbackUtils.buildParams(recommendVideoBean, "player_rec_impression"));
                }
            }
        }
    }

    /**
     * Pingbacks are sent before resetExposure so that the exposures of the display being replaced
     * are reported before they are cleared.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //VIP视频无推荐
        if (player == null || player.isVipVideo()
                || videoList == null || videoList.size() == 0) {
            removeViews();
            return;
        }

        sendExposurePingbacks();
        resetExposure();

        // Play mode 1 selects portrait and any other value selects landscape.
        if (player.getPlayMode() == 1) {
            ensurePortraitView();
            if (container != null){
                container.removeAllViews();
                // Portrait shows only the first recommendation; the size check above ensures it
                // exists.
                portraitView.setData(videoList.get(0));
                container.addView(portraitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adjustPortraitTopMargin();
            }
        } else {
            ensureLandView();
            if (container != null) {
                container.removeAllViews();
                landView.setData(videoList);
                container.addView(landView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Clears the whole parent of each view, not just the view itself, and nulls the references so
     * the next layout creates fresh views.
     */
    public void removeViews() {
        if (portraitView != null) {
            if (portraitView.getParent() != null) {
                ((ViewGroup)portraitView.getParent()).removeAllViews();
            }
            portraitView = null;
        }
        if (landView != null) {
            if (landView.getParent() != null) {
                ((ViewGroup)landView.getParent()).removeAllViews();
            }
            landView = null;
        }
    }

    public void releaseLandView(){
        if (landView != null){
            landView.updateAttentionVisibility();
        }
    }

    /**
     * Needs a non-null list; onConfigurationChanged calls it only after its own null check.
     */
    void resetExposure() {
        if (videoList.isEmpty()) {
            return;
        }
        for (RecommendVideoBean recommendVideo : videoList) {
            if (recommendVideo != null) {
                recommendVideo.getPortraitExposure().reset();
                recommendVideo.getLandExposure().reset();
            }
        }
    }

    /**
     * Does nothing for a translucent activity. Otherwise it adds the system status bar height, or
     * 0 if that resource is missing, to the portrait view's top margin. The context must be an
     * Activity and the view's layout params must be MarginLayoutParams.
     */
    void adjustPortraitTopMargin() {
        if (ScreenUtils.isActivityTranslucent((Activity) context)) {
            return;
        }

        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) portraitView.getLayoutParams();
        int topMargin = layoutParams.topMargin;
        if (topMargin != topMargin + statusHeight) {
            layoutParams.setMargins(layoutParams.leftMargin, topMargin + statusHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        portraitView.setLayoutParams(layoutParams);
    }

    /**
     * Sends pending impressions when the activity pauses; the exposures are not reset here.
     */
    @Override
    public void onPause(Activity activity) {
        sendExposurePingbacks();
    }

    /**
     * The list is stored even when there is no player. With a player and a non-empty list, it
     * reports an episode click with pageName and a fixed code, then lays out at once.
     */
    public void setVideoList(List<RecommendVideoBean> videoList) {
        this.videoList = videoList;
        if(player == null) return;
        if(videoList == null || videoList.size() == 0) return;
        player.onEpisodeClick(pageName, "300402", "");
        Configuration configuration = new Configuration();
        // Orientation only carries the play mode here; onConfigurationChanged reads the mode from
        // the player, not from this Configuration.
        configuration.orientation = player.getPlayMode();
        onConfigurationChanged(configuration);
    }
}
