/*
 * Runs the community feed video player on a half-screen page whose hosting activity can switch it
 * to vertical full screen. The constructor requires the context to implement
 * ICommunityHalfVideoActivity, binds the mask and pause views, applies a player configuration,
 * sizes the player to 16:9 and starts playing a single episode. When playNextEpisode runs, a
 * replay overlay and the cover image are shown over the first frame; playVideo hides the overlay
 * again. Component clicks go to the base class first, then map to ping-backs and to switches
 * between half and vertical full screen. Back presses leave vertical full screen before returning
 * false.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ICommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.utils.VideoScreenUtils;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoMaskView;
import com.iqiyi.acg.videoview.player.QiyiVideoView;
import com.iqiyi.acg.videoview.player.VideoPlayerPresenter;
import com.iqiyi.acg.videoview.player.VideoViewConfig;
import com.iqiyi.acg.videoview.viewcomponent.landscape.LandscapeViewerBottomComponent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.LandscapeTopConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentCountModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.velreren.baselib.utils.app.IntentUtils;

import org.velreren.basecore.utils.ScreenTool;

public class UgcVideoDetailPlayController extends BasePlayerController {

    ViewerVideoMaskView mComicVideoMaskView;

    public UgcVideoDetailPlayController(Context context, ViewGroup rootView) {
        super(context, rootView);
        // The check runs after the base constructor. Every later cast of mContext to
        // ICommunityHalfVideoActivity relies on it, and a context of any other type fails here
        // with a RuntimeException.
        if (!(context instanceof ICommunityHalfVideoActivity)) {
            throw new RuntimeException("Activity must instanceof ICommunityHalfVideoActivity");
        }
        addVideoFamily();
        // No history or detail query happens here: a one-episode list is built from the entity id
        // and playback starts at once.
        EpisodeModel episodeModel = new EpisodeModel();
        episodeModel.setEntity_id(videoEntityId);
        mEpisodeModels.add(episodeModel);
        playVideo();
    }

    @Override
    public void playVideo() {
        super.playVideo();
        // Every play clears the mask and hides the replay overlay, so replaying from the overlay
        // returns to the plain player.
        getMaskController().setMaskStatu(false);
        if (replayView != null) {
            replayView.setVisibility(View.GONE);
        }
    }

    @Override
    void playNextEpisode() {
        super.playNextEpisode();
        // The overlay is created lazily on first use. If the first-frame container is still null,
        // replayView stays null and creation is tried again on the next call.
        if (replayView != null) {
            replayView.setVisibility(View.VISIBLE);
        } else {
            getQiyiVideoView().initFirstFramGroup();
            if (getQiyiVideoView().getFirstFrameContainerView() != null) {
                replayView = LayoutInflater.from(mContext).inflate(R.layout.player_mask_replay_view, null);
                replayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the overlay restarts playback, which hides the overlay again.
                        playVideo();
                    }
                });
                getQiyiVideoView().getFirstFrameContainerView().addView(replayView);
            }
        }
        // Controls are forced visible while the replay overlay is up, and onControlPanelHide keeps
        // them visible.
        showOrHideControl(true);
        // Cover order: the feed's first-frame cover when feed video info exists, otherwise the
        // detail image URL, otherwise an empty string.
        String cover = "";
        if (mFeedModel != null  && mFeedModel.getVideoInfo() != null) {
            cover = mFeedModel.getVideoInfo().getFirstFrameCover();
        } else if (mVideoDetailBean != null) {
            cover = mVideoDetailBean.getImage_url();
        }
        if (getQiyiVideoView().getFirstFrameView() != null) {
            getQiyiVideoView().getFirstFrameView().setVisibility(View.VISIBLE);
            getQiyiVideoView().getFirstFrameView().setImageURI(cover);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setVideoViewSize(newConfig.orientation);
    }

    @Override
    public void onControlPanelHide() {
        super.onControlPanelHide();
        //重播view显示时保持控制栏显示
        if (replayView != null && replayView.getVisibility() == View.VISIBLE) {
            showOrHideControl(true);
        }
    }

    @Override
    public void queryLikeAndCommentError(String s) {

    }

    @Override
    public void queryLikeAndCommentSuccess(FlatCommentCountModel.DataBean dataBean) {

    }

    /**
     * Null until playNextEpisode first finds a first-frame container.
     */
    View replayView;

    void addVideoFamily() {
        getCenterPauseController().setmCenterPauseView(rootView.findViewById(R.id.center_pause_view));
        mComicVideoMaskView = rootView.findViewById(R.id.comic_video_mask_view);
        mSendBarrageContainer = rootView.findViewById(R.id.send_barrage_container);
        getMaskController().setIBaseVideolMaskView(mComicVideoMaskView);
        // The mask cover is set only for a feed with a positive id and video info.
        if (mFeedModel != null  && mFeedModel.getFeedid() > 0
                && mFeedModel.getVideoInfo() != null) {
            getMaskController().setConverUrl(mFeedModel.getVideoInfo().getFirstFrameCover());
        }
        // Applies the half-screen or vertical-full-screen configuration; through getQiyiVideoView
        // this also creates and wires the video view.
        configVideoView();

        ViewGroup.LayoutParams layoutParam = getQiyiVideoView().getLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Same 16:9 sizing as the normal player. For example, a width of 720 gives 720 * 9 / 16 =
        // 405, and the root view gets the same height.
        layoutParam.height =  Math.round(ScreenTool.getWidth(mContext) * 9f / 16f);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = layoutParam.height;
    }

    @Override
    public void centerPauseClick() {
        // The ping-back reflects the playing state at the moment of the click.
        if (isVideoPlaying()) {
            sendClickPingBack(rPage, "3400401", "tplayp_02");
        } else {
            sendClickPingBack(rPage, "3400401", "tplayp_01");
        }
    }

    /**
     * Set from the intent's FEED_CONTENT extra and replaced by getNetFeedSuccess; in this class it
     * is used only to pick cover images.
     */
    FeedModel mFeedModel;

    @Override
    void getIntentData() {
        super.getIntentData();
        // mContext must be an Activity here, or the cast fails.
        mFeedModel = (FeedModel) IntentUtils.getSerializableExtra(((Activity)mContext).getIntent(), "FEED_CONTENT");
    }

    public void getNetFeedSuccess(FeedModel mFeedModel) {
        this.mFeedModel = mFeedModel;
    }

    @Override
    public View getCaptureFlashOfLightView() {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(R.id.flash_of_light);
    }

    @Override
    CenterPauseController getCenterPauseController() {
        if (mCenterPauseController == null) {
            mCenterPauseController = new NormalCenterPauseController(mContext, this, this, rootView);
            mActivityListenerList.add(mCenterPauseController);
        }
        return mCenterPauseController;
    }

    @Override
    public QiyiVideoView getQiyiVideoView() {
        // Only wiring happens here; the player configuration is applied separately by
        // configVideoView.
        if (mQiyiVideoView == null) {
            mQiyiVideoView = rootView.findViewById(R.id.qy_video_view);
            mQiyiVideoView.setVideoViewListener(mVideoViewListener);
            ((VideoPlayerPresenter)mQiyiVideoView.getPresenter()).setOutNetworkChanged(this);
            ((VideoPlayerPresenter)mQiyiVideoView.getPresenter()).setIfaceVideoPlayerPresenter(this);
            mQiyiVideoView.setPlayerComponentClickListener(this);
        }
        return mQiyiVideoView;
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();

    }

    @Override
    public void queryVideoDetailError(String s) {
        super.queryVideoDetailError(s);
    }

    /**
     * Created once, by the first configVideoView call.
     */
    LandscapeViewerBottomComponent mLandscapeViewerBottomComponent;
    @Override
    public void notifyPlayerComponentClicked(long componentSpec, Object data) {
        super.notifyPlayerComponentClicked(componentSpec, data);
        if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(16777216L)) {//分享
            sendClickPingBack("v-feeddetail", "hdvf0101", "v_more");

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(65536L
        ) || componentSpec == ComponentSpec.makePortraitComponentSpec(512L)) {//收藏
            sendClickPingBack(rPage, "3400201", collectioned ? "tplayco_01" : "tplayco_02");

        } else if (componentSpec == ComponentSpec.makePortraitComponentSpec(2048L)) {
            // Switches to vertical full screen only when the activity allows it, but the ping-back
            // is sent either way.
            if (((ICommunityHalfVideoActivity)mContext).canChangeVerticalFullScreen()) {
                changeVideoToVerticalFullScreen();
            }
            sendClickPingBack(rPage, "hdvf0102", "v_full");

        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(32L)
                || componentSpec == ComponentSpec.makePortraitComponentSpec(32L)) {
            if (isClickToPause) {
                sendClickPingBack(rPage, "3400401", "tplayp_02");
            } else {
                // When the player was not paused by a click and playback has finished, the replay
                // overlay is hidden.
                if (!isClickToPause && isVideoPlayFinish()) {
                    if (replayView != null) {
                        replayView.setVisibility(View.GONE);
                    }
                }
                sendClickPingBack(rPage, "3400401", "tplayp_01");
            }
        } else if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2L)
                || componentSpec == ComponentSpec.makePortraitComponentSpec(2L)) {//暂停/播放
            // data must be a non-null Boolean for this spec; any other value fails the cast or the
            // unboxing.
            boolean isPlay = (Boolean) data;
            if (!isClickToPause && isVideoPlayFinish()) {
                if (replayView != null) {
                    replayView.setVisibility(View.GONE);
                }
            }
            // The ping-back page depends on where the click came from: landscape controls,
            // portrait controls in vertical full screen, or the half-screen detail view.
            if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(2L)) {
                sendClickPingBack("v-fullscreen_player", "hdfp0101", isPlay ? "fplay_play" : "fplay_pause");
            } else {
                if (((ICommunityHalfVideoActivity)mContext).isNowVerticalFullScreen()) {
                    sendClickPingBack("v-fullscreen_player", "hdfp0102", isPlay ? "fplay_play" : "fplay_pause");
                } else {
                    sendClickPingBack("v-feeddetail", "hdvf0102", isPlay ? "v_play" : "v_pause");
                }
            }

        } else if (componentSpec == ComponentSpec.makePortraitComponentSpec(1L)
                || componentSpec == ComponentSpec.makeLandscapeComponentSpec(1L)) {//back
            if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(1L)) {
                sendClickPingBack("v-fullscreen_player", "hdfp0101", "fplay_back");
            } else {

                // A portrait back click in vertical full screen returns the player to half screen
                // before the ping-back is sent.
                if (((ICommunityHalfVideoActivity)mContext).isNowVerticalFullScreen()) {
                    changeVideoToHalfScreen();
                }
                sendClickPingBack("v-feeddetail", "hdvf0101", "v_back");
            }

        }  else if (componentSpec == ComponentSpec.makePortraitComponentSpec(16384L)
                || componentSpec == ComponentSpec.makeLandscapeComponentSpec(4194304L)) {//锁屏
            // Landscape and portrait lock clicks differ only in the ping-back block they report.
            if (componentSpec == ComponentSpec.makeLandscapeComponentSpec(4194304L)) {
                sendClickPingBack("v-fullscreen_player", "hdfp0101", "fplay_lock");
            } else {
                sendClickPingBack("v-fullscreen_player", "hdfp0102", "fplay_lock");
            }
        }
    }

    void changeVideoToVerticalFullScreen() {

        // Uses the cached field directly, so the video view must already exist; addVideoFamily
        // creates it through configVideoView.
        ViewGroup.LayoutParams layoutParams = mQiyiVideoView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The player is resized to the full screen dimensions before the controls are
        // reconfigured.
        getQiyiVideoView().getQYVideoView().doChangeVideoSize(VideoScreenUtils.getScreenWidth(mContext),
                VideoScreenUtils.getScreenHeight(mContext), 1, 0);
        configVideoView();
        ((ICommunityHalfVideoActivity)mContext).changeToVerticalFullScreen();
        if (mContext instanceof Activity) {
            VideoScreenUtils.resetStatusBar((Activity)mContext);
        }
    }

    void changeVideoToHalfScreen() {
        // 1 equals Configuration.ORIENTATION_PORTRAIT, the same value onConfigurationChanged
        // passes for portrait.
        setVideoViewSize(1);
        configVideoView();
        ((ICommunityHalfVideoActivity)mContext).resumeToHalfScreen();
        // mContext must be an Activity here.
        VideoScreenUtils.resetStatusBar((Activity)mContext);
    }

    void configVideoView() {
        VideoViewConfig config = new VideoViewConfig();
        // Control sets are chosen from the activity's vertical-full-screen state at the moment of
        // the call.
        if (((ICommunityHalfVideoActivity)mContext).isNowVerticalFullScreen()) {
            //optionMore 更多按钮
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
            //share 分享
            //optionMore 更多按钮
            config.portraitTopConfig(new PortraitTopConfigBuilder().enableAll().share(false).optionMore(false).collection(false).build());
            //toLandscape 全屏
            config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().toLandscape(false).build());
            config.lockScreenConfig(true, true);
        } else {
            //optionMore 更多按钮
            config.landscapeTopConfig(new LandscapeTopConfigBuilder().enableAll().optionMore(false).collection(false).build());
            //back 返回按钮
            //optionMore 更多按钮
            config.portraitTopConfig(new PortraitTopConfigBuilder().disableAll().back(true).optionMore(true).build());
            config.portraitBottomConfig(new PortraitBottomConfigBuilder().enableAll().build());
            config.lockScreenConfig(false, true);
        }
        // The landscape bottom component is built and attached only on the first call; later
        // configurations carry no landscape bottom config.
        if (mLandscapeViewerBottomComponent == null) {
            mLandscapeViewerBottomComponent = new LandscapeViewerBottomComponent(mContext, (RelativeLayout) getQiyiVideoView().getAnchorLandscapeControl());
            config.landscapeBottomConfig(mLandscapeViewerBottomComponent);
        }
        getQiyiVideoView().configureVideoView(config);
    }

    @Override
    public boolean onBackPressed() {
        // The base class gets the first chance to consume the press. If it does not, vertical full
        // screen is left for half screen and the press is consumed; only otherwise is false
        // returned.
        boolean isBack = super.onBackPressed();
        if (isBack) {
            return true;
        }
        if (((ICommunityHalfVideoActivity)mContext).isNowVerticalFullScreen()) {
            changeVideoToHalfScreen();
            return true;
        }

        return false;
    }
}
