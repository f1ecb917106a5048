/*
 * A FrameLayout that inflates the player layout, finds its container views and creates a
 * QiyiVideoPresenter, which handles most of the work. Playback controls, listeners, configuration
 * and activity lifecycle events go from this view to the presenter, and the presenter reads the
 * anchor containers and config back through the view interface getters. The host context must be
 * an Activity, because both presenter creation and orientation handling cast it. The
 * activityResumed and playerType fields decide whether and how orientation changes reach the
 * presenter.
 */
package com.iqiyi.acg.videoview.player;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.landscape.ILandscapeComponentContract;
import com.iqiyi.acg.videoview.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.state.IState;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.teldetix.video.mode.PlayData;

public class QiyiVideoView extends FrameLayout implements IVideoPlayerContract$IView, ActivityLifecycleListener {
    private IVideoPlayerContract$Presenter presenter;
    /**
     * Holds the merged configuration the presenter reads through getVideoViewConfig.
     * configureVideoView overwrites only the parts a caller actually sets.
     */
    private VideoViewConfig videoViewConfig = new VideoViewConfig();
    /**
     * True between onActivityResume and onActivityPause. Orientation changes outside that window
     * are ignored.
     */
    private boolean activityResumed = false;
    private RelativeLayout videoViewContainer;
    private FrameLayout portraitControllerContainer;
    private RelativeLayout landscapeControllerContainer;
    private RelativeLayout piecemealBelowContainer;
    private RelativeLayout piecemealAboveContainer;
    private ViewGroup barrageContainer;
    /**
     * Looked up lazily and inflated once by initFirstFramGroup; the first-frame container and
     * image stay null until then.
     */
    private ViewStub firstFrameStub;
    private ViewGroup firstFrameContainer;
    private SimpleDraweeView firstFrameView;
    private ViewGroup maskContainer;
    /**
     * A value of 1 sends portrait configuration changes down the long-by-short path with screen
     * type 2. Any other value, including the default 0, uses the 16:9 portrait size.
     */
    private int playerType = 0;
    /**
     * Kept on this view and also forwarded to the presenter when set.
     */
    private IPlayerComponentClickListener playerComponentClickListener;

    public QiyiVideoView(Context context) {
        this(context, null);
    }

    public QiyiVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated before initViews looks up the containers. initViews must run
     * before initPresenter, so the presenter gets the video container as its anchor.
     */
    public QiyiVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.player_video_view, this, true);
        initViews();
        initPresenter();
    }

    /**
     * Merges a caller's config into videoViewConfig slot by slot, and a null value leaves the
     * earlier setting in place. For each of the four control slots, the component, when given, is
     * applied after the numeric config. The lock-screen flags are copied with no check, so every
     * call overwrites both.
     */
    private void applyConfig(VideoViewConfig config) {
        Long portraitTopConfig = config.getPortraitTopConfig();
        if (portraitTopConfig != null) {
            videoViewConfig.portraitTopConfig(portraitTopConfig);
        }
        IPortraitComponentContract.IPortraitComponentView portraitTopComponent = config.getPortraitTopComponent();
        if (portraitTopComponent != null) {
            videoViewConfig.portraitTopConfig(portraitTopComponent);
        }
        Long portraitBottomConfig = config.getPortraitBottomConfig();
        if (portraitBottomConfig != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomConfig);
        }
        IPortraitComponentContract.IPortraitComponentView portraitBottomComponent = config.getPortraitBottomComponent();
        if (portraitBottomComponent != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomComponent);
        }
        Long landscapeTopConfig = config.getLandscapeTopConfig();
        if (landscapeTopConfig != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopConfig);
        }
        ILandscapeComponentContract.ILandscapeComponentView landscapeTopComponent = config.getLandscapeTopComponent();
        if (landscapeTopComponent != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopComponent);
        }
        Long landscapeBottomConfig = config.getLandscapeBottomConfig();
        if (landscapeBottomConfig != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomConfig);
        }
        ILandscapeComponentContract.ILandscapeComponentView landscapeBottomComponent = config.getLandscapeBottomComponent();
        if (landscapeBottomComponent != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomComponent);
        }
        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            videoViewConfig.landscapeGestureConfig(landscapeGestureConfig);
        }
        Long portraitGestureConfig = config.getPortraitGestureConfig();
        if (portraitGestureConfig != null) {
            videoViewConfig.portraitGestureConfig(portraitGestureConfig);
        }
        videoViewConfig.lockScreenConfig(config.isLockPortraitEnable(), config.isLockLandscapeEnable());
    }

    private void initViews() {
        videoViewContainer = (RelativeLayout) findViewById(R.id.video_view);
        portraitControllerContainer = (FrameLayout) findViewById(R.id.portrait_video_controller);
        landscapeControllerContainer = (RelativeLayout) findViewById(R.id.land_video_controller);
        piecemealBelowContainer = (RelativeLayout) findViewById(R.id.piecemeal_container_below_controller);
        piecemealAboveContainer = (RelativeLayout) findViewById(R.id.piecemeal_container_above_controller);
        barrageContainer = (ViewGroup) findViewById(R.id.barrage_ly);
        maskContainer = (ViewGroup) findViewById(R.id.mask_container);
    }

    /**
     * Casting the context to Activity means the view must be created from an Activity context, or
     * construction throws ClassCastException. The anchor is set before setView, and the null guard
     * keeps an existing presenter from being replaced.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new QiyiVideoPresenter((Activity) getContext());
            presenter.setVideoViewAnchor(videoViewContainer);
            presenter.setView(this);
            if (playerComponentClickListener != null) {
                presenter.setPlayerComponentClickListener(playerComponentClickListener);
            }
        }
    }

    /**
     * The local merge runs first, so videoViewConfig is current before the presenter gets the raw
     * config.
     */
    public void configureVideoView(VideoViewConfig config) {
        applyConfig(config);
        if (presenter != null) {
            presenter.configureVideoView(config);
        }
    }

    @Override
    public void setQYVideoView(QYVideoView qyVideoView) {
        if (presenter != null) {
            presenter.setQYVideoView(qyVideoView);
        }
    }

    @Override
    public void setVideoViewListener(VideoViewListener listener) {
        if (presenter != null) {
            presenter.setVideoViewListener(listener);
        }
    }

    @Override
    public QYVideoView getQYVideoView() {
        // Returns null without a presenter. The playback helpers below check this result before
        // each call.
        return presenter != null ? presenter.getQYVideoView() : null;
    }

    @Override
    public void setPresenter(IVideoPlayerContract$Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public IVideoPlayerContract$Presenter getPresenter() {
        return presenter;
    }

    @Override
    public View getQiyiVideoRootView() {
        return this;
    }

    /**
     * A null PlayData is ignored without any error. A null playerConfig is passed through, which
     * is what the one-argument overload relies on.
     */
    public void doPlay(PlayData playData, QYPlayerConfig playerConfig) {
        if (null == playData)
            return;
        presenter.doPlay(playData, playerConfig);
    }

    public void doPlay(PlayData playData) {
        doPlay(playData, null);
    }

    @Override
    public ViewGroup getAnchorPortraitControl() {
        return portraitControllerContainer;
    }

    @Override
    public ViewGroup getAnchorLandscapeControl() {
        return landscapeControllerContainer;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerAbove() {
        return piecemealAboveContainer;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerBelow() {
        return piecemealBelowContainer;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        return null;
    }

    public ViewGroup getBarrageView() {
        return barrageContainer;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // While the activity is not resumed, the presenter receives no size change.
        if (!activityResumed) {
            return;
        }
        // Width is always the long screen side. A portrait change on a player whose type is not 1
        // keeps that width and derives a 16:9 height: a long side of 1920 gives round(1920 * 9 /
        // 16) = 1080 with screen type 1. Every other case passes the long and short sides
        // unchanged with screen type 2.
        int width = OrientationUtils.getLongSide((Activity) getContext());
        int height = OrientationUtils.getShortSide((Activity) getContext());
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT &&
                playerType != 1) {
            //竖屏
            final int newWidth = width;
            final int newHeight = Math.round(width * 9.0f / 16.0f);
            presenter.onConfigurationChanged(newWidth, newHeight, 1);
        } else {
            presenter.onConfigurationChanged(width, height, 2);
        }
    }


    /**
     * Read only on the next configuration change; setting it does not resize the current layout.
     */
    public void setPlayerType(int type) {
        playerType = type;
    }

    @Override
    public boolean isControlPanelShowing() {
        return presenter != null && presenter.isControlPanelShowing();
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // The listener is stored even when no presenter exists; forwarding happens only when one
        // does.
        playerComponentClickListener = listener;
        if (presenter != null) {
            presenter.setPlayerComponentClickListener(listener);
        }
    }

    @Override
    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        if (presenter != null) {
            presenter.setMaskLayerComponentListener(listener);
        }
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {
        return videoViewConfig;
    }

    @Override
    public void onActivityCreate() {
        if (presenter != null) {
            presenter.onActivityCreate();
        }
    }

    @Override
    public void onActivityResume() {
        // Opens the window in which onConfigurationChanged reaches the presenter; onActivityPause
        // closes it again.
        activityResumed = true;
        if (presenter != null) {
            presenter.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
        activityResumed = false;
        if (presenter != null) {
            presenter.onActivityPause();
        }
    }

    @Override
    public void onActivityStop() {
        if (presenter != null) {
            presenter.onActivityStop();
        }
    }

    @Override
    public void onActivityDestroy() {
        if (presenter != null) {
            presenter.onActivityDestroy();
        }
    }

    public IState getCurrentState() {
        if (getQYVideoView() != null) {
            getQYVideoView().getCurrentState();
        }
        return new IState() {
            @Override
            public int getStateType() {
                return 0;
            }
        };
    }

    public void onActivityStart() {
        if (presenter != null) {
            presenter.onActivityCreate();
        }
    }

    public void pause() {
        if (getQYVideoView() != null) {
            getQYVideoView().pause();
        }
    }

    public void start() {
        if (getQYVideoView() != null) {
            getQYVideoView().start();
        }
    }

    /**
     * Reports false when no QYVideoView is attached. pause, start and skipSlide likewise do
     * nothing in that case.
     */
    public boolean isPlaying() {
        if (getQYVideoView() != null) {
            return getQYVideoView().isPlaying();
        }
        return false;
    }

    //跳过滑动窗口
    public void skipSlide(boolean skip) {
        if (getQYVideoView() != null) {
            getQYVideoView().skipSlide(skip);
        }
    }

    public ViewGroup getMask_container() {
        return maskContainer;
    }

    public void showOrHideControl(boolean isShow) {
        if (null != getPresenter()) {
            getPresenter().showOrHideControl(isShow);
        }
    }

    public void hideRightPanel(boolean isAnim) {
        if (getPresenter() != null) {
            getPresenter().hideRightPanel(isAnim);
        }
    }

    public boolean isRightPanelShow() {
        if (getPresenter() != null) {
            return getPresenter().isRightPanelShow();
        }
        return false;
    }

    public void initFirstFramGroup() {
        // Does nothing if the layout lacked the video container.
        if (null == videoViewContainer) {
            return;
        }

        if (firstFrameStub == null) {
            firstFrameStub = (ViewStub) findViewById(R.id.vb_first_frame);
        }
        // A ViewStub loses its parent once inflated, so this check makes repeated calls inflate
        // only once and keeps the first lookup of the image and container.
        if (null != firstFrameStub.getParent()) {
            View firstFrameContainerView = firstFrameStub.inflate();
            firstFrameView = (SimpleDraweeView) firstFrameContainerView.findViewById(R.id.first_frame);
            firstFrameContainer = (ViewGroup) firstFrameContainerView.findViewById(R.id.first_frame_container);
        }
    }

    public ViewGroup getFirstFrameContainerView() {
        return firstFrameContainer;
    }

    public SimpleDraweeView getFirstFrameView() {
        return firstFrameView;
    }

    public void topBackEvent() {
        // Casts to QiyiVideoPresenter, so a presenter installed through setPresenter must be that
        // class or this throws ClassCastException. showRightDownLoadPanel has the same
        // requirement.
        if (getPresenter() != null) {
            ((QiyiVideoPresenter)getPresenter()).handleTopBackEvent();
        }
    }

    public void showRightDownLoadPanel() {
        if (getPresenter() != null) {
            ((QiyiVideoPresenter)getPresenter()).showRightDownloadPanel();
        }
    }
}
