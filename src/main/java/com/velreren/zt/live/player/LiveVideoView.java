/*
 * A FrameLayout that hosts a live player and a controller view and keeps the two in step with the
 * screen mode. The constructor inflates the layout, registers a track listener with
 * PlayerListenerHolder, and creates the player through LivePlayerFactory with that listener's hash
 * code as callback id. Any IPlayerController child added to the view becomes the controller
 * through setPlayerController. setScreenMode requests an orientation, and onConfigurationChanged
 * then resizes either directly (portrait) or through FullscreenRunnable and LandscapeSizeRunnable
 * (landscape), both ending in changeVideoSize, which records the mode and size. Most public
 * methods delegate to the player or controller and do nothing when it is null.
 */
package com.velreren.zt.live.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.masklayer.bean.MaskLoadingBean;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.player.IActivityLifeCycle;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.LiveCallback;
import com.velreren.zt.live.player.player.PlayerListenerHolder;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.player.ui.IPlayerController;
import com.velreren.zt.live.player.ui.ViewStateListener;
import com.velreren.zt.live.player.util.BitRateUtil;

import org.teldetix.video.mode.PlayerRate;

public class LiveVideoView extends FrameLayout implements IActivityLifeCycle
{
    /**
     * Current controller; change it only through setPlayerController so the event wrapper
     * callback, back reference and player stay wired to the same object.
     */
    private IPlayerController controller = null;
    /**
     * Package-private so runnables in this package can reach it; the constructor throws if the
     * factory gives null.
     */
    ILivePlayer livePlayer = null;
    /**
     * Receives events forwarded by PlayerCallbackAdapter.onTrack; while null, those events are
     * dropped.
     */
    private TrackCallback trackCallback = null;

    /**
     * Installed as the player's event listener in initPlayer; its live callback follows the
     * current controller.
     */
    private final EventListenerWrapper eventListenerWrapper = new EventListenerWrapper();
    private PlayerCallbackAdapter playerCallback;

    private ViewGroup playerContainer;

    /**
     * A view built in code has no attrs, so there is nothing to read; the TypedArray is recycled
     * after the read.
     */
    private void readAttributes(Context context, AttributeSet attrs)
    {
        if (null == attrs)
        {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveVideoView);
        if (null == typedArray)
        {
            return;
        }

        typedArray.getInteger(R.styleable.LiveVideoView_live_player, -1);

        typedArray.recycle();
    }

    /**
     * From API 28 lets the host window lay out into the display cutout on short edges; the cast
     * requires the context to be an Activity.
     */
    private void enableDisplayCutout()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams layoutParams = ((Activity)getContext()).getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            ((Activity)getContext()).getWindow().setAttributes(layoutParams);
        }
    }


    public LiveVideoView(Context context)
    {
        this(context, null);
    }

    /**
     * Order matters: playerCallback must exist before registration and initPlayer reads its hash
     * code, and the layout must be inflated before initPlayer looks up qy_video_view.
     */
    public LiveVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(context, attrs);

        playerCallback = new PlayerCallbackAdapter();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zt_live_player_view, this);

        registerPlayerCallback();
        initPlayer();
    }

    /**
     * Links this view to player events: the hash code captured here is the same id passed to
     * createPlayer, so PlayerListenerHolder can match the player's events to this listener.
     */
    private class PlayerCallbackAdapter implements PlayerListenerHolder.TrackListener
    {
        private final int viewHashCode = LiveVideoView.this.hashCode();

        @Override
        public void onTrack(long event, Object object)
        {
            if (trackCallback != null)
            {
                trackCallback.onPlayerEvent(event, object);
            }
        }

        @Override
        public int getHashCode()
        {
            return viewHashCode;
        }
    }

    private void initPlayer()
    {
        // Throws ClassCastException unless the view was created with an Activity context.
        Activity activity = (Activity)getContext();

        playerContainer = findViewById(R.id.qy_video_view);//视频播放view
        int callbackId = playerCallback.getHashCode();

        ILivePlayer player = LivePlayerFactory.getInstance().createPlayer(activity, playerContainer, callbackId);//获取播放器
        livePlayer = player;

        // Failing here aborts construction, so a fully built view always holds a player.
        if (livePlayer == null)
        {
            throw new RuntimeException("LivePlayer Class not exists!");
        }

        player.setLiveEventListener(eventListenerWrapper);
    }

    private void registerPlayerCallback()
    {
        PlayerListenerHolder.register(playerCallback);//注册回调
    }

    public void stopPlayback(boolean switchCdn)//停止播放
    {
        if (livePlayer != null)
        {
            livePlayer.stopPlay(switchCdn);
        }
    }

    public BitRateInfo getCurrentCodeRates()
    {
        if (livePlayer != null)
        {
            return livePlayer.getCurrentCodeRates();
        }
        return null;
    }

    public long getCurrentPosition()
    {
        if (livePlayer != null)
        {
            return livePlayer.getCurrentPosition();
        }
        return -1;
    }

    /**
     * Null when the player or its bitrate info is missing.
     */
    public PlayerRate getCurrentRate()
    {
        if (getCurrentCodeRates() != null)
        {
            return getCurrentCodeRates().getCurrentBitRate();
        }

        return null;
    }

    public PlayerState getCurrentState()
    {
        if (livePlayer != null)
        {
            return livePlayer.getCurrentState();
        }

        return null;
    }

    /**
     * Null unless the current controller also implements ViewStateListener; the delegating setters
     * below use this and silently skip otherwise.
     */
    public ViewStateListener getDefaultController()
    {
        if (controller != null && controller instanceof ViewStateListener)
        {
            return (ViewStateListener) controller;
        }

        return null;
    }

    public int getDispatcherHashCode()
    {
        return playerCallback.getHashCode();
    }

    public long getDuration()
    {
        if (livePlayer != null)
        {
            return livePlayer.getDuration();
        }

        return -1;
    }

    public EventListenerWrapper getEventListenerWrapper()
    {
        return eventListenerWrapper;
    }

    public ILivePlayer getLivePlayer() {
        return livePlayer;
    }

    /**
     * Goes through the controller's player rather than livePlayer; a ViewStateListener controller
     * must also be an AbsControllerView for this cast.
     */
    public PlayerConfig getPlayerConfig()//获取播放配置
    {
        if (getDefaultController() != null && ((AbsControllerView)getDefaultController()).getLivePlayer() != null)
        {
            return ((AbsControllerView)getDefaultController()).getLivePlayer().getPlayerConfig();
        }
        return null;
    }

    public ScreenMode getScreenMode()
    {
        if (controller != null)
        {
            return controller.getScreenMode();
        }
        return ScreenMode.UNKNOWN;
    }

    public boolean isDolbyOn()
    {
        if (livePlayer != null)
        {
            return livePlayer.isDolbyOn();
        }
        return false;
    }

    /**
     * Compares the new orientation with the mode last applied by changeVideoSize: a portrait
     * configuration while landscape resizes at once, a non-portrait one while portrait posts the
     * fullscreen chain. So after setScreenMode(LANDSCAPE) requests rotation, the resulting change
     * lands here and finishes the switch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        if (getContext() == null || !(getContext() instanceof Activity) || newConfig == null)
        {
            return;
        }

        boolean newPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (newPortrait)
        {
            if (screenMode.isLandscape())
            {
                switchToPortrait((Activity)getContext());
            }
        } else
        {
            if (screenMode.isPortrait())
            {
                postFullscreenUi((Activity)getContext());
            }
        }


    }

    /**
     * Inflated or XML children that implement IPlayerController have already become the controller
     * via onViewAdded; only when none did is a DefaultControllerView added, which becomes the
     * controller the same way.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (controller == null)
        {
            addView(new DefaultControllerView(getContext()));//模版播放页面
        }

        // Runs after a controller is guaranteed, so the wrapper is told of inflation with its
        // callback set.
        eventListenerWrapper.onViewInflated();

        enableDisplayCutout();
    }

    public boolean onKeyBack()
    {
        return controller != null && controller.onKeyBack();
    }

    /**
     * Width may not be UNSPECIFIED; a non-exact height is derived as 16:9 from the width, e.g.
     * width 1080 gives round(607.5) = 608. Children are then measured exactly to that size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int viewWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (viewWidthMode == MeasureSpec.UNSPECIFIED)//宽度必须是确定值
        {
            throw new IllegalArgumentException("LiveVideoView must have exact width");
        } else
        {
            if (viewHeightMode != MeasureSpec.EXACTLY)
            {
                viewHeight = Math.round((float)viewWidth * 9.0F / 16.0F);//高度按宽度的9：16计算
            }

            super.measureChildren(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    /**
     * Adding any IPlayerController child replaces the current controller, and the old one is
     * removed from the view.
     */
    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);

        if (child instanceof IPlayerController)
        {
            setPlayerController((IPlayerController)child);
        }
    }

    public void setExtendCallback(ExtendCallback callback)
    {
        if (getDefaultController() != null)
        {
            getDefaultController().setExtendCallback(callback);
        }
    }

    public void setGravityEnable(boolean enable)
    {
        if (getDefaultController() != null)
        {
            getDefaultController().setGravityEnable(enable);
        }
    }

    public void setMute(boolean muted)
    {
        if (livePlayer != null)
        {
            livePlayer.setMute(muted);
        }
    }

    public void setPlayerConfig(PlayerConfig playerConfig)
    {
        if (getDefaultController() != null && ((AbsControllerView)getDefaultController()).getLivePlayer() != null)
        {
            ((AbsControllerView)getDefaultController()).getLivePlayer().setPlayerConfig(playerConfig);
        }
    }

    /**
     * Same-instance calls return early so onViewAdded cannot loop. The old controller is detached
     * first: callback cleared, back reference dropped and view removed. Passing null only
     * detaches.
     */
    public void setPlayerController(IPlayerController newController)
    {
        if (controller == newController)
        {
            return;
        }

        if (controller != null)
        {
            eventListenerWrapper.setLiveCallback((LiveCallback)null);
            controller.clearLiveVideoView(this);
            if (controller instanceof View)
            {
                View v = (View) controller;
                removeView(v);
            }
        }

        controller = newController;

        if (newController != null)
        {
            // Skips addView when called from onViewAdded, where the child already belongs to this
            // view.
            if (controller instanceof View && ((View) controller).getParent() != this)
            {
                addView((View) controller);
            }

            controller.setLiveVideoView(this);
            eventListenerWrapper.setLiveCallback(controller);
            // The player is handed over last, after the controller knows this view and receives
            // events.
            controller.setLivePlayer(livePlayer);
        }
    }

    public void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener onPageChangeListener)
    {
        if (getDefaultController() != null)
        {
            getDefaultController().setPortFullPagerChangeListener(onPageChangeListener);
        }
    }

    /**
     * Read by FullscreenRunnable, switchToPortrait and switchToPortraitFull to decide whether
     * system UI calls are made.
     */
    public void setSystemUiByPlayer(boolean byPlayer)
    {
        systemUiByPlayer = byPlayer;
    }

    /**
     * Stored for PlayerCallbackAdapter and also passed to the default controller, if there is one.
     */
    public void setTrackCallback(TrackCallback trackCallback)
    {
        this.trackCallback = trackCallback;

        if (getDefaultController() != null)
        {
            getDefaultController().setTrackCallback(trackCallback);
        }

    }

    public void pause()//播放暂停
    {
        if (livePlayer != null)
        {
            livePlayer.pause();
        }
    }

    public void refreshPlayer()
    {
        if (livePlayer != null)
        {
            livePlayer.refresh();
        }
    }

    public void resume()
    {
        if (livePlayer != null)
        {
            livePlayer.resume();
        }
    }

    public void startPlay(PlayData2 data, PlayerConfig config)//开始播放
    {
        if (livePlayer == null)
        {
            return;
        }

        // A null config is replaced by the builder's defaults.
        if (config == null)
        {
            config = new PlayerConfig.PlayerConfigBuilder()//创建默认的播放配置
                    .build();
        }
        // The loading mask is shown before the player starts and onPlayDataLoaded follows it, so
        // the controller sees loading then data in that order.
        if (controller != null)
        {
            //在视频准备好之前，展示loading效果
            controller.showMaskLayer(new MaskLoadingBean());//播放器正在加载等待获取播放数据
        }
        livePlayer.startPlay(data, config);//LivePlayer startPlay
        if (controller != null)
        {
            //通知控制层开始播放
            controller.onPlayDataLoaded(data);
        }
    }

    public void addLiveEventListener(LivePlayerListener livePlayerListener)
    {
        eventListenerWrapper.addLiveEventListener(livePlayerListener);
    }

    public void removeLiveEventListener(LivePlayerListener livePlayerListener)
    {
        eventListenerWrapper.removeLiveEventListener(livePlayerListener);
    }

    public void addBusinessEventListener(BusinessEventListener eventListener)
    {
        eventListenerWrapper.addBusinessEventListener(eventListener);
    }
    
    public void addControllerListener(ControlVisibilityListener listener)
    {
        if (controller != null)
        {
            controller.addVisibilityListener(listener);
        }
    }

    /**
     * Width comes from the screen and height is 16:9 of it, e.g. 1080 gives 608. The system UI
     * call is posted so it runs after the resize request.
     */
    private void switchToPortrait(Activity activity)
    {
        int width = CutoutUtil.getScreenWidth(activity);
        int height = Math.round((float)width * 9.0F / 16.0F);//竖屏模式下高度按宽度的9：16来进行转换
        changeVideoSize(ScreenMode.PORTRAIT, width, height);

        if (systemUiByPlayer)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    BitRateUtil.setFullScreen(activity, activity.getWindow(), false);
                }
            });
        }
    }

    /**
     * Posting to the decor view defers the fullscreen work until after the current configuration
     * change has been handled.
     */
    private void postFullscreenUi(final Activity activity)
    {
        activity.getWindow().getDecorView().post(new FullscreenRunnable(this, activity));
    }

    /**
     * Ignored while landscape; otherwise the video fills the full screen width and height without
     * rotating.
     */
    private void switchToPortraitFull(Activity activity)
    {
        if (screenMode.isLandscape())
        {
            return;
        }

        int width = CutoutUtil.getScreenWidth(activity);
        int height = CutoutUtil.getScreenHeight((Context) activity);
        changeVideoSize(ScreenMode.PORTRAIT_FULL, width, height);

        if (!systemUiByPlayer)//系统UI由播放器控制时才设置
        {
            return;
        }

        BitRateUtil.updateSystemUi(activity.getWindow(), false, true);//设置系统UI显示模式
    }

    public void removeControllerListener(ControlVisibilityListener listener)
    {
        if (controller != null)
        {
            controller.removeVisibilityListener(listener);
        }
    }

    public void setControllerValue(int value)
    {
        if (controller != null)
        {
            controller.setValue(value);
        }
    }

    public void removeBusinessEventListener(BusinessEventListener businessEventListener)
    {
        eventListenerWrapper.removeBusinessEventListener(businessEventListener);
    }

    /**
     * Returns before touching screenMode when there is no player, so the mode stays unchanged.
     * Otherwise it records mode and size for updateLayoutParams, resizes the player and this view,
     * and hides the controller only in PIP. getLayoutParams must be non-null, so the view needs a
     * parent first.
     */
    public void changeVideoSize(ScreenMode newMode, int width, int height)//改变视频尺寸
    {
        if (livePlayer == null)
        {
            return;
        }

        screenMode = newMode;

        videoHeight = height;
        videoWidth = width;

        livePlayer.changeVideoSize(width, height, newMode);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        if (controller instanceof ViewStateListener)
        {
            ((ViewStateListener)controller).setVisible(newMode != ScreenMode.PIP);
        }
        if (controller != null)
        {
            controller.onScreenModeChanged(newMode, width, height);
        }
    }

    /**
     * Starts as PORTRAIT and is written only by changeVideoSize, so it reflects the last applied
     * size, not a requested orientation.
     */
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * Package-private so FullscreenRunnable can read it.
     */
    boolean systemUiByPlayer = true;
    /**
     * Last size passed to changeVideoSize; zero until the first call.
     */
    private int videoHeight;
    private int videoWidth;

    public boolean isSystemUiByPlayer()
    {
        return systemUiByPlayer;
    }

    /**
     * Ignored without an Activity context. Landscape only requests rotation from portrait, and
     * sizing happens later in onConfigurationChanged. Portrait from landscape also requests
     * rotation, while portrait from PORTRAIT_FULL resizes directly.
     */
    public void setScreenMode(ScreenMode newScreenMode)
    {
        if (!(getContext() instanceof Activity))
        {
            return;
        } else
        {
            Activity activity = (Activity)getContext();
            if (newScreenMode.isLandscape())
            {
                if (screenMode.isPortrait())
                {
                    // Passes whether the controller's gravity model equals 2 on to
                    // requestOrientation.
                    boolean adjustTop = controller != null && controller.getGravityModel() == 2;
                    BitRateUtil.requestOrientation(activity, true, adjustTop);//切换横屏
                }
            } else if (newScreenMode.isPortraitFull())
            {
                switchToPortraitFull(activity);
            } else if (newScreenMode.isPortrait())
            {
                if (screenMode.isLandscape())
                {
                    BitRateUtil.requestOrientation(activity, false, false);
                } else if (screenMode.isPortraitFull()) {
                    switchToPortrait(activity);
                }

            }
        }
    }

    public void removePlayerStateListener(ScreenChangeListener screenChangeListener)
    {
        if (controller != null)
        {
            controller.removeScreenListener(screenChangeListener);
        }
    }

    public void addPlayerStateListener(ScreenChangeListener screenChangeListener)
    {
        if (controller != null)
        {
            controller.addScreenListener(screenChangeListener);
        }
    }

    /**
     * The controller is updated even when the container or player is missing.
     */
    public void updateLayoutParams(boolean isVideoLandscape, int canvasHeight, int paddingLeft)
    {
        int width;
        int screenWidth;

        if (controller != null)
        {
            controller.updateLayout(isVideoLandscape, canvasHeight);
        }

        if (playerContainer == null || livePlayer == null)
        {
            return;
        }

        // Integer division truncates first: canvasHeight 1080 gives 120*16 = 1920, but 1000 gives
        // 111*16 = 1776.
        screenWidth = canvasHeight / 9 * 16;
        width = videoWidth;
        int height = videoHeight;

        // Landscape video sizes the container to that 16:9 box; otherwise the container matches
        // its parent and the player gets the size stored by changeVideoSize.
        if (isVideoLandscape)
        {
            width = screenWidth;
            height = canvasHeight;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerContainer.getLayoutParams();
        layoutParams.width = isVideoLandscape ? width : FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = isVideoLandscape ? height : FrameLayout.LayoutParams.MATCH_PARENT;

        // The left margin applies in both cases, and the player is always told LANDSCAPE here.
        layoutParams.leftMargin = paddingLeft;
        playerContainer.setLayoutParams(layoutParams);
        livePlayer.changeVideoSize(width, height, ScreenMode.LANDSCAPE);
    }
}
