/*
 * Hosts a live-streaming room screen: it inflates the room layout, hands the player view to a
 * LiveRoomManager and forwards each lifecycle step, key press and full-screen policy to it, while
 * acting as the manager's factory for tab, channel and web-plugin controllers. Room parameters
 * come from the launching Intent or a channel-switch notification and pass through startLiveRoom
 * and setLiveRoom into the manager. Player callbacks drive an inner WatchTimer that measures
 * watching time, and a tracker that turns numeric player events into click pingbacks; a lazily
 * built session id ties the playback reports together. When the network is down at start, the
 * activity listens to EventTracker and retries the room two seconds after certain reload requests.
 */
package com.velreren.zt.live.room.liveroom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.iqiyi.animplayer.AnimView;
import com.iqiyi.animplayer.util.ScaleTypeUtil;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.giftpanel.bean.GiftPresentParam;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.EventTracker;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.TrackCallback;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.player.util.statusbar.StatusBarHelper;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ui.ChatConfigManager;
import com.velreren.zt.live.room.liveroom.achieve.AchieveDetailFragment;
import com.velreren.zt.live.room.liveroom.channel.ChannelController;
import com.velreren.zt.live.room.liveroom.channel.ChannelHelper;
import com.velreren.zt.live.room.liveroom.dialog.BaseNoticeDialog;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.dialog.ZoomableDraweeViewDialog;
import com.velreren.zt.live.room.liveroom.extension.RoomExtension;
import com.velreren.zt.live.room.liveroom.gift.panel.GiftPanelCallback;
import com.velreren.zt.live.room.liveroom.gift.panel.GiftPanelController;
import com.velreren.zt.live.room.liveroom.giftsend.manager.GiftPresentManager;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.liveroom.maskfrags.NotStartMaskFragment;
import com.velreren.zt.live.room.liveroom.maskfrags.WebMaskFragment;
import com.velreren.zt.live.room.liveroom.tab.BottomController;
import com.velreren.zt.live.room.liveroom.tab.TabController;
import com.velreren.zt.live.room.liveroom.tab.h5.WebPopupFragment;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.liveroom.tab.host.HostInfoDialog;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;
import com.velreren.zt.live.room.liveroom.widget.InterceptRelativeLayout;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageUtils;
import com.velreren.zt.live.room.utils.LaunchTimeTracker;
import com.velreren.zt.live.room.utils.StatusBarUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import java.util.Random;

import org.teldetix.video.mode.PlayerRate;

/**
 * Implements RoomCallback so the manager it creates can ask it for controllers, and
 * GiftPanelCallback, NotificationObserver and PlayStateListener so gift panel, channel-switch and
 * reload events reach it. Subclasses can replace the manager through createLiveRoomManager, but
 * onCreate and onResume cast it to SimpleLiveRoomManager, so an override must still return that
 * type.
 */
public class SimpleLiveRoomActivity extends AppCompatActivity implements RoomCallback, FullScreenCallback,
        NotificationCenter.NotificationObserver, EventTracker.PlayStateListener, GiftPanelCallback {
    /**
     * 直播间管理器，控制直播间的所有行为
     */
    protected LiveRoomManager liveRoomManager = null;
    /**
     * 整体画面框架布局
     */
    private InterceptRelativeLayout rootLayout = null;
    /**
     * tab控制器容器，用于管理底部tab区域的视图
     */
    private ViewGroup tabContainer = null;
    /**
     * 频道控制器容器，用于管理频道区域的视图
     */
    private ViewGroup channelContainer = null;
    /**
     * 下方特殊tab的区域，置于下方tab下面
     */
    protected ViewGroup undertabContainer;

    /**
     * Inflated at most once by createWebPluginController; webPluginLayout holds the result and
     * stays null until then, or for good when the stub is absent.
     */
    protected ViewStub webPluginStub = null;
    protected RelativeLayout webPluginLayout = null;

    /**
     * Set to center-crop in onCreate and then handed to the manager's initAnimViews.
     */
    private AnimView mp4AnimView = null;

    /**
     * Passed to the manager on every onResume through initBottomEmptyView.
     */
    private ViewStub bottomEmptyStub = null;
    /**
     * 直播间视频播放控制器
     */
    protected LiveVideoView livePlayer = null;
    private LivePlayerListener playerListener = null;
    private BusinessEventListener businessListener = null;

    private TrackCallback trackCallback = null;

    /**
     * Created on the thread that constructs the activity, so reload runnables run there; onDestroy
     * clears all of its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Only the latest reload attempt is kept; onReloadRequested removes the previous one before
     * posting a new one.
     */
    private Runnable reloadRunnable;
    /**
     * 记住网络状态，便在销毁时移除监听
     */
    boolean networkReady = true;

    /**
     * Built once on the first recharge request and reused afterwards, whereas balanceDialog is
     * rebuilt on every balance confirmation so its buttons act on the current gift.
     */
    private BaseNoticeDialog rechargeDialog;
    private BaseNoticeDialog balanceDialog;
    private GiftPanelController giftPanel;

    /**
     * Computed lazily by getSessionId and never cleared, so every report from this activity
     * instance, across channel switches, shares one id.
     */
    private String sessionId;

    /**
     * Uptime at the latest setLiveRoom call; movieStartDelay is the gap from it to onMovieStart,
     * for example set at 5000 ms and movie start at 6200 ms gives 1200 ms.
     */
    private long startUptime;
    private long movieStartDelay;

    private final WatchTimer watchTimer = new WatchTimer();

    /**
     * Concatenates the user id, live id, the watch timer's start time and a random int, then
     * hashes them with MD5. If first called before the timer starts, the start-time part is 0 and
     * that result is still cached.
     */
    private String getSessionId() {
        if (sessionId == null) {
            String id = "";
            id += LoginHelper.getUserId();
            id += LiveRoomDataManager.getInstance().getLiveId();
            id += watchTimer.getStartTime();
            id += new Random().nextInt();
            sessionId = Md5Utils.md5(id);
        }
        return sessionId;
    }

    /**
     * Called by WatchTimer when buffering begins; sends the current position, Dolby flag and rate
     * description, which is empty when no rate is set.
     */
    private void reportPlayerState() {
        // 联网后才上报播放数据
        if (livePlayer == null || !NetworkUtils.isNetworkAvailable(SimpleLiveRoomActivity.this)) {
            return;
        }
        PlayerRate currentRate = livePlayer.getCurrentRate();
        String description = (currentRate == null) ? "" : currentRate.getDescription();
        Analytics.reportBuffering(getSessionId(), livePlayer.getCurrentPosition(), livePlayer.isDolbyOn(), description);
    }

    /**
     * Called from onMovieStart right after movieStartDelay is set; unlike reportPlayerState it
     * checks neither network nor a null player.
     */
    private void reportMovieStart() {
        PlayerRate currentRate = livePlayer.getCurrentRate();
        String description = (currentRate == null) ? "" : currentRate.getDescription();
        Analytics.reportPlayback(getSessionId(), livePlayer.getCurrentPosition(), livePlayer.isDolbyOn(), description,
                movieStartDelay, LaunchTimeTracker.getLaunchInfo());
    }

    /**
     * Returns UNKNOWN until onCreate has found the player view.
     */
    public PlayerState getPlayerState() {
        LiveVideoView videoView = this.livePlayer;
        if (videoView != null) {
            return videoView.getCurrentState();
        }
        return PlayerState.UNKNOWN;
    }

    public void dismissDialogSheet() {
        DialogSheet.dismissAll();
    }

    /**
     * Multi-vision views are created only when the layout has the anchor frame and the manager is
     * a SimpleLiveRoomManager.
     */
    public void initMultiVisionMgr() {
        //多视角
        FrameLayout flMutilMultiAnchorWrapper = findViewById(R.id.multi_vision_anchor);
        if (flMutilMultiAnchorWrapper != null
                && liveRoomManager instanceof SimpleLiveRoomManager) {
            ((SimpleLiveRoomManager) liveRoomManager).createMultiVisionMgr(flMutilMultiAnchorWrapper);
        }
    }

    /**
     * giftPanel is created in onCreate, so this must not be called earlier.
     */
    public boolean isGiftPanelShowing() {
        return giftPanel.isShowing();
    }

    public boolean isAchieveShowing() {
        return GiftPresentManager.getInstance().isShowing();
    }

    public boolean isVideoLoading() {
        return liveRoomManager.isVideoLoading();
    }

    /**
     * 检查网络，有网络则启动直播间
     */
    public void checkNetworkAndPlay() {
        // Without network the room isn't started here; networkReady false records that this
        // activity registered with EventTracker, so onDestroy knows to unregister, and
        // onReloadRequested can start the room later.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            startLiveRoom(true);
        } else {
            networkReady = false;
            EventTracker.getInstance().addListener(this);
        }
    }

    /**
     * Closes transient UI in turn: dialog sheets, host info dialog, soft keyboard and achievement
     * detail. Fragments are looked up by tag and dismissed only if they have the expected type, so
     * a missing tag does nothing.
     */
    public void dismissOverlays() {
        dismissDialogSheet();
        //隐藏直播间主播信息
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("hostInfoDialog");
        if (fragmentByTag instanceof HostInfoDialog) {
            ((HostInfoDialog) fragmentByTag).dismiss();
        }

        //隐藏软键盘
        try {
            // Any failure while hiding the keyboard is swallowed so the achievement panel below is
            // still dismissed.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            // ignore
        }

        //隐藏成就详情面板
        Fragment achieveFragment = getSupportFragmentManager().findFragmentByTag("AchieveDetailFragment");
        if (achieveFragment instanceof AchieveDetailFragment) {
            ((AchieveDetailFragment) achieveFragment).dismiss();
        }
    }

    /**
     * Shows the not-started mask in the fragment container, forces portrait and turns off the
     * player's gravity handling; hideNotStartMask turns gravity back on.
     */
    public void showNotStartMask() {
        NotStartMaskFragment.newInstance().showIn(getSupportFragmentManager(), R.id.container_fragment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        livePlayer.setGravityEnable(false);
    }

    @Override
    public void hideBottomBar() {
        // Does nothing while the manager or its bottom controller doesn't exist yet.
        if (liveRoomManager != null && liveRoomManager.getBottomController() != null) {
            liveRoomManager.getBottomController().setExpanded(false, false);
        }
    }

    @Override
    public ChatConfigManager getChatDisplayMode() {
        return ChatConfigManager.getInstance();
    }

    @Override
    public void didReceivedNotification(int what, Map<String, Object> args) {
        // Only the channel-switch id is handled, which is also the only id this activity registers
        // for; the ChannelInfo sits under the single-parameter key and a missing one is ignored.
        if (what == R.id.NID_MULTI_CHANNEL_SWITCHED) {
            ChannelInfo channelInfo = (ChannelInfo) args.get("notification_center_args_single_parameter");
            if (channelInfo != null) {
                // Studio and partner ids are turned into strings because setLiveRoom takes string
                // ids.
                switchChannel(String.valueOf(channelInfo.getStudioId()), String.valueOf(channelInfo.getPartnerId()), channelInfo.getLiveTrackId());
            }
        }
    }

    public void showBottomTips(String message) {
        liveRoomManager.showBottomTips(message);
    }

    @Override
    public void finish() {
        // Reports watching time and releases the manager and gift panel before finishing. Because
        // reportWatchTime resets the timer, the later call from onDestroy finds it not timing and
        // reports nothing twice.
        watchTimer.reportWatchTime();
        liveRoomManager.onActivityDestroy();
        giftPanel.release();
        super.finish();
    }

    @Override
    public void fullScreenInteractionPolicy(boolean isFullScreenMode, int controllerHeight, int sliderY) {
        if (liveRoomManager != null) {
            liveRoomManager.fullScreenInteractionPolicy(isFullScreenMode, controllerHeight, sliderY);
        }
    }

    public void showWebMask(String url) {
        WebMaskFragment.createWithUrl(url, true, ViewUtils2.getTheme().getBgColor1()).showIn(getSupportFragmentManager(), R.id.container_fragment);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        livePlayer.setGravityEnable(false);
    }

    /**
     * Reads room parameters from the current Intent's extras, which onNewIntent replaces first;
     * with no extras nothing happens. tv_id becomes the live id, 0 when missing or not numeric,
     * and the room id is parsed the same way for ChannelHelper.
     */
    protected void startLiveRoom(boolean needResume) {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (liveRoomManager != null) {
            // The video type is set before setLiveRoom hands the room to the manager.
            liveRoomManager.setVideoType(extras.getString("video_type"));
        }
        long current = NumberUtils.parseLong(extras.getString("tv_id"), 0L);
        String roomId = extras.getString("room_id");
        String trackId = extras.getString("track_id");
        setLiveRoom(roomId,
                extras.getString("partner_id"),
                trackId,
                current,
                needResume);
        // ChannelHelper is updated even when setLiveRoom skipped the room for an empty room or
        // partner id.
        ChannelHelper.setCurrentChannel(NumberUtils.parseLong(roomId, 0L), trackId);
    }

    public boolean isKeyboardShowing() {
        return liveRoomManager.isKeyboardShowing();
    }

    public void setMute(boolean isMute) {
        liveRoomManager.setMute(isMute);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //activity创建时，加载创建的布局文件
        super.onCreate(savedInstanceState);
        // Where immersive mode is supported, the status bar gets color 0 and the layout extends
        // under it.
        if (!StatusBarUtils.isImmersiveUnsupported(this)) {
            View decorView = getWindow().getDecorView();
            StatusBarHelper.setColor(this.getWindow(), 0);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // First launch mark; LaunchTimeTracker reports only after focus time and movie start time
        // are also set.
        LaunchTimeTracker.setCreateTime(System.currentTimeMillis());
        setContentView(R.layout.zt_activity_live_room);

        rootLayout = findViewById(R.id.rl_room_root);
        //初始化视频播放器控件
        livePlayer = findViewById(R.id.live_player);

        // 初始化布局
        tabContainer = findViewById(R.id.tab_ctrl_ly);
        channelContainer = findViewById(R.id.channel_ly);
        undertabContainer = findViewById(R.id.undertab_ly);
        bottomEmptyStub = findViewById(R.id.bottom_empty_vst);
        webPluginStub = findViewById(R.id.web_plugin_vst);
        mp4AnimView = findViewById(R.id.mp4_anim_view);
        mp4AnimView.setScaleType(ScaleTypeUtil.ScaleType.CENTER_CROP);
        // The manager comes from the overridable factory and is cast right away, so a factory
        // returning another LiveRoomManager type throws ClassCastException here.
        liveRoomManager = createLiveRoomManager(livePlayer);
        ((SimpleLiveRoomManager) liveRoomManager).setIRetryListener(new ReloadLiveRoomInfoListener() {
            //点击重试按钮后，重新请求视频
            @Override
            public void onReload() {
                startLiveRoom(true);

            }
        });
        // The manager gets onActivityCreate and its anim views before checkNetworkAndPlay can
        // start the room.
        liveRoomManager.onActivityCreate();
        ((SimpleLiveRoomManager) liveRoomManager).initAnimViews(mp4AnimView);
        //检测网络，并开始播放
        checkNetworkAndPlay();

        // Listeners feed WatchTimer and analytics; setupPlayerListeners returns at once for a null
        // player.
        setupPlayerListeners(livePlayer);
        giftPanel = new GiftPanelController(this);
        giftPanel.setCallback(this);
        giftPanel.init();

        // 直播间初始化多视角
        initMultiVisionMgr();
        // Registered here and removed in onDestroy; the vote processor attachment is paired the
        // same way.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_CHANNEL_SWITCHED);
        InteractVoteProcessor.getInstance().attachActivity(this);
        ImageUtils.preload(this, "http://www.iqiyipic.com/iqiyi_cp/5.4.0/zt_interact_pic_vote_bg_anim.webp");

        rootLayout.setInterceptListener(new InterceptRelativeLayout.TouchInterceptListener() {
            /**
             * 在播放器区域按下时，若底部面板处于展开状态，则收起面板并消费该事件
             */
            @Override
            public boolean intercept(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Only presses above the player's bottom edge are considered; getBottom is in
                    // the player's parent coordinates, while presses lower down pass through.
                    if (event.getY() < livePlayer.getBottom()) {
                        if (liveRoomManager != null) {
                            BottomController controller = liveRoomManager.getBottomController();
                            if (controller != null && controller.isShowing() && controller.isExpanded()) {
                                controller.setExpanded(false, true);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Reports any time still unreported when the activity is destroyed without finish().
        watchTimer.reportWatchTime();
        super.onDestroy();
        // Drops a pending reload so startLiveRoom can't run after destruction.
        handler.removeCallbacksAndMessages(null);
        // Unregisters only when checkNetworkAndPlay registered and onReloadRequested hasn't
        // already removed the listener.
        if (!networkReady) {
            EventTracker.getInstance().removeListener(this);
        }
        liveRoomManager.onActivityDestroy();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_CHANNEL_SWITCHED);
        InteractVoteProcessor.getInstance().detachActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, so the manager alone decides every key, including back.
        return liveRoomManager.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes startLiveRoom read the new extras; needResume false resets launch
        // tracking and lets the manager take the new room through onNewIntent.
        setIntent(intent);
        startLiveRoom(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        liveRoomManager.onActivityPause();
        // hashCode identifies this room's player to observers, the same id given to
        // setLiveRoomInfo.
        NotificationCenter.getInstance().postNotification(R.id.NID_LIFECYCLE_PAUSE, hashCode());

    }

    @Override
    protected void onResume() {
        super.onResume();
        liveRoomManager.onActivityResume();
        ((SimpleLiveRoomManager) liveRoomManager).initBottomEmptyView(bottomEmptyStub);
        NotificationCenter.getInstance().postNotification(R.id.NID_LIFECYCLE_RESUME, hashCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        liveRoomManager.onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        liveRoomManager.onActivityStop();
        // Once the room leaves the foreground, reported is forced true so later focus or
        // movie-start events send no launch-time report.
        LaunchTimeTracker.reset();
        LaunchTimeTracker.reported = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LaunchTimeTracker.setFocusTime(System.currentTimeMillis());
            // The launch time is sent once, by whichever of window focus and movie start happens
            // second; both paths set reported afterwards.
            if (!LaunchTimeTracker.reported && LaunchTimeTracker.getMovieStartTime() > 0) {
                LaunchTimeTracker.report();
                LaunchTimeTracker.reported = true;
            }
        }
    }

    public void resetMasks() {
        hideWebMask();
        hideNotStartMask();
    }

    public void hideNotStartMask() {
        NotStartMaskFragment fragment = NotStartMaskFragment.findInstance(getSupportFragmentManager());
        // Gravity is re-enabled only when a mask fragment was actually found and removed.
        if (fragment != null) {
            fragment.removeFrom(getSupportFragmentManager());
            livePlayer.setGravityEnable(true);
        }
    }

    public void hideWebMask() {
        WebMaskFragment fragment = WebMaskFragment.findInstance(getSupportFragmentManager());
        if (fragment != null) {
            fragment.removeFrom(getSupportFragmentManager());
            livePlayer.setGravityEnable(true);
        }
    }

    public void resumeLiveRoomPlay() {
        if (liveRoomManager != null) {
            long liveId = LiveRoomDataManager.getInstance().getLiveId();
            // A live id of 0 means no live room has been set, so nothing is played.
            if (liveId != 0) {
                liveRoomManager.doPlay(liveId);
            }
        }
    }

    public boolean isAdPlaying() {
        return liveRoomManager.isAdPlaying();
    }

    public GiftPanelController getGiftPanel() {
        return giftPanel;
    }

    public HostFragment getHostFragment() {
        return liveRoomManager.getHostFragment();
    }

    @Override
    public WebPluginController createWebPluginController(LiveRoomInfo info) {
        // A ViewStub can be inflated only once, so the inflated layout is cached; each call still
        // returns a new WebPluginController on it, or null when the stub is missing.
        if (webPluginLayout == null && webPluginStub != null) {
            webPluginLayout = (RelativeLayout) webPluginStub.inflate();
        }
        if (webPluginLayout != null) {
            return new WebPluginController(this, webPluginLayout);
        }
        return null;
    }

    @Override
    public TabController createTabController(LiveRoomInfo info) {
        return new TabController(this, tabContainer, liveRoomManager);
    }

    @Override
    public RoomExtension createRoomExtension(LiveRoomInfo liveRoomInfo) {
        return null;
    }

    /**
     * 创建直播间管理对象
     *
     * @param playerView 播放器
     * @return 管理对象
     */
    protected LiveRoomManager createLiveRoomManager(LiveVideoView playerView) {
        // Default factory; this activity is passed both as the context and as the RoomCallback.
        return new SimpleLiveRoomManager(this, playerView, this);
    }

    @Override
    public void onRoomInfoReady(LiveRoomInfo liveRoomInfo, boolean dataChanged) {
    }

    @Override
    public ChannelController createChannelController(LiveRoomInfo info) {
        return new ChannelHelper(this, channelContainer);
    }

    /**
     * Uses live id -1 and needResume false, so launch tracking is reset and manager.onNewIntent
     * runs for the new channel.
     */
    private void switchChannel(String roomId, String partnerId, String trackId) {
        setLiveRoom(roomId,
                partnerId,
                trackId,
                -1L,
                false);
    }

    @Override
    public void showCommonDialog(CommonDialogType which, Object arg) {
        if (which == CommonDialogType.RECHARGE) {
            if (rechargeDialog == null) {
                BaseNoticeDialog.Builder dialogBuilder = new BaseNoticeDialog.Builder();
                dialogBuilder.setMessage(getResources().getString(R.string.ask_to_recharge));
                dialogBuilder.setLeftText(getResources().getString(R.string.cancel));
                dialogBuilder.setRightText(getResources().getString(R.string.to_recharge));
                dialogBuilder.setDimAmount(0.6f);
                dialogBuilder.setLeftCallback(new BaseNoticeDialog.ButtonCallback() {
                    @Override
                    public boolean onConfirm() {
                        Analytics.sendClick("lack_reminder", "cancel");
                        return true;
                    }
                });
                dialogBuilder.setRightCallback(new BaseNoticeDialog.ButtonCallback() {
                    @Override
                    public boolean onConfirm() {
                        LoginHelper.openCashier(SimpleLiveRoomActivity.this,
                                new QLPayConfig(QLPayConfig.CashierType.COMMON_QD));
                        Analytics.sendClick("lack_reminder", "recharge");
                        return true;
                    }
                });
                rechargeDialog = dialogBuilder.build();
            }
            // getDialog is null until the fragment is first shown, so the first request always
            // shows; later ones show only if it isn't already on screen, and each showing is
            // tracked.
            if (rechargeDialog.getDialog() == null || !rechargeDialog.getDialog().isShowing()) {
                rechargeDialog.show(getSupportFragmentManager(), "mReChargeDialog");
                Analytics.track("lack_reminder");
            }

        } else if (which == CommonDialogType.BALANCECONFIRM) {
            // A null arg shows nothing; a non-null one must be a GiftPresentParam or the cast
            // throws.
            if (arg != null) {
                final GiftPresentParam giftParam = (GiftPresentParam) arg;
                String content = getResources().getString(R.string.balance_confirm_content);
                // A balance dialog already on screen is closed and replaced so the new buttons
                // refer to this giftParam.
                if (balanceDialog != null && balanceDialog.isShowing()) {
                    balanceDialog.dismiss();
                }
                BaseNoticeDialog.Builder dialogBuilder = new BaseNoticeDialog.Builder();
                // The param's error message, when non-empty, replaces the default confirmation
                // text.
                dialogBuilder.setMessage(!NumberUtils.isEmpty(giftParam.getErrorMsg()) ? giftParam.getErrorMsg() : content);
                dialogBuilder.setLeftText(getResources().getString(R.string.cancel));
                dialogBuilder.setRightText(getResources().getString(R.string.expense_now));
                dialogBuilder.setDimAmount(0.6f);
                dialogBuilder.setLeftCallback(new BaseNoticeDialog.ButtonCallback() {
                    @Override
                    public boolean onConfirm() {
                        GiftPresentManager.getInstance().cancelPresent();
                        return true;
                    }
                });
                dialogBuilder.setRightCallback(new BaseNoticeDialog.ButtonCallback() {
                    @Override
                    public boolean onConfirm() {
                        // Confirming sends the gift with the param's gift id, count and star id.
                        GiftPresentManager.getInstance().presentGift(giftParam.getGiftId(),
                                giftParam.getGiftNum(), giftParam.getStarId(), 1);
                        return true;
                    }
                });
                balanceDialog = dialogBuilder.build();
            }
            if (balanceDialog != null) {
                balanceDialog.show(getSupportFragmentManager(), "mBalanceConfirm");
            }

        }

    }

    /**
     * 设置播放器监听器
     */
    private void setupPlayerListeners(LiveVideoView livePlayer) {
        if (livePlayer == null) {
            return;
        }
        playerListener = new LivePlayerListener.PlayerListener() {
            // Position at seek start, or -1 when no seek is open; onPrepared clears it, so a
            // seek-complete without a matching begin after prepare sends nothing.
            private long seekPosition;

            @Override
            public void onError(PlayerErrorInfo error) {
                super.onError(error);
            }

            @Override
            public void onBufferingUpdate(boolean buffering) {
                // Buffering closes the current watch interval and its end opens a new one; see
                // WatchTimer.onBufferingChanged.
                watchTimer.onBufferingChanged(buffering);
            }

            @Override
            public void onPaused() {
                watchTimer.pause();
            }

            @Override
            public void onPlaying() {
                watchTimer.resume();
            }

            @Override
            public void onPrepared() {
                super.onPrepared();
                seekPosition = -1;
            }

            @Override
            public void onSeekBegin() {
                super.onSeekBegin();
                seekPosition = SimpleLiveRoomActivity.this.livePlayer.getCurrentPosition();
            }

            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                // Sends the from and to positions once per seek, then clears the mark.
                if (seekPosition >= 0) {
                    Analytics.PingbackBuilder2 b = new Analytics.PingbackBuilder2("progress_bar");
                    b.setFrom(String.valueOf(seekPosition));
                    b.setTo(String.valueOf(SimpleLiveRoomActivity.this.livePlayer.getCurrentPosition()));
                    Analytics.send(b.build());
                    seekPosition = -1;
                }
            }

            @Override
            public void onRateChanged(boolean changed, PlayerRate preRate, PlayerRate currentRate) {
                // On a real change, reports old and new rate, then closes the watch segment under
                // the old rate's label so the time counts toward the rate it was watched at.
                if (changed) {
                    Analytics.PingbackBuilder2 b = new Analytics.PingbackBuilder2("code_stream");
                    b.setFrom(preRate == null ? "" : preRate.getDescription());
                    b.setSeat(currentRate == null ? "" : currentRate.getDescription());
                    Analytics.send(b.build());
                    watchTimer.reportSegment(preRate == null ? "" : preRate.getDescription());
                }
            }
        };
        businessListener = new BusinessEventListener.MovieStartListener() {
            @Override
            public void onMovieStart() {
                // Starting the timer here is what makes WatchTimer.isTiming true; buffering, pause
                // and report calls before this do nothing.
                watchTimer.start();
                //上报电影开始的时间
                movieStartDelay = SystemClock.uptimeMillis() - startUptime;
                LaunchTimeTracker.setMovieStartTime(System.currentTimeMillis());
                // Sends the launch time here if focus already arrived; otherwise
                // onWindowFocusChanged sends it.
                if (!LaunchTimeTracker.reported && LaunchTimeTracker.getFocusTime() > 0) {
                    LaunchTimeTracker.report();
                    LaunchTimeTracker.reported = true;
                }
                reportMovieStart();
            }
        };
        trackCallback = new PlayerEventTracker();
        livePlayer.addLiveEventListener(playerListener);
        livePlayer.addBusinessEventListener(businessListener);
        livePlayer.setTrackCallback(trackCallback);
    }

    /**
     * Null or empty URLs are ignored; the dialog is told whether the room is in landscape screen
     * mode.
     */
    public void showZoomableImage(String imageUrl, boolean canZoom) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ZoomableDraweeViewDialog dialog = ZoomableDraweeViewDialog.newInstance(imageUrl,
                LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE, canZoom);
        dialog.show(getSupportFragmentManager(), "zoomable_drawee_view");
    }

    public void showH5Popup(String url, int position) {
        WebPopupFragment popup = WebPopupFragment.newInstance(url, true);
        popup.setHeight(LiveRoomDataManager.getInstance().getPanelHeight());
        // Closing dismisses with state loss allowed, so a close after state has been saved doesn't
        // throw.
        popup.setCloseListener(new WebPopupFragment.CloseListener() {
            @Override
            public void onClose(WebPopupFragment fragment) {
                fragment.dismissAllowingStateLoss();
            }
        });
        popup.show(getSupportFragmentManager(), "_POPUP_H5_");
    }

    public void setVisionMode(int visionMode, boolean isShare) {
        // Only a SimpleLiveRoomManager supports vision changes; with any other manager nothing
        // happens.
        if (liveRoomManager instanceof SimpleLiveRoomManager) {
            ((SimpleLiveRoomManager) liveRoomManager).changeVision(visionMode, isShare);
        }
    }

    /**
     * 设置直播间房间信息
     */
    private void setLiveRoom(String roomId, String partnerId, String trackId, long liveId, boolean needResume) {
        // Both room and partner id are required; otherwise the call does nothing at all, not even
        // resetting startUptime.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(partnerId)) {
            if (!needResume) {
                LaunchTimeTracker.reset();
                LaunchTimeTracker.reported = true;
            }
            startUptime = SystemClock.uptimeMillis();

            //其中hashCode， 代表此直播间的播放器唯一标志码
            liveRoomManager.setLiveRoomInfo(hashCode(), roomId, partnerId, trackId, liveId);

            //开始播放
            if (!needResume) {
                liveRoomManager.onNewIntent();
            }

        }
    }

    /**
     * Playback report for a watch segment: event label, rate description and accumulated watch
     * time in ms, under the shared session id.
     */
    private void reportPlayerEvent(String event, String rate) {
        Analytics.reportPlayback(getSessionId(),
                livePlayer.getCurrentPosition(), livePlayer.isDolbyOn(), rate,
                watchTimer.getAccumulatedTime(), event);
    }

    /**
     * 跳转至主播页面
     */
    public void navigateToHost(HostMsgData.HostMsg hostMsg, boolean isSmallScreen) {
        liveRoomManager.navigateToHostFragment(hostMsg, isSmallScreen);
    }

    /**
     * Maps numeric player event types to click pingbacks on the player page; unknown types and
     * payloads of the wrong type are dropped.
     */
    private class PlayerEventTracker implements TrackCallback {
        @Override
        public void onPlayerEvent(long type, Object payload) {
            if (type == 32L) {
                // Inside this class, reportPlayerEvent resolves to the one-argument click helper
                // below, not the activity's two-argument playback report.
                reportPlayerEvent("code_stream");
            } else if (type == 1L) {
                reportPlayerEvent("return");
            } else if (type == 16L) {
                String sync = toStringOrNull(payload);
                if (TextUtils.equals(sync, "refresh")) {
                    reportPlayerEvent("refresh");
                } else if (TextUtils.equals(sync, "sync")) {
                    reportPlayerEvent("tolatest");
                }
            } else if (type == 128L) {
                reportPlayerEvent("lock_screen");
            } else if (type == 2L) {
                // A Boolean payload picks the label, true giving replay and false giving pause;
                // any other payload is dropped.
                Boolean pause = toBooleanOrNull(payload);
                if (pause == null) {
                    return;
                }
                if (pause) {
                    reportPlayerEvent("replay");
                } else {
                    reportPlayerEvent("pause");
                }
            } else if (type == 2048L) {
                // Only a payload equal to 1 sends the half-screen switch pingback; a non-Integer
                // payload maps to -1 and is ignored.
                int screenMode = toIntOrDefault(payload);
                if (screenMode == 1) {
                    Analytics.PingbackBuilder2 b = new Analytics.PingbackBuilder2();
                    b.setSeat("switch_screen");
                    b.setBlock("half_screen");
                    b.setPage("player");
                    Analytics.send(b.build());
                }
            } else if (type == 4096L) {
                reportPlayerEvent("free_traffic");
            }
        }

        private void reportPlayerEvent(String interactType) {
            Analytics.sendClick("player", interactType);
        }

        private Boolean toBooleanOrNull(Object obj) {
            // instanceof is already false for null, so these helpers return null or -1 for both
            // null and wrongly typed payloads.
            if (obj != null && obj instanceof Boolean) {
                return (Boolean) obj;
            }
            return null;
        }

        private String toStringOrNull(Object obj) {
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
            return null;
        }

        private int toIntOrDefault(Object obj) {
            if (obj != null && obj instanceof Integer) {
                return (Integer) obj;
            }
            return -1;
        }
    }

    /**
     * 记录用户观看时间
     */
    private class WatchTimer {
        /**
         * startTime is wall-clock time at movie start, 0 when not started; resumeTime is uptime at
         * the last markResumed; accumulatedTime sums closed intervals in ms; counting is true
         * while an interval is open.
         */
        private long startTime;
        private long accumulatedTime;
        private long resumeTime;
        private boolean counting = false;

        /**
         * Remembers an ongoing buffering so repeated buffering-start callbacks close the interval
         * and report only once.
         */
        private boolean buffering = false;

        void onBufferingChanged(boolean buffering) {
            // Ignored until start; a buffering end reopens an interval whether or not a buffering
            // start was recorded.
            if (!isTiming()) {
                return;
            }
            if (buffering) {
                if (this.buffering) {
                    return;
                }
                accumulate();
                reportPlayerState();
            } else {
                markResumed();
            }
            this.buffering = buffering;
        }

        long getStartTime() {
            return startTime;
        }

        long getAccumulatedTime() {
            return accumulatedTime;
        }

        boolean isTiming() {
            // Both stamps must be set; reset zeroes them, so the timer stays inactive until the
            // next start.
            return startTime > 0 && resumeTime > 0;
        }

        void start() {
            startTime = System.currentTimeMillis();
            markResumed();
        }

        void markResumed() {
            // No interval opens before start has set startTime.
            if (startTime > 0) {
                resumeTime = SystemClock.uptimeMillis();
                counting = true;
            }
        }

        void pause() {
            accumulate();
        }

        void resume() {
            markResumed();
        }

        void reset() {
            startTime = 0L;
            accumulatedTime = 0L;
            resumeTime = 0L;
        }

        void resetAccumulated() {
            accumulatedTime = 0L;
        }

        /**
         * Adds the time since the last markResumed to the total. Each interval is added only once;
         * a later accumulate adds nothing until markResumed opens a new one. For example, resumed at
         * uptime 10000 and paused at 25000 adds 15000 ms.
         */
        void accumulate() {
            if (!isTiming() || !counting) {
                return;
            }
            accumulatedTime += (SystemClock.uptimeMillis() - resumeTime);
            counting = false;
        }

        void reportWatchTime() {
            // Needs a running timer and loaded room info; it closes the open interval, sends the
            // total with the current rate, then resets, so repeated calls send nothing until the
            // next start.
            if (!isTiming() || LiveRoomDataManager.getInstance().getLiveRoomInfo() == null) {
                return;
            }
            accumulate();
            String desc = "";
            PlayerRate rate = livePlayer.getCurrentRate();
            if (rate != null) {
                desc = rate.getDescription();
            }
            reportPlayerEvent("live_room", desc);
            reset();
        }

        /**
         * Closes the current interval, reports it under the previous rate, then opens a new
         * interval and clears the total so the next report covers only the new rate; for example
         * 40000 ms watched before a rate change is sent and counting restarts from 0.
         */
        void reportSegment(String preRate) {
            accumulate();
            reportPlayerEvent("live_room", preRate);
            markResumed();
            resetAccumulated();
        }
    }

    @Override
    public void onReloadRequested(int reason, int errorCode) {
        // Only error codes 1 and 2 are acted on. If the manager needs no reload, the activity
        // stops listening and marks the network ready; otherwise startLiveRoom(true) is scheduled
        // 2000 ms later, replacing any pending attempt, and skipped if the network is still down
        // then.
        if (errorCode == 1 || errorCode == 2) {
            if (!((SimpleLiveRoomManager) liveRoomManager).isNeedReloadLiveRoom()) {
                EventTracker.getInstance().removeListener(SimpleLiveRoomActivity.this);
                networkReady = true;
                return;
            }
            handler.removeCallbacks(reloadRunnable);
            reloadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                        return;
                    }
                    startLiveRoom(true);
                }
            };
            handler.postDelayed(reloadRunnable, 2000L);
        }
    }

}
