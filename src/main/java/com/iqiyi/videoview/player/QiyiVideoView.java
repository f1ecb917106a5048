/*
 * A RelativeLayout that inflates the player layout, looks up its controller, piecemeal and barrage
 * containers, and then creates a PtrUIHandler presenter that is bound to the video container and
 * to this view. Most public calls forward to that presenter: configuration, playback, listeners,
 * custom mask views, the QYVideoView and Activity lifecycle. Most of them do nothing when there is
 * no presenter. configureVideoView first merges the non-null settings of the incoming config into
 * this view's own VideoViewConfig, which getVideoViewConfig returns. It then hands the incoming
 * config, not the merged one, to the presenter. The constructor must receive an Activity context,
 * because creating the presenter casts getContext() to Activity.
 */
package com.iqiyi.videoview.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeComponentView;
import com.iqiyi.videoview.viewcomponent.portrait.IPortraitComponentContract.IPortraitComponentView;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.mode.PlayData;
import org.velreren.basecore.utils.ScreenTool;

public class QiyiVideoView extends RelativeLayout implements IVideoView, GestureDelegate.View {
    /**
     * context
     */
    private Context mContext;
    /**
     * VideoViewConfig
     */
    private VideoViewConfig videoViewConfig = new VideoViewConfig();
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 播放器根容器
     */
    private RelativeLayout videoViewContainer;
    /**
     * 竖屏布局
     */
    private RelativeLayout portraitControllerLayout;
    /**
     * 横屏布局
     */
    private RelativeLayout landscapeControllerLayout;
    /**
     * 控制栏下方的容器
     */
    private RelativeLayout piecemealBelowLayout;
    /**
     * 控制栏上方的容器
     */
    private RelativeLayout piecemealAboveLayout;
    /**
     * 弹幕容器
     */
    private ViewGroup barrageContainer;
    /**
     * present层对象
     */
    private GestureDelegate.Presenter presenter;
    /**
     * Player 视频区相关事件监听
     */
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public QiyiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Kept for the screen size lookups in onConfigurationChanged.
        mContext = context;
        // Because inflate is given this as its root, the layout is attached to this view and this
        // view is returned, so rootView and this view find the same children.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_video_view, this);
        // initView must run first, since initPresenter attaches videoViewContainer to the
        // presenter and would otherwise pass null.
        initView();
        initPresenter();
    }

    private void initView() {
        videoViewContainer = rootView.findViewById(R.id.video_view);
        // These ids are looked up by name through PlayerResourcesTool rather than taken from R
        // like the video container.
        portraitControllerLayout = findViewById(PlayerResourcesTool.getResourceIdForID("portrait_video_controller"));
        landscapeControllerLayout = findViewById(PlayerResourcesTool.getResourceIdForID("land_video_controller"));
        piecemealBelowLayout = findViewById(PlayerResourcesTool.getResourceIdForID("piecemeal_container_below_controller"));
        piecemealAboveLayout = findViewById(PlayerResourcesTool.getResourceIdForID("piecemeal_container_above_controller"));
        barrageContainer = findViewById(PlayerResourcesTool.getResourceIdForID("barrage_ly"));
    }

    /**
     * 指令： 获取BarrageView
     */
    public ViewGroup getBarrageView() {
        return barrageContainer;
    }

    private void initPresenter() {
        if (presenter == null) {
            // The cast throws ClassCastException if the view was inflated with a non-Activity
            // context, for example a ContextWrapper.
            presenter = new PtrUIHandler((Activity) getContext());

            presenter.attachContainer(videoViewContainer);
            presenter.setView(this);
            if (null != mPlayerComponentClickListener) {
                presenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
            }
        }
    }

    /**
     * 视频区域控制参数初始化
     */
    public void configureVideoView(VideoViewConfig config) {
        // Merging into the local config happens first, so getVideoViewConfig already shows the new
        // values when the presenter receives the raw config.
        applyConfig(config);
        if (presenter != null) {
            presenter.configureVideoView(config);
        }
    }

    private void applyConfig(VideoViewConfig config) {
        // In each slot the Long setter runs before the component setter, and the Long setter also
        // clears the stored component. For example, an incoming config with top value 5 and no
        // component leaves the local top component null. An incoming config with only a component
        // keeps the local value and replaces the component.
        Long portraitTopConfig = config.getPortraitTopConfig();
        if (portraitTopConfig != null) {
            videoViewConfig.portraitTopConfig(portraitTopConfig);
        }
        IPortraitComponentView portraitTopComponent = config.getPortraitTopComponent();
        if (portraitTopComponent != null) {
            videoViewConfig.portraitTopConfig(portraitTopComponent);
        }

        Long portraitBottomConfig = config.getPortraitBottomConfig();
        if (portraitBottomConfig != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomConfig);
        }
        IPortraitComponentView portraitBottomComponent = config.getPortraitBottomComponent();
        if (portraitBottomComponent != null) {
            videoViewConfig.portraitBottomConfig(portraitBottomComponent);
        }

        Long landscapeTopConfig = config.getLandscapeTopConfig();
        if (landscapeTopConfig != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopConfig);
        }
        ILandscapeComponentView landscapeTopComponent = config.getLandscapeTopComponent();
        if (landscapeTopComponent != null) {
            videoViewConfig.landscapeTopConfig(landscapeTopComponent);
        }

        Long landscapeBottomConfig = config.getLandscapeBottomConfig();
        if (landscapeBottomConfig != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomConfig);
        }
        ILandscapeComponentView landscapeBottomComponent = config.getLandscapeBottomComponent();
        if (landscapeBottomComponent != null) {
            videoViewConfig.landscapeBottomConfig(landscapeBottomComponent);
        }

        // Gesture settings have no component, so a non-null value simply overwrites the local one.
        Long landscapeGestureConfig = config.getLandscapeGestureConfig();
        if (landscapeGestureConfig != null) {
            videoViewConfig.landscapeGestureConfig(landscapeGestureConfig);
        }
        Long portraitGestureConfig = config.getPortraitGestureConfig();
        if (portraitGestureConfig != null) {
            videoViewConfig.portraitGestureConfig(portraitGestureConfig);
        }
    }

    /**
     * 指令： 获取Presenter
     */
    @Override
    public GestureDelegate.Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(GestureDelegate.Presenter presenter) {
        // Replaces the presenter as given. Unlike initPresenter it does not attach the video
        // container, set this view, or pass on the stored click listener.
        this.presenter = presenter;
    }

    // 清晰度相关
    public long getCurrentBitStreamVideoSize() {
        // Returns 0 when there is no presenter.
        return presenter == null ? 0 : presenter.getCurrentBitStreamVideoSize();
    }

    public void doPlay(PlayData playData) {
        // A null QYPlayerConfig is passed through for the presenter to handle.
        doPlay(playData, null);
    }

    public void doPlay(PlayData playData, QYPlayerConfig qyPlayerConfig) {
        // A null playData is ignored and nothing is played.
        if (playData != null) {
            presenter.doPlay(playData, qyPlayerConfig);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int contentWidth = ScreenTool.getWidth(mContext);
        int contentHeight = ScreenTool.getHeight(mContext);
        // Any orientation other than portrait, including undefined, is reported as full screen
        // with mode 2, using the whole screen height.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            presenter.updateScreenSize(contentWidth, contentHeight, 2);
        } else {
            // In portrait the height is set to a 16:9 box over the full width. For example, a
            // width of 1080 gives 1080 × 9 / 16 = 607.5, which rounds to 608, and this is reported
            // with mode 1.
            contentHeight = Math.round(contentWidth * 9.0f / 16);
            presenter.updateScreenSize(contentWidth, contentHeight, 1);
        }
    }

    @Override
    public View getQiyiVideoRootView() {
        // The view itself serves as the video root view.
        return this;
    }

    @Override
    public ViewGroup getAnchorPortraitControl() {
        return portraitControllerLayout;
    }

    @Override
    public ViewGroup getAnchorLandscapeControl() {
        return landscapeControllerLayout;
    }

    @Override
    public ViewGroup getAnchorMaskLayerOverlying() {
        // No overlay anchor is offered for the mask layer, so callers of this getter receive null.
        return null;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerBelow() {
        return piecemealBelowLayout;
    }

    @Override
    public ViewGroup getAnchorPiecemealLayerAbove() {
        return piecemealAboveLayout;
    }

    @Override
    public VideoViewConfig getVideoViewConfig() {
        // Returns the live merged instance, so changes made by the caller affect this view's
        // stored settings.
        return videoViewConfig;
    }

    public void setVideoViewListener(VideoViewListener videoViewListener) {
        if (presenter != null) {
            presenter.setVideoViewListener(videoViewListener);
        }
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        // The listener is stored on this view as well as forwarded, unlike the mask layer
        // listener, which is only forwarded.
        mPlayerComponentClickListener = listener;
        if (presenter != null) {
            presenter.setPlayerComponentClickListener(mPlayerComponentClickListener);
        }
    }

    public void setMaskLayerComponentListener(IMaskLayerComponentListener listener) {
        // Without a presenter the listener is dropped and not kept for later.
        if (presenter != null) {
            presenter.setMaskLayerComponentListener(listener);
        }
    }

    public void addCustomViewOnMaskLayer(int viewType, View view, RelativeLayout.LayoutParams params) {
        // Without a presenter the view is not added and is not queued.
        if (presenter != null) {
            presenter.addCustomViewOnMaskLayer(viewType, view, params);
        }
    }

    public QYVideoView getQYVideoView() {
        if (presenter != null) {
            return presenter.getQYVideoView();
        }

        // Returns null when there is no presenter.
        return null;
    }

    public void setQYVideoView(QYVideoView videoView) {
        if (presenter != null) {
            presenter.setQYVideoView(videoView);
        }
    }

    /**
     * Activity的生命周期管理
     */
    @Override
    public void onActivityCreate() {
        // Each lifecycle method forwards in whatever order the host calls it. Nothing here tracks
        // or checks the lifecycle state.
        if (presenter != null) {
            presenter.onActivityCreate();
        }
    }

    public void onActivityStart() {
        if (presenter != null) {
            presenter.onActivityStart();
        }
    }

    @Override
    public void onActivityResume() {
        if (presenter != null) {
            presenter.onActivityResume();
        }
    }

    @Override
    public void onActivityPause() {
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
}
