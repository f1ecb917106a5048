/*
 * Hosts a video player in a FrameLayout that stacks a fixed set of layers, from the player core at
 * the bottom, through the first-frame image, barrage, overlay and control anchors, up to a hidden
 * landscape extra UI layer on top. Playback and player state are handled by a
 * VideoPlayerController, which attaches to the core layer, so the layers must exist before it is
 * created. Most public calls go to that controller and do nothing, or return a fallback, when it
 * is absent. The container also keeps a merged VideoViewConfig, switches control anchors on
 * orientation change, and inflates the first-frame layer from a ViewStub only when needed.
 */
package com.iqiyi.acg.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.IViewComponentContract$IPanelComponentView;
import com.iqiyi.acg.videoview.panel.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.player.state.Unknow;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;

public class BadaPlayerContainer extends FrameLayout implements ActivityLifecycleListener {

    /**
     * Bottom layer and the controller's attach point; resizeVideoCore changes its size, and
     * initFirstFrameGroup checks it for null before inflating.
     */
    private FrameLayout videoCoreContainer;
    private ViewGroup barrageContainer;//弹幕层
    private ViewGroup playerOverlayContainer;
    private RelativeLayout anchorLandscapeLayer;
    private FrameLayout anchorPiecemealLayerBelow;
    private RelativeLayout anchorPiecemealLayerAbove;
    private FrameLayout anchorPortraitControl;//竖屏控制层
    private FrameLayout anchorPortraitFullScreenControl;//竖屏全屏控制层
    private RelativeLayout anchorLandscapeControl;//横屏控制层
    private RelativeLayout recommendVideoContainer;//推荐视频容器
    private FrameLayout landscapeExtraUiContainer;//横屏额外UI层

    /**
     * Stays in the hierarchy until its first inflate; once inflated, it is detached from its
     * parent, which initFirstFrameGroup uses to detect that inflation is done.
     */
    private ViewStub firstFrameStub;
    /**
     * Null until the stub is inflated, so hideFirstFrame does nothing before that point.
     */
    private View firstFrameGroup;
    /**
     * The image view with id first_frame inside the inflated layout; also null before inflation,
     * and returned as is by getFirstFrameView.
     */
    private SimpleDraweeView firstFrameImage;
    /**
     * Kept so it can be handed to the controller; setPlayerComponentClickListener forwards it
     * whenever a controller exists.
     */
    private IPlayerComponentClickListener playerComponentClickListener;

    private VideoPlayerController presenter;
    /**
     * The container's own config, built from the values copied in by configureVideoView; the
     * reference never changes, so getVideoViewConfig always returns the same object.
     */
    private final VideoViewConfig videoViewConfig = new VideoViewConfig();

    // 上一次处理过的屏幕方向，方向未变时不重复切换控制层
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    public BadaPlayerContainer(Context context) {
        this(context, null);
    }

    public BadaPlayerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the layers before the controller, because initPresenter attaches the controller to
     * videoCoreContainer, which must already exist.
     */
    public BadaPlayerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initPresenter();
    }

    /**
     * 居中添加子view
     */
    private void addCenteredView(View view) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(view, params);
    }

    /**
     * A state of -1 or a null component is skipped, so those values leave the existing entry in
     * videoViewConfig unchanged instead of clearing it.
     */
    private void copyPortraitConfig(VideoViewConfig source) {
        long topState = source.getPortraitTopConfig();
        if (topState != -1) {
            videoViewConfig.portraitTopConfig(topState);
        }
        IPortraitComponentContract.IPortraitPanelTopComponentView topView = source.getPortraitTopComponent();
        if (topView != null) {
            videoViewConfig.portraitTopConfig(topView);
        }
        long bottomState = source.getPortraitBottomConfig();
        if (bottomState != -1) {
            videoViewConfig.portraitBottomConfig(bottomState);
        }
        IViewComponentContract$IPanelComponentView bottomView = source.getPortraitBottomComponent();
        if (bottomView != null) {
            videoViewConfig.portraitBottomConfig(bottomView);
        }
        long portraitGestureState = source.getPortraitGestureConfig();
        if (portraitGestureState != -1) {
            videoViewConfig.portraitGestureConfig(portraitGestureState);
        }
    }

    /**
     * Uses the same skip rule as copyPortraitConfig: -1 states and null components are not copied.
     */
    private void copyPortraitFullScreenConfig(VideoViewConfig source) {
        long topState = source.getPortraitFullScreenTopConfig();
        if (topState != -1) {
            videoViewConfig.portraitFullScreenTopConfig(topState);
        }
        IPortraitComponentContract.IPortraitFullScreenPanelTopComponentView topView = source.getPortraitFullScreenTopComponent();
        if (topView != null) {
            videoViewConfig.portraitFullScreenTopConfig(topView);
        }
        long bottomState = source.getPortraitFullScreenBottomConfig();
        if (bottomState != -1) {
            videoViewConfig.portraitFullScreenBottomConfig(bottomState);
        }
        IViewComponentContract$IPanelComponentView bottomView = source.getPortraitFullScreenBottomComponent();
        if (bottomView != null) {
            videoViewConfig.portraitFullScreenBottomConfig(bottomView);
        }
        long portraitFullGestureState = source.getPortraitFullScreenGestureConfig();
        if (portraitFullGestureState != -1) {
            videoViewConfig.portraitFullScreenGestureConfig(portraitFullGestureState);
        }
    }

    /**
     * Uses the same skip rule for the landscape top, bottom and gesture settings.
     */
    private void copyLandscapeConfig(VideoViewConfig source) {
        long topState = source.getLandscapeTopConfig();
        if (topState != -1) {
            videoViewConfig.landscapeTopConfig(topState);
        }
        IViewComponentContract$IPanelComponentView topView = source.getLandscapeTopComponent();
        if (topView != null) {
            videoViewConfig.landscapeTopConfig(topView);
        }
        long bottomState = source.getLandscapeBottomConfig();
        if (bottomState != -1) {
            videoViewConfig.landscapeBottomConfig(bottomState);
        }
        ILandscapeComponentContract.ILandscapeBottomComponentView bottomView =  source.getLandscapeBottomComponent();
        if (bottomView != null) {
            videoViewConfig.landscapeBottomConfig(bottomView);
        }
        long landscapeGestureState = source.getLandscapeGestureConfig();
        if (landscapeGestureState != -1) {
            videoViewConfig.landscapeGestureConfig(landscapeGestureState);
        }
    }

    /**
     * Unlike the panel settings, the lock flags and the base video view are always overwritten,
     * even when the source holds false or null.
     */
    private void copyConfig(VideoViewConfig source) {
        copyPortraitConfig(source);
        copyPortraitFullScreenConfig(source);
        copyLandscapeConfig(source);
        videoViewConfig.lockScreenConfig(source.isLockPortraitEnable(), source.isLockLandscapeEnable());
        videoViewConfig.baseVideoView(source.getIBaseVideoView());
    }

    /**
     * Calling this inflates the first-frame stub if it has not been inflated yet, so resizing also
     * creates the first-frame views.
     */
    private void resizeFirstFrame(int width, int height) {
        initFirstFrameGroup();
        if (firstFrameImage == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) firstFrameImage.getLayoutParams();
        if (lp == null) {
            return;
        }

        lp.width = width;
        lp.height = height;
        firstFrameImage.setLayoutParams(lp);
    }

    /**
     * The cast holds because addCenteredView gave this container FrameLayout.LayoutParams.
     */
    private void resizeVideoCore(int width, int height) {
        if (videoCoreContainer == null) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoCoreContainer.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        lp.height = height;
        videoCoreContainer.setLayoutParams(lp);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The constructor
     * calls this before any setter could run, so playerComponentClickListener is still null then
     * and the listener only reaches the controller through setPlayerComponentClickListener.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new VideoPlayerController((Activity) getContext());
            //使用VideoPlayerController执行controller层的播放与管理
            presenter.attachToContainer(videoCoreContainer);
            presenter.setPlayerContainer(this);
            if(playerComponentClickListener!=null) {
                presenter.setClickListener(playerComponentClickListener);
            }
        }
    }

    /**
     * The order of the addCenteredView calls sets the layering: videoCoreContainer ends up at the
     * bottom and landscapeExtraUiContainer on top.
     */
    private void initViews() {
        //播放器核心容器层
        videoCoreContainer = new FrameLayout(getContext());
        addCenteredView(videoCoreContainer);

        /*首帧图层*/
        firstFrameStub = new ViewStub(getContext());
        firstFrameStub.setLayoutResource(R.layout.view_video_first_frame);
        addCenteredView(firstFrameStub);

        /*弹幕容器*/
        barrageContainer = new FrameLayout(getContext());
        addCenteredView(barrageContainer);

        playerOverlayContainer = new FrameLayout(getContext());
        addCenteredView(playerOverlayContainer);

        anchorLandscapeLayer = new RelativeLayout(getContext());
        addCenteredView(anchorLandscapeLayer);

        anchorPiecemealLayerBelow = new FrameLayout(getContext());
        addCenteredView(anchorPiecemealLayerBelow);

        anchorPortraitControl = new FrameLayout(getContext());
        addCenteredView(anchorPortraitControl);

        anchorPortraitFullScreenControl = new FrameLayout(getContext());
        addCenteredView(anchorPortraitFullScreenControl);
        // Starts hidden; onConfigurationChanged shows it only in portrait when the base video view
        // reports a vertical video.
        anchorPortraitFullScreenControl.setVisibility(GONE);

        anchorLandscapeControl = new RelativeLayout(getContext());
        addCenteredView(anchorLandscapeControl);

        anchorPiecemealLayerAbove = new RelativeLayout(getContext());
        addCenteredView(anchorPiecemealLayerAbove);

        /*横屏推荐列表*/
        recommendVideoContainer = new RelativeLayout(getContext());
        addCenteredView(recommendVideoContainer);

        /*横屏额外UI层，默认隐藏*/
        landscapeExtraUiContainer = new FrameLayout(getContext());
        landscapeExtraUiContainer.setVisibility(GONE);
        addCenteredView(landscapeExtraUiContainer);
    }

    public void addPlayerListener(PlayerDefaultListener listener) {
        if (getPresenter() == null) return;
        getPresenter().addPlayerListener(listener);
    }

    public void capturePicture() {
        if (getPresenter() == null) return;
        getPresenter().capturePicture();
    }

    /**
     * The merged values go into this container's videoViewConfig, but the controller is given the
     * caller's object, not the merged copy.
     */
    public void configureVideoView(VideoViewConfig videoViewConfig) {
        copyConfig(videoViewConfig);
        if (getPresenter() != null) {
            getPresenter().applyConfig(videoViewConfig);
        }
    }

    /**
     * Does nothing without a controller. Otherwise it resizes the core layer, passes the container
     * and video sizes to the controller, and then gives the first-frame image the same container
     * size.
     */
    public void doChangeVideoSize(int width, int height, int videoWidth, int videoHeight) {
        if (getPresenter() == null) return;
        resizeVideoCore(width, height);
        getPresenter().doChangeVideoSize(width, height, videoWidth, videoHeight);
        resizeFirstFrame(width, height);
    }

    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    public void doPlay(final PlayData playData, QYPlayerConfig playerConfig) {
        // A null playData or a missing controller drops the request without any error.
        if (playData == null) return;
        if (getPresenter() == null) return;
        getPresenter().doPlay(playData, playerConfig);
    }

    public ViewGroup getAnchorLandscapeControl() {
        return anchorLandscapeControl;
    }

    /**
     * Always returns null; no layer is created for it here.
     */
    public ViewGroup getAnchorMaskLayerOverlying() {
        return null;
    }

    public ViewGroup getAnchorPiecemealLayerAbove() {
        return anchorPiecemealLayerAbove;
    }

    public ViewGroup getAnchorPiecemealLayerBelow() {
        return anchorPiecemealLayerBelow;
    }

    public ViewGroup getAnchorPortraitControl() {
        return anchorPortraitControl;
    }

    public ViewGroup getAnchorPortraitFullScreenControl() {
        return anchorPortraitFullScreenControl;
    }

    public ViewGroup getBarrageContainer() {
        return barrageContainer;
    }

    /**
     * Returns 0 when there is no controller.
     */
    public long getCurrentBitStreamVideoSize() {
        if (getPresenter() == null) return 0;
        return getPresenter().getFileSize();
    }

    public BitRateInfo getCurrentCodeRates() {
        if (getPresenter() == null) return null;
        return getPresenter().getCurrentCodeRates();
    }

    public long getCurrentPosition() {
        if (getQYVideoView() != null) {
            return getQYVideoView().getCurrentPosition();
        }
        return 0;
    }

    /**
     * Never returns null: if there is no player view or it has no state, a new Unknow is returned,
     * so isPlaying can call getStateType directly.
     */
    public IState getCurrentState() {
        IState state = null;
        if (getQYVideoView() != null) {
            state = getQYVideoView().getCurrentState();
        }
        if (state == null) {
            return new Unknow();
        } else {
            return state;
        }
    }

    public View getFirstFrameView() {
        return firstFrameImage;
    }

    public ViewGroup getLandscapeExtraUiContainer() {
        return landscapeExtraUiContainer;
    }

    public VideoPlayerController getPresenter() {
        return presenter;
    }

    public QYVideoView getQYVideoView() {
        if (getPresenter() != null) {
            return getPresenter().getQYVideoView();
        }
        return null;
    }

    public RelativeLayout getRecommendVideoContainer() {
        return recommendVideoContainer;
    }

    /**
     * Falls back to 100 when there is no controller; otherwise returns the controller's playback
     * speed unchanged.
     */
    public int getSpeed() {
        if (getPresenter() == null) {
            return 100;
        }
        return getPresenter().getPlaybackSpeed();
    }

    public ViewGroup getVideoCoreContainer() {
        return videoCoreContainer;
    }

    public VideoViewConfig getVideoViewConfig() {
        return videoViewConfig;
    }

    public void hideFirstFrame() {
        // Before the stub is inflated there is nothing to hide, so the call does nothing.
        if (firstFrameGroup == null) return;
        firstFrameGroup.setVisibility(GONE);
    }

    /**
     * The flag is passed to setRightPanelVisible unchanged.
     */
    public void hideRightPanel(boolean isShown) {
        if (getPresenter() != null) {
            getPresenter().setRightPanelVisible(isShown);
        }
    }

    /**
     * The videoCoreContainer check serves as a guard that initViews has run; the stub's parent
     * then tells whether it is still uninflated.
     */
    public void initFirstFrameGroup() {
        if (videoCoreContainer == null) return;
        //首帧，ViewStub只能inflate一次
        if (firstFrameStub.getParent() != null) {
            firstFrameGroup = firstFrameStub.inflate();
            firstFrameImage = firstFrameGroup.findViewById(R.id.first_frame);
        }
    }

    public boolean isPlaying() {
        // True only when the state type equals 6; with no player, the Unknow fallback supplies the
        // type that is compared.
        return getCurrentState().getStateType() == 6;
    }

    public boolean isRightPanelShow() {
        if (getPresenter() != null) {
            return getPresenter().isPanelVisible();
        }
        return false;
    }

    /**
     * This and the other lifecycle callbacks do nothing when there is no controller.
     */
    @Override
    public void onActivityCreate() {
        if (getPresenter() != null) {
            getPresenter().onActivityCreate();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (getPresenter() != null) {
            getPresenter().onActivityDestroy();
        }
    }

    @Override
    public void onActivityPause() {
        if (getPresenter() != null) {
            getPresenter().onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        if (getPresenter() != null) {
            getPresenter().onActivityResume();
        }
    }

    /**
     * Forwards to the controller's onActivityCreate, the same call that onActivityCreate makes,
     * and does not override a listener method.
     */
    public void onActivityStart() {
        if (getPresenter() != null) {
            getPresenter().onActivityCreate();
        }
    }

    @Override
    public void onActivityStop() {
        if (getPresenter() != null) {
            getPresenter().onActivityStop();
        }
    }

    /**
     * lastOrientation starts as portrait, so a first portrait configuration is ignored and only a
     * real change switches layers. For example, portrait to landscape sets screen mode 2, hides
     * both portrait anchors and shows the landscape anchor. Any orientation other than portrait,
     * including undefined, takes the landscape branch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(getPresenter() == null) return;
        if(lastOrientation == newConfig.orientation) return;
        lastOrientation = newConfig.orientation;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getPresenter().setScreenMode(1);
            // The plain portrait control is used when there is no base video view or its isVideoVertical() is
            // false. Otherwise the portrait full-screen control is shown.
            if (videoViewConfig == null || videoViewConfig.getIBaseVideoView() == null
                    || !videoViewConfig.getIBaseVideoView().isVideoVertical()) {
                anchorPortraitControl.setVisibility(VISIBLE);
            } else {
                anchorPortraitFullScreenControl.setVisibility(VISIBLE);
            }
            // In the portrait branch, only the chosen portrait anchor is made visible; the other
            // one keeps whatever visibility it had.
            anchorLandscapeControl.setVisibility(GONE);
        } else {
            getPresenter().setScreenMode(2);
            anchorPortraitControl.setVisibility(GONE);
            anchorPortraitFullScreenControl.setVisibility(GONE);
            anchorLandscapeControl.setVisibility(VISIBLE);

        }
    }

    public void pause() {
        if (getPresenter() != null) {
            getPresenter().pause();
        }
    }

    public void removePlayerListener(PlayerDefaultListener listener) {
        if (getPresenter() != null) {
            getPresenter().removePlayerListener(listener);
        }
    }

    public void seekTo(long position) {
        if (getPresenter() != null) {
            getPresenter().seekToPosition(position);
        }
    }

    public void setCapturePictureListener(ICapturePictureListener capturePictureListener) {
        if (getPresenter() == null) return;
        getPresenter().setCapturePictureListener(capturePictureListener);
    }

    public void setComicVideoListener(ComicVideoListener capturePictureListener) {
        if (getPresenter() != null) {
            getPresenter().setComicVideoListener(capturePictureListener);
        }
    }

    /**
     * Stores the listener even without a controller, but only initPresenter would pass it on
     * later, and that runs once in the constructor.
     */
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        this.playerComponentClickListener = listener;
        if(getPresenter() != null) {
            getPresenter().setClickListener(this.playerComponentClickListener);
        }
    }

    public void setShortVideoComicVideoListener(ComicVideoListener capturePictureListener) {
        if (getPresenter() != null) {
            getPresenter().setShortVideoComicVideoListener(capturePictureListener);
        }
    }

    /**
     * A null or empty URL hides the first-frame layer. Otherwise the layer is shown and
     * SimpleDraweeView loads the image from the URL.
     */
    public void showFirstFrame(String url) {
        initFirstFrameGroup();
        if (firstFrameGroup == null || firstFrameImage == null) return;
        // Also does nothing if the inflated layout has no view with id first_frame, since
        // firstFrameImage is then null.
        if (TextUtils.isEmpty(url)) {
            firstFrameGroup.setVisibility(GONE);
        } else {
            firstFrameGroup.setVisibility(VISIBLE);
            firstFrameImage.setImageURI(url);
        }
    }

    public void showOrHideControl(boolean isShowPanel) {
        if (getPresenter() != null) {
            getPresenter().togglePanel(isShowPanel);
        }
    }

    public void showRightDownLoadPanel() {
        if (getPresenter() != null) {
            getPresenter().showRightPanelIfAny();
        }
    }

    public void start() {
        if (getPresenter() != null) {
            getPresenter().start();
        }
    }

    public void stopLoad() {
        if (getPresenter() != null) {
            getPresenter().stopLoad();
        }
    }

    public void stopPlayback(boolean isInInterface) {
        if (getPresenter() != null) {
            getPresenter().stopPlayback(isInInterface);
        }
    }

    /**
     * Does not change orientation itself; it only asks the controller to refresh its panels.
     */
    public void toggleFullScreen() {
        if (getPresenter() != null) {
            getPresenter().refreshPanels();
        }
    }

    /**
     * Back handling goes entirely to the controller and does nothing without one.
     */
    public void topBackEvent() {
        if (getPresenter() != null) {
            getPresenter().handleBack();
        }
    }
}
