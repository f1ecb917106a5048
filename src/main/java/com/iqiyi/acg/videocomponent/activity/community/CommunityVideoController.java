/*
 * Drives the community feed's video player: it sets up its panels, pushes the current feed to
 * them, and turns component clicks into actions and pingbacks. The constructor calls initPlayer,
 * which configures the portrait and landscape panels through getBitRateLevel, and then
 * buildPlayData, which attaches the mask view. setFeedAndPlay switches feeds by stopping playback,
 * storing the feed and sending it to the bottom panel with spec 1073741824L. feedModel is shared
 * state: onPlayStop, hasEpisode and the pingbacks depend on it. isStopped, which is set when a
 * video starts, decides whether resumePlaybackIfNeeded resumes playback or stops it.
 */
package com.iqiyi.acg.videocomponent.activity.community;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.controllers.AutoHideController;
import com.iqiyi.acg.videocomponent.controllers.BasePlayerController;
import com.iqiyi.acg.videocomponent.controllers.ClickablePanelController;
import com.iqiyi.acg.videocomponent.controllers.DanmakuController;
import com.iqiyi.acg.videocomponent.controllers.RecommendVideoController;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videocomponent.utils.ShortVideoPingback;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitGestureConfigBuilder;
import com.iqiyi.acg.videoview.player.BadaPlayerContainer;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.velreren.baselib.utils.app.IntentExtras;

import org.teldetix.video.mode.PlayData;

public class CommunityVideoController extends BasePlayerController {
    /**
     * Cleared when the panel-close component is clicked.
     */
    public boolean isPanelShowing = false;
    /**
     * Becomes true once a video has started. From then on, resumePlaybackIfNeeded resumes through
     * the base class instead of calling onPlayStop.
     */
    private boolean isStopped = false;
    private FeedModel feedModel;
    private ViewerVideoMaskView maskView;

    public CommunityVideoController(Context context, ViewGroup containerView) {
        super(context, containerView);
        initPlayer();
        buildPlayData();
    }

    private void updateFeedInfo(FeedModel feedModel) {
        this.feedModel = feedModel;

        // The feed is sent even when it is null, and CommunityPortraitBottomPanel.bindFeed then
        // clears its stored feed.
        onControlUpdate(1073741824L, feedModel);

        // The first-frame cover is shown only when the feed has video info and the player
        // container exists.
        if (this.feedModel != null && this.feedModel.getVideoInfo() != null && getPlayerContainer() != null) {
            getPlayerContainer().showFirstFrame(this.feedModel.getVideoInfo().getFirstFrameCover());
        }
    }

    private void buildPlayData() {
        maskView = containerView.findViewById(R.id.comic_video_mask_view);
        getMaskController().setMaskView(maskView);
        // The mask cover is set only when a feed with a positive id and video info is already
        // present at this point.
        if (feedModel != null && feedModel.getFeedid() > 0 && feedModel.getVideoInfo() != null) {
            getMaskController().setCoverUrl(feedModel.getVideoInfo().getFirstFrameCover());
        }
        getAudioTrackType();
    }


    private void getAudioTrackType() {
        if (maskView == null) {
            return;
        }
        // The mask's back button is enabled only when screenMode is landscape. With no mask view
        // this does nothing.
        maskView.setBackEnable(screenMode == Configuration.ORIENTATION_LANDSCAPE);
    }

    // 配置竖屏全屏与横屏的面板
    private void getBitRateLevel() {
        // Portrait full-screen gestures are all disabled except speed. Both community panels are
        // attached to the portrait full-screen anchor, so getPlayerContainer() must be non-null
        // here.
        VideoViewConfig config = new VideoViewConfig();
        config
                .portraitFullScreenGestureConfig(new PortraitGestureConfigBuilder().disableAll().speed(true).build())
                .portraitFullScreenTopConfig(new CommunityPortraitTopPanel(getPlayerContainer().getAnchorPortraitFullScreenControl()))
                .portraitFullScreenBottomConfig(new CommunityPortraitBottomPanel(getPlayerContainer().getAnchorPortraitFullScreenControl()))
                .landscapeTopConfig(new LandscapeTopConfigBuilder().back(true).title(true).build())
                .landscapeBottomConfig(new LandscapeBottomConfigBuilder().pauseOrStart(true).positionAndDuration(true).seekBar(true).build())
                .baseVideoView(activityCallback).lockScreenConfig(false, true);
        getPlayerContainer().configureVideoView(config);
    }


    @Override
    public void onPlayStop() {
        // Without a feed that has video info, nothing happens, including the base onPlayStop.
        // Otherwise tvId is taken from the feed's video and the mask is hidden first.
        if (feedModel != null && feedModel.getVideoInfo() != null) {
            this.tvId = feedModel.getVideoInfo().getVideoId();
            getMaskController().setPlayMode(2);
            getMaskController().onMaskToggled(false);

            super.onPlayStop();
        }
    }

    @Override
    public BadaPlayerContainer getPlayerContainer() {
        // The container is looked up from containerView once and cached. It stays null while
        // containerView is null.
        if (playerContainer == null && containerView != null) {
            playerContainer = containerView.findViewById(R.id.qy_video_view);
        }
        return playerContainer;
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
        getBitRateLevel();

    }

    @Override
    public DanmakuController getBarrageController() {
        // Returns null, so this controller provides no danmaku controller.
        return null;
    }

    @Override
    protected boolean hasEpisode() {
        // Counts as having an episode only when the feed carries video info.
        return feedModel != null && feedModel.getVideoInfo() != null;
    }

    @Override
    public void queryLikeAndCommentError(String msg) {

    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean countBean) {

    }

    @Override
    protected RecommendVideoController getRecommendController() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The mask's back button follows the new orientation.
        getAudioTrackType();
    }

    @Override
    public View getHostView() {
        if (containerView != null) {
            return containerView.findViewById(R.id.iv_pause_community_half_video);
        }
        return null;
    }

    @Override
    public void release() {
        // Each of the three branches sends a pingback after its action. VIP videos are paused with
        // tplayp_02, a playing video is stopped, and anything else is restarted, both of those
        // with tplayp_01.
        if (isVipVideo()) {
            pausePlayer();
            sendClickPingBack(pageName, "3400401", "tplayp_02");
        } else if (isPlayingState()) {
            onPlayStop();
            sendClickPingBack(pageName, "3400401", "tplayp_01");
        } else {
            restartPlayback();
            sendClickPingBack(pageName, "3400401", "tplayp_01");
        }
    }


    @Override
    protected void onFullScreenClick() {
        // Marks a rotation as pending and requests orientation value 3 through OrientationUtils.
        // exitFullScreen requests the same value.
        rotatePending = true;
        rotation = 3;
        OrientationUtils.setScreenOrientation(context, 3);
    }

    @Override
    public void resumePlaybackIfNeeded() {
        // Before any video has started, this stops playback instead of resuming it.
        if (isStopped) {
            super.resumePlaybackIfNeeded();
        } else {
            onPlayStop();
        }
    }

    @Override
    protected void exitFullScreen() {
        if (activityCallback != null) {
            // Notifies the activity before the same orientation request that onFullScreenClick
            // makes.
            activityCallback.onPageLoaded();
        }
        rotatePending = true;
        rotation = 3;
        OrientationUtils.setScreenOrientation(context, 3);
    }

    @Override
    public View getPanelView() {
        if (containerView == null) {
            return null;
        }

        // The dimming overlay is created and added to containerView once, filling it. Later calls
        // return the same view.
        if (panelView == null) {
            panelView = new View(context);
            panelView.setBackgroundColor(Color.parseColor("#99000000"));
            containerView.addView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return panelView;
    }

    @Override
    protected ClickablePanelController getInteractionController() {
        if (interactionController == null) {
            // Created once and registered in componentList, so repeated calls do not register it
            // again.
            interactionController = new AutoHideController(context, this, this);
            componentList.add((AutoHideController) interactionController);
        }
        return interactionController;
    }

    @Override
    public void onPlayerComponentClicked(long spec, Object data) {
        // Specs of this type are handled here without calling the base class. Clicks on the circle
        // row open the circle page only for a feed with a nonzero circleId.
        if (ComponentSpec.getType(spec) == 4611686018427387904L) {
            if (spec == ComponentSpec.makeComponentSpec(4611686018427387904L, 65536L)) {
                if (data instanceof FeedModel) {
                    FeedModel feed = ((FeedModel) data);
                    if (feed.circleId != 0) {
                        March.newRequest("COMMUNITY_COMPONENT", context, "show_circle_detail_page")
                                .extra("circle_id", feed.circleId)
                                .build().execute();
                    }
                }
            } else if (spec == ComponentSpec.makeComponentSpec(4611686018427387904L, 131072L)) {
                shareContent();
                sendClickPingBack("video_detail", "hdvf0101", "v_more");
            } else if (spec == ComponentSpec.makeComponentSpec(4611686018427387904L, 33554432L)) {
                onFullScreenClick();
                sendClickPingBack(pageName, "hdvf0102", "v_full");

                String rpage = null;
                String originExt = null;
                if (context instanceof CommunityHalfVideoActivity){
                    rpage = "pt_verticalplayer_"+((CommunityHalfVideoActivity) context).originTag;
                    originExt = ((CommunityHalfVideoActivity) context).originExt;
                }

                // The pingback is sent only when a feed is set. rpage and originExt stay null when
                // the context is not a CommunityHalfVideoActivity.
                if (feedModel != null) {
                    ShortVideoPingback.sendClickPingback(rpage, "full", "detail", feedModel.feedId+"", originExt);
                }
            } else if (spec == ComponentSpec.makeComponentSpec(4611686018427387904L, 524288L)) {
                // Closing the panel clears isPanelShowing and sends control update 512L with no
                // data.
                isPanelShowing = false;
                onControlUpdate(512L, null);
            }
        } else {
            // Every other spec goes to the base class first, and only then sends its pingback or
            // extra action.
            super.onPlayerComponentClicked(spec, data);

            if (spec == ComponentSpec.makeLandscapeComponentSpec(1024L)
                    || spec == ComponentSpec.makePortraitComponentSpec(1024L)) {
                sendClickPingBack(pageName, "3400201", panelVisible ? "tplayco_01" : "tplayco_02");
            } else if (spec == ComponentSpec.makeLandscapeComponentSpec(32L)
                    || spec == ComponentSpec.makePortraitComponentSpec(32L)) {
                if (userPaused) {
                    sendClickPingBack(pageName, "3400401", "tplayp_02");
                } else {
                    sendClickPingBack(pageName, "3400401", "tplayp_01");
                }
            } else if (spec == ComponentSpec.makeLandscapeComponentSpec(2L)) {
                // For this spec data must be a Boolean; the cast unboxes it to choose play or
                // pause.
                sendClickPingBack("v-fullscreen_player", "hdfp0101", (boolean) data ? "fplay_play" : "fplay_pause");
            } else if (spec == ComponentSpec.makePortraitComponentSpec(2L)) {
                if (activityCallback != null && activityCallback.isInteractive()) {
                    sendClickPingBack("v-fullscreen_player", "hdfp0102", (boolean) data ? "fplay_play" : "fplay_pause");
                } else {
                    sendClickPingBack("video_detail", "hdvf0102", (boolean) data ? "v_play" : "v_pause");
                }
            } else if (spec == ComponentSpec.makeLandscapeComponentSpec(1L)) {
                sendClickPingBack("v-fullscreen_player", "hdfp0101", "fplay_back");
            } else if (spec == ComponentSpec.makePortraitComponentSpec(1L)) {
                // Casts context to Activity, so this controller must run inside an Activity. The
                // container is resized to the screen's long side by the screen height.
                resizeContainer(OrientationUtils.getLongSide((Activity) context), ScreenUtils.getScreenHeight());
                sendClickPingBack("video_detail", "hdvf0101", "v_back");
            } else if (spec == 32768L) {
                sendClickPingBack("v-fullscreen_player", "hdfp0101", "fplay_lock");
            } else if (spec == ComponentSpec.makePortraitComponentSpec(262144L)) {
                if (activityCallback != null) {
                    activityCallback.onShareClick(null);
                }
            } else if (spec == ComponentSpec.makePortraitComponentSpec(16L)) {
                // Toggles playback: a playing container is paused, and any other state is started.
                if (getPlayerContainer() != null) {
                    if (getPlayerContainer().isPlaying()) {
                        getPlayerContainer().pause();
                    } else {
                        getPlayerContainer().start();
                    }
                }
            }
        }
    }

    @Override
    public void queryVideoDetailError(String msg) {
        super.queryVideoDetailError(msg);
    }

    @Override
    protected void parseIntent() {
        super.parseIntent();
        // Reads the FEED_CONTENT extra from the hosting Activity's intent, replacing the current
        // feed.
        feedModel = (FeedModel) IntentExtras.getSerializableExtra(((Activity) context).getIntent(), "FEED_CONTENT");
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        isStopped = true;
    }

    public void setFeedAndPlay(FeedModel model) {
        feedModel = model;
        // The previous video is stopped before the new feed is sent to the panels. onPlayStop
        // reads feedModel, which was just set, so it uses the new feed's video id.
        onPlayStop();
        updateFeedInfo(model);
    }

    @Override
    public void switchAlbum(String tvid) {
        // Only a request for the current tvId has an effect. It rebuilds playData with playTime 0
        // and replays it from the start. Any other tvid is ignored.
        if (TextUtils.equals(this.tvId, tvid)) {
            if (playData == null) {
                return;
            }
            playData = new PlayData.Builder().copyFrom(playData).playTime(0).build();
            if (getPlayerContainer() != null) {
                getPlayerContainer().doPlay(playData);
            }
        }
    }

    @Override
    protected boolean isLoopPlay() {
        // Returns true, so the player loops.
        return true;
    }
}
