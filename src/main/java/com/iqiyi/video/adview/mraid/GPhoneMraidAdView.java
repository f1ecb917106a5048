/*
 * Runs a phone-screen MRAID ad overlay. It binds the ad layout's controls, hosts a QYMraidView web
 * view in a container, and connects the player context, the ad event listener and the ad event and
 * pingback calls. showMraidView makes the overlay visible, sets up the controls from the player's
 * ad UI strategy, loads the ad page and arms a timeout message; the page's load-completion or
 * load-failure callback cancels that message and reports the result. Orientation and video-size
 * changes re-add the web view with either 16:9 or full-size layout params and recompute the
 * padding of the top and bottom bars. hideMraidView and release tear down the web view and pending
 * messages, and a later showMraidView builds a new web view.
 */
package com.iqiyi.video.adview.mraid;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.AdStatistics;
import com.iqiyi.video.adview.statistics.AdStatisticsImpl;
import com.iqiyi.video.qyplayersdk.adapter.VipPayAdapter;
import com.iqiyi.video.qyplayersdk.cupid.AdEventListener;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidAdDeliver;
import com.iqiyi.video.qyplayersdk.cupid.observer.AdViewObservable;
import com.iqiyi.video.qyplayersdk.cupid.util.AdClickHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.AdPlayerUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.AdUrlOpener;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.view.IMraidAdView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.AdMuteUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.navbar.NavBarAdapter;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils2;

import java.lang.ref.WeakReference;

import com.iqiyi.passportsdk.model.AppContextHolder;
import org.teldetix.video.network.NetworkUtils;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * m-raid（手机）
 */
public class GPhoneMraidAdView implements IMraidAdView {
    private Context context;
    private PlayerContext playerControl;
    private AdEventListener adEventListener;
    private AdViewObservable adListener;
    private AdStatistics adStatistics;
    /**
     * Root of the ad layout: every control is looked up inside it, and showMraidView and
     * hideMraidView toggle its visibility.
     */
    private final View adView;
    private RelativeLayout mraidContainer;
    // 全屏广告顶部区域的布局
    private RelativeLayout topAreaLayout;
    // 全屏广告底部的布局区域
    private RelativeLayout bottomAreaLayout;
    private TextView playButton;
    private TextView muteButton;
    private TextView countDownText;
    private TextView landscapeButton;
    private LinearLayout skipInfoArea;
    private TextView skipText;
    private QYMraidView mraidView;
    private RelativeLayout embeddedViewContainer;
    private TextView backButton;
    /**
     * Set by showMraidView and read by the timeout handler and the load callbacks' monitor JSON,
     * so a timeout reports the ad that was shown last.
     */
    private int adId;
    private String adUrl;
    /**
     * Overwritten with the duration passed to showMraidView; the render timeout fires
     * MRAID_RENDER_TIMEOUT_MS_OFF earlier, so 5000 gives a 3000 ms wait.
     */
    private long adDurationMs = 5000; // mraid的超时时长
    /**
     * True from showMraidView until hideMraidView; while it is false, changeVideoSize only records
     * the new orientation.
     */
    private boolean isAdActive = false;
    private boolean isLandscape;
    private Handler timeoutHandler;
    private boolean hasCutout = false;
    private boolean hasNavBar = false;
    /**
     * Mirrors the user's mute choice; it is read when the ad UI is refreshed and flipped by the
     * mute button.
     */
    private boolean isMuted;
    /**
     * Computed in showMraidView from the play data; it hides the back and landscape buttons for
     * live ads.
     */
    private boolean isLiveAd = false;
    /**
     * Stays -1 until bindViews reads the real status bar height, which updateTopAreaPadding then
     * uses as the cutout or nav bar inset.
     */
    private int statusBarHeight = -1;
    private int basePadding = PlayerTools.dip2px(8);
    private int viewPortrait = 1; // 播放器视图方向
    private int videoResourceMode = 0;  // 视频源类型。1 纵向视频源.

    /**
     * Field initializers, including mainHandler and playRunnable, run before this body, so
     * createMraidAdView can use them; timeoutHandler is created afterwards, and in this class only
     * loadMraidAd posts to it.
     */
    public GPhoneMraidAdView(
            @NonNull Context context,
            @NonNull View adView,
            @NonNull PlayerContext playerControl,
            @NonNull AdEventListener adEventListener,
            boolean isLandscape,
            int viewPortrait,
            int videoResourceMode) {
        this.context = context;
        this.adView = adView;
        this.playerControl = playerControl;
        this.adEventListener = adEventListener;
        this.adStatistics = new AdStatisticsImpl();

        this.isLandscape = isLandscape;
        this.viewPortrait = viewPortrait;
        this.videoResourceMode = videoResourceMode;

        // Builds the web view and binds the controls now, but leaves adView hidden until
        // showMraidView.
        createMraidAdView();
        timeoutHandler = new MraidHandler(this);
    }

    /**
     * 读取静音状态，广告配置不允许读取时返回false
     * @return 静音状态
     */
    private boolean resolveMuteState() {
        // The stored mute flag is the starting value; the ad config can only force it off, never
        // on.
        boolean isMuted = AdMuteUtils.isMuted(context);

        if (playerControl != null) {
            QYPlayerADConfig adConfig = playerControl.getAdConfig();
            if (adConfig != null) {
                if (!adConfig.readAdMuteOperation()) {
                    isMuted = false;
                }
            }
        }
        return isMuted;
    }

    private void loadMraidAd() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " loadMraidAd");
        mraidView.loadAdPage(this.adId, this.adUrl);
        if (timeoutHandler != null) {
            // Arms the render timeout: unless a load callback removes this message first,
            // MraidHandler reports a load failure. With a duration of 5000 the delay is 3000 ms;
            // below 2000 the delay is negative, which Handler treats as zero.
            timeoutHandler.sendEmptyMessageDelayed(MRAID_TIMEOUT_WHAT, adDurationMs - MRAID_RENDER_TIMEOUT_MS_OFF);
        }
    }

    /**
     * 更新跳转区域的相关信息
     */
    private void updateSkipText() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " setAdSkipTxt");
        // Strategy 1 is treated as VIP: the skip text is blanked and no click listener is
        // installed here, so any listener set earlier stays in place.
        boolean isVip = 1 == playerControl.getAdUiStrategy();
        if (isVip) {
            skipText.setText("");
        } else if (null != skipText){
            skipText.setText(R.string.player_ad_skip);
            skipInfoArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerLog.log(TAG, "{GPhoneMraidAdView}", " click adSkipText. go to gold vip buy");
                    // With no network the click does nothing, so neither the cashier page nor the
                    // skip event and pingback fire.
                    if (NetworkStatus.OFF == NetworkUtils.getNetworkStatus(AppContextHolder.appContext)) {
                        return;
                    }

                    PlayerInfo playerInfo = playerControl.getPlayerInfo();
                    String vipCashierPingback = PlayerInfoUtils.getCd(playerInfo);
                    // Opens the VIP cashier with fixed identifier strings and the page's cd value
                    // as pingback data, then reports the skip-button click as an ad event and as a
                    // click pingback.
                    VipPayAdapter.toVipCashier("a0226bd958843452", "lyfeh7jy54ogokdz",
                            vipCashierPingback, "P-VIP-0003",
                            "a3aa77e4bb08fdd9", new Object[0]);
                    Cupid.onAdEvent(adId, AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
                    adStatistics.sendClickPingback(ScreenUtils2.getScreenOrientation(context), 2);
                }
            });
        }
    }

    /**
     * 更新几个按钮区域（至少上下2块区域）的padding
     */
    private void updateTopAreaPadding() {
        // 按刘海屏 > 导航栏 > 默认顶部间隙的优先级设置间隔
        if (topAreaLayout == null || bottomAreaLayout == null) {
            // Both bars must be bound; before bindViews they are null and no padding is applied.
            return;
        }

        // Example: in a landscape-style view with a cutout while the player is portrait, only the
        // top is padded, by statusBarHeight. On a nav-bar device in landscape, the top gets
        // basePadding and both sides get statusBarHeight so the controls clear the bar.
        if (CupidAdUtils.isLandscapeView(viewPortrait)) {
            if (hasCutout && !isLandscape) {
                // 有刘海屏
                topAreaLayout.setPadding(0, statusBarHeight, 0, 0);
                bottomAreaLayout.setPadding(0, 0, 0, 0);
            } else {
                // 有navbar且横屏，左右也留出间隔
                if (hasNavBar && isLandscape) {
                    topAreaLayout.setPadding(statusBarHeight, basePadding, statusBarHeight, 0);
                    bottomAreaLayout.setPadding(statusBarHeight, 0, statusBarHeight, 0);
                } else {
                    topAreaLayout.setPadding(0, basePadding, 0, 0);
                    bottomAreaLayout.setPadding(0, 0, 0, 0);
                }
            }
        } else {
            // In portrait-style views the bottom bar keeps whatever padding it already has; only
            // the top changes.
            if (hasCutout || (hasNavBar && isLandscape)) {
                topAreaLayout.setPadding(0, statusBarHeight, 0, 0);
            } else {
                topAreaLayout.setPadding(0, basePadding, 0, 0);
            }
        }
    }

    private void updateLandscapeButtonBackground() {
        if (videoResourceMode == 1) {
            // 纵向视频源，全屏按钮使用竖屏样式的icon
            landscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
        } else {
            landscapeButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_to_landscape);
        }
    }

    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams lp) {
        // 广告界面中间区域
        if (embeddedViewContainer == null) { return; }

        // A view that already has another parent is detached first, because ViewGroup.addView
        // throws for a child that has a parent; a view already in this container is left alone so
        // it is not added twice.
        if (view != null) {
            if (view.getParent() != null) {
                if (view.getParent() == embeddedViewContainer) { return; }
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
        if (lp != null) {
            embeddedViewContainer.addView(view, lp);
        } else {
            embeddedViewContainer.addView(view);
        }
    }

    @Override
    public void changeVideoSize(boolean isInPip, boolean isLand, int videoWidth, int videoHeight) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " changeVideoSize toLand" + isLand);
        // The orientation is stored even when no ad is showing, so the next showMraidView uses it
        // for the landscape button and the pingbacks.
        isLandscape = isLand;
        if (!isAdActive) { return; }

        // update statitics display type
        if (isLandscape) {
            adStatistics.setLandscapeMode();
        } else {
            PlayerInfo playerInfo = playerControl.getPlayerInfo();
            String cd = PlayerInfoUtils.getCd(playerInfo);
            String bkt = PlayerInfoUtils.getBkt(playerInfo);
            String rpage = "" + PlayerInfoUtils.getRpage(playerInfo);
            adStatistics.setPortraitMode(rpage, cd, bkt);
        }

        if (adView != null) {
            // Only strategy 0 shows the landscape button, and it stays hidden for live ads or when
            // the player is already landscape.
            if (0 == playerControl.getAdUiStrategy()) {
                updateLandscapeButtonBackground();
                landscapeButton.setVisibility((isLiveAd || isLand) ? View.GONE : View.VISIBLE);
            }
            // Re-adding the view swaps its layout params: portrait-style views get the centred
            // 16:9 box, others fill the container. A web view outside mraidContainer is not
            // touched.
            if (mraidView != null && mraidView.getParent() != null && mraidView.getParent() == mraidContainer) {
                if (CupidAdUtils.isPortraitView(viewPortrait)) {
                    mraidContainer.removeView(mraidView);
                    mraidContainer.addView(mraidView, buildVideoLayoutParams());

                } else {
                    mraidContainer.removeView(mraidView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    mraidContainer.addView(mraidView, params);
                }
            }
            updateTopAreaPadding();
        }
    }

    @Override
    public void memberStatusChange() {
        if (mraidView != null) {
            // When a membership change happens while a web view exists, it is reported as a skip
            // of the current ad.
            Cupid.onAdEvent(adId, AdEvent.AD_EVENT_SKIP.value());
        }
    }

    @Override
    public void onActivityPause() {
        // Pausing also cancels a pending playRunnable from onActivityResume, so a pause right
        // after resume does not restart the H5 video.
        if (mraidView != null) {
            mraidView.onPause();
        }
        updatePlayButtonState(false);
        mainHandler.removeCallbacks(playRunnable);
    }

    @Override
    public void onActivityResume() {
        if (mraidView != null) {
            // A detached web view is re-added at full size here whatever viewPortrait is, until
            // the next re-layout.
            if (mraidView.getParent() == null) {
                mraidContainer.addView(mraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            mraidView.onResume();
        }
        if (playerControl != null) {
            if (playerControl.getCurrentState().isOnPlaying()) {
                // Restarts the H5 video after 500 ms, but only if the player is playing;
                // onActivityPause can cancel this.
                mainHandler.postDelayed(playRunnable, 500);
            }
        }
    }

    @Override
    public void onMraidAdEnd() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " onMraidAdEnd");
        CupidAdDeliver.deliverAdEvent(adId, AdEvent.AD_EVENT_COMPLETE);
    }

    @Override
    public void release() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " release..");
        // Destroying the web view is posted to the main looper, so it runs on the UI thread
        // whichever thread calls release; the timeout handler is cleared at once so no late
        // failure report fires.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mraidView != null) {
                    mraidView.destroy();
                    mraidView = null;
                }
            }
        });

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * 显示关闭广告按钮，点击后关闭mraid广告
     */
    @Override
    public void showCloseAdButton() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " showCloseAdButton");
        // Replaces the text and listener set by updateSkipText, so the skip area now closes the ad
        // instead of opening the cashier.
        skipText.setText(R.string.close_ad_tips);
        skipInfoArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLog.log(TAG, "{GPhoneMraidAdView}", "click skip marid ad");
                if (mraidView != null) {
                    mraidView.onPause();
                }
                // The web view is paused before the close request; the action pingback uses code
                // 11, while onTouchMraidAd uses 10.
                closeMraidAd(adId);
                adStatistics.sendAdPingback(
                        CupidAdUtils.getActionParams(playerControl.getPlayerInfo(), 11),
                        isLandscape);
            }
        });
    }

    @Override
    public void showMraidView(int adId, String adUrl, int date) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " showMraidView adid:", adId, "; duration:", date);

        // hideMraidView destroys the web view, so a later ad gets a new one here;
        // createMraidAdView also hides adView, which the lines below undo.
        if (mraidView == null) { createMraidAdView(); }
        this.adId = adId;
        this.adUrl = adUrl;
        adView.setVisibility(View.VISIBLE);
        updateAdUi(playerControl.getAdCountDown());

        // 已在容器中时，清空容器后重新添加
        if (mraidView.getParent() !=null && mraidView.getParent() == mraidContainer) {
            mraidContainer.removeAllViews();
            if (CupidAdUtils.isPortraitView(viewPortrait)) {
                mraidContainer.addView(mraidView, buildVideoLayoutParams());
            } else {
                mraidContainer.addView(mraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }
        isAdActive = true;
        mraidView.onResume();
        // The timeout in loadMraidAd is derived from this value, so it has to be set before that
        // call.
        adDurationMs = date;
        // An ad counts as live when its play data has live type 1; with no play data it is treated
        // as not live.
        isLiveAd = ((adEventListener.getCupidPlayData() != null) ? (adEventListener.getCupidPlayData().getLiveType() == 1) : false);
        loadMraidAd();
        if (0 == playerControl.getAdUiStrategy()) {
            updateLandscapeButtonBackground();
            landscapeButton.setVisibility((isLiveAd || isLandscape) ? View.GONE : View.VISIBLE);
        }
        reportLoadingState(isLandscape);
    }

    @Override
    public void updateAdCountDownTime() {
        // Refreshes the countdown label from the player's current ad countdown.
        countDownText.setText(StringUtils.toStr(playerControl.getAdCountDown(), ""));
    }

     // 更新按键的播放状态
    private void updatePlayButtonState(boolean isOnPlaying) {
        // Shows the pause icon while playing and the play icon otherwise.
        if (playButton == null) return;

        if (isOnPlaying) {
            playButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_pause);
        } else {
            playButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_player);
        }
    }

    /**
     * 更新顶部栏返回按键动态的样式
     */
    private void updateBackButtonBackground() {
        // Show policy 1 selects the back-to-third icon; any other policy, or a null listener, uses
        // the portrait back icon.
        if (adEventListener != null && adEventListener.getAdShowPolicy() == 1) {
            backButton.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            backButton.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
    }

    private static final String TAG = "PLAY_SDK_AD_ROLL_MRAID";
    private static final int MRAID_TIMEOUT_WHAT = 0;
    /**
     * Subtracted from the ad duration to give the render timeout, in milliseconds.
     */
    private static final int MRAID_RENDER_TIMEOUT_MS_OFF = 2 * 1000; // 2s

    /**
     * bindViews runs first so mraidContainer exists; any earlier web view is detached and
     * destroyed before the new one is created and added with params that depend on orientation.
     */
    private void createMraidAdView() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " createMraidAdView");

        bindViews();

        if (mraidView != null) {
            mraidContainer.removeView(mraidView);
            mraidView.destroy();
            mraidView = null;
        }

        mraidView = new QYMraidView(context, this);
        if (CupidAdUtils.isPortraitView(viewPortrait)) {
            mraidContainer.addView(mraidView, buildVideoLayoutParams());
        } else {
            mraidContainer.addView(mraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        //隐藏广告view，显示广告时再显示
        adView.setVisibility(View.GONE);
    }

    private RelativeLayout.LayoutParams buildVideoLayoutParams() {
        // 按屏幕宽度生成16:9的布局参数，垂直居中
        int width = ScreenUtils2.getScreenWidth(context);
        // Example: a 1080 px wide screen gives 1080 * 9 / 16 = 607.5, which is truncated to 607
        // px.
        int height = (int) (width * 9.0 / 16);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        return params;
    }

    /**
     * The listeners set here read fields when clicked, so later changes to isMuted, adListener or
     * adEventListener take effect without binding again.
     */
    private void bindViews() {
        mraidContainer = (RelativeLayout)adView.findViewById(R.id.mraid_view_container);
        topAreaLayout = adView.findViewById(R.id.top_area_mraid_ad);
        bottomAreaLayout = adView.findViewById(R.id.bottom_area_mraid_ad);
        playButton = adView.findViewById(R.id.btn_ads_player_mraid_ad);
        muteButton = adView.findViewById(R.id.btn_ads_silence_mraid_ad);
        landscapeButton = adView.findViewById(R.id.btn_ads_to_landscape_mraid_ad);
        countDownText = adView.findViewById(R.id.account_ad_time_mraid_ad);
        skipInfoArea = adView.findViewById(R.id.ads_skip_ad_info_area_mraid_ad);
        skipText = adView.findViewById(R.id.skip_mraid_ad);
        embeddedViewContainer = (RelativeLayout) adView.findViewById(R.id.embedded_view);
        backButton = adView.findViewById(R.id.player_ads_back_mraid_ad);

        // The mute state is resolved once per bind; after that, mute taps update the field
        // directly.
        isMuted = resolveMuteState();

        // The play button toggles against the player's real state rather than the icon, then tells
        // observers code 2; the mute button below tells them code 1.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerControl != null) {
                    boolean isOnPlaying = playerControl.getCurrentState().isOnPlaying();
                    // 广告暂停或播放时对应的UI操作
                    setPlaying(!isOnPlaying);
                    changeMraidVideoPlayStatus(!isOnPlaying);
                }
                if (adListener != null) {
                    adListener.notifyObservers(2);
                }
            }
        });
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMuteState(!isMuted, true);
                if (adListener != null) {
                    adListener.notifyObservers(1);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adEventListener != null) {
                    // The back and landscape buttons only forward UI events 1 and 8 to the
                    // listener.
                    adEventListener.adUIEvent(1, null);
                }
            }
        });
        landscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adEventListener != null) {
                    adEventListener.adUIEvent(8, null);
                }
            }
        });

        // Cutout, nav bar and status bar height are measured before the padding is computed,
        // because updateTopAreaPadding needs all three.
        hasCutout = playerControl.hasCutout(mraidContainer);
        hasNavBar = NavBarAdapter.hasNavBar(mraidContainer);
        statusBarHeight = PlayerTools.getStatusBarHeight(context);
        updateTopAreaPadding();
        updateSkipText();
        updateBackButtonBackground();
    }

    /**
     * A main-thread handler for the delayed resume, kept apart from timeoutHandler so clearing one
     * leaves the other's messages alone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            changeMraidVideoPlayStatus(true);
            updatePlayButtonState(true);
        }
    };

    /**
     * Sends UI event 4 to mute or 5 to unmute, and changes the icon only if the listener reports
     * success. The parameter shadows the field: with operateCfg true (a user tap) the field is
     * updated, the state is saved when the config allows writes, and a mute pingback is sent; with
     * false, the current state is only re-applied.
     */
    private void changeMuteState(final boolean isMuted, boolean operateCfg) {
        boolean callStatus = false;
        if (playerControl != null && adEventListener != null) {
            int action = isMuted ? 4 : 5;
            callStatus = adEventListener.adUIEvent(action, null);
            if (operateCfg) {
                this.isMuted = isMuted;
                QYPlayerADConfig adConfig = playerControl.getAdConfig();
                boolean isAdMuteOperation = true;
                if (adConfig != null) {
                    isAdMuteOperation = adConfig.writeAdMuteOperation();
                }
                if (isAdMuteOperation) {
                    AdMuteUtils.setMuted(context, isMuted);
                }
                adStatistics.sendMutePingback(ScreenUtils2.getScreenOrientation(context), this.isMuted, 0);
            }
        }
        if (muteButton != null && callStatus) {
            if (isMuted) {
                muteButton.setBackgroundResource(R.drawable.qiyi_sdk_player_btn_mute);
            } else {
                muteButton.setBackgroundResource(R.drawable.qiyi_sdk_player_btn_volume);
            }
        }
    }

    // 修改H5的播放状态
    private void changeMraidVideoPlayStatus(final boolean isToPlay) {
        String jsStr;
        if (isToPlay) {
            jsStr = "mradVideoPlay()";
        } else {
            jsStr = "mradVideoPause()";
        }

        // evaluateJavascript needs API 19 (KITKAT); on older versions, or with no web view, the H5
        // video state is left unchanged.
        if (mraidView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PlayerLog.log(TAG, "{GPhoneMraidAdView}", "changeMraidH5VideoPlayStatus toPlay:", isToPlay, ". evaluateJavascript:", jsStr);
            final String jsToRun = jsStr;
            // The callback only logs the page's return value; the native play state and icon are
            // set by the callers, not from this result.
            mraidView.evaluateJavascript(jsStr, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // 执行js后的回调，Value值为H5页面的返回值
                    PlayerLog.log(TAG, "{GPhoneMraidAdView}", "evaluateJavascript ", jsToRun, " onReceiveValue:", value);
                }
            });
        }
    }

    private void updateAdUi(int adDuration) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", "showMaridAdUi. adDuration:", adDuration, ", adUiStrategy:", playerControl.getAdUiStrategy(), "");

        // 根据播放状态更新播放按钮
        if (playerControl.getCurrentState().isOnPaused()) {
            playButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_player);
        } else {
            playButton.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_pause);
        }
        countDownText.setText(String.valueOf(adDuration));
        // Re-applies the stored mute state to the player without saving it or sending a pingback.
        changeMuteState(isMuted, false);

        // Strategies 1 and 2 hide all four control buttons, 3 hides only landscape and back, and
        // any other value shows back unless the ad is live.
        if (1 == playerControl.getAdUiStrategy() || 2 == playerControl.getAdUiStrategy()) {
            landscapeButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else if (3 == playerControl.getAdUiStrategy()) {
            landscapeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(isLiveAd ? View.GONE : View.VISIBLE);
            updateBackButtonBackground();
        }
        // Called last, so the skip area matches the current strategy.
        updateSkipText();
    }

    /**
     * Without a listener, neither the play event nor the icon change happens.
     */
    private void setPlaying(boolean playing) {
        if (adEventListener != null) {
            adEventListener.adUIEvent( playing ? 2 : 3, null);

            // 更新播放按钮状态
            updatePlayButtonState(playing);
        }
    }

    /**
     * Only the timeout message is posted to this handler in this class, so every message is
     * handled as a render timeout; the weak reference lets the view be collected while a message
     * is pending, and the message is then dropped.
     */
    public static class MraidHandler extends Handler {
        private WeakReference<GPhoneMraidAdView> viewRef;

        public MraidHandler(GPhoneMraidAdView adView) {
            viewRef = new WeakReference<>(adView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == viewRef) { return; }
            GPhoneMraidAdView view = viewRef.get();
            if (null == view) { return; }
            // mraid 广告 未在规定的时间内渲染成功，进行失败消息处理
            view.onMraidAdLoadFailed(view.adId, view.adUrl);
        }
    }

    /**
     * The pingback display type comes from the argument, while sendAdPingback is given the field;
     * showMraidView passes the field, so the two agree there. The creative is then reported as
     * loading with the page URL.
     */
    private void reportLoadingState(boolean isLandscape) {
        // update statitics display type
        if (isLandscape) {
            adStatistics.setLandscapeMode();
        } else {
            PlayerInfo playerInfo = playerControl.getPlayerInfo();
            String cd = PlayerInfoUtils.getCd(playerInfo);
            String bkt = PlayerInfoUtils.getBkt(playerInfo);
            String rpage = "" + PlayerInfoUtils.getRpage(playerInfo);
            adStatistics.setPortraitMode(rpage, cd, bkt);
        }

        adStatistics.sendAdPingback(
                CupidAdUtils.getDisplayParams(playerControl.getPlayerInfo()),
                this.isLandscape
                );

        CupidAdDeliver.deliverCreativeEvent(adId, CreativeEvent.CREATIVE_LOADING, -1, adUrl);
    }

    /**
     * 关闭mraid广告
     */
    @Override
    public void closeMraidAd(int adId) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " closeMraidAd adId:", adId, "");
        if (playerControl != null) {
            // The player gets event 17 with user_action 2 here, and with 1 in onTouchMraidAd;
            // AdPlayerUtils.closeAd then ends the ad with codes 3 and 102.
            playerControl.postAdEvent(17, "{\"ad_type\":1,\"user_action\":2}");
            AdPlayerUtils.closeAd(playerControl, 3, 102);
        }
    }

    @Override
    public void setAdViewObservable(AdViewObservable observable) {
        adListener = observable;
    }

    @Override
    public void onAdStateChanged(int position) {
        // Only state 1 re-applies the stored mute state; other positions are ignored.
        if (position == 1) {
            changeMuteState(isMuted, false);
        }
    }

    @Override
    public void onUserPlayMraidVideo() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " onUserPlayMraidVideo");
        // Play and end events from the page go through setPlaying, so the player and the icon
        // follow the H5 video.
        setPlaying(true);
    }

    @Override
    public void onTouchMraidAd(int adId, String adUrl) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " onTouchMraidAd adId:", adId, ", adUrl:", adUrl);
        // A touch opens the click URL, counts an ad click, posts user_action 1 to the player and
        // sends an action pingback with code 10.
        AdClickHelper.onAdClick(adUrl);
        CupidAdDeliver.deliverAdEvent(adId, AdEvent.AD_EVENT_CLICK);
        if (playerControl != null) {
            playerControl.postAdEvent(17, "{\"ad_type\":1,\"user_action\":1}");
            adStatistics.sendAdPingback(
                    CupidAdUtils.getActionParams(playerControl.getPlayerInfo(), 10),
                    isLandscape
            );
        }
    }

    @Override
    public void onMraidVideoEnd() {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " onMraidVideoEnd");
        setPlaying(false);
    }

    @Override
    public void onMraidAdLoadFailed(int adId, String adUrl) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", " onMraidAdLoadFailed adId:", adId, ", mraidAdUrl:", adUrl);
        // Cancels any pending timeout, so a failure reported by the page is not followed by a
        // second report from MraidHandler.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MRAID_TIMEOUT_WHAT);
        }
        if (playerControl != null) {

            JSONObject monitor = new JSONObject();
            try {
                // The monitor JSON takes the ad id and URL from the fields, while the creative
                // event uses the arguments; they match when MraidHandler makes the call, since it
                // passes the fields.
                monitor.put("ad_id", this.adId);
                monitor.put("action_type", "3");
                monitor.put("url", this.adUrl);
                monitor.put("failure", "5");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            playerControl.postAdEvent(
                    16,
                    monitor.toString()
            );
        }
        CupidAdDeliver.deliverCreativeEvent(adId, CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, adUrl);
    }

    @Override
    public void onMraidAdLoadCompletion(int adId, String mraidAdUrl) {
        PlayerLog.log(TAG, "{GPhoneMraidAdView}", "onMraidAdLoadCompletion adId:", adId, ", url:", mraidAdUrl);
        // Completion also cancels the timeout, so a page that loads within the window is never
        // reported as failed by MraidHandler.
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MRAID_TIMEOUT_WHAT);
        }

        if (playerControl != null) {
            JSONObject monitor = new JSONObject();
            try {
                monitor.put("ad_id", this.adId);
                monitor.put("action_type", "1");
                monitor.put("url", this.adUrl);
                monitor.put("failure", "-1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            playerControl.postAdEvent(
                    16,
                    monitor.toString()
            );
        }
        // Creative success is reported before the ad start event.
        CupidAdDeliver.deliverCreativeEvent(adId, CreativeEvent.CREATIVE_SUCCESS, -1, mraidAdUrl);
        CupidAdDeliver.deliverAdEvent(adId, AdEvent.AD_EVENT_START);
    }

    @Override
    public void openMraidUrl(String uri, int type) {
        // Opens the URI with the application context and counts it as a click pingback.
        AdUrlOpener.open(AppContextHolder.appContext, uri, null);
        adStatistics.sendClickPingback(ScreenUtils2.getScreenOrientation(context), 2);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void setAdEventListener(AdEventListener IAdEventListener) {
        this.adEventListener = IAdEventListener;
    }

    @Override
    public void hideMraidView() {
        // isAdActive and the timeout are cleared even when the web view is already gone, but
        // adView is only hidden when a web view is destroyed here.
        isAdActive = false;
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MRAID_TIMEOUT_WHAT);
        }

        if (mraidView == null) return;
        mraidView.destroy();
        mraidView = null;

        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    // 横竖屏发生变化通知，更新广告自身的界面信息
    @Override
    public void notifyEvent(int event, Bundle params) {
        if (event == 5) { //通知横竖屏发生变化
            // params must be non-null for events 5 and 8. The web view is laid out again for the
            // new orientation as in changeVideoSize, but the bar padding is not recomputed here.
            viewPortrait = params.getInt("view_portrait");
            if (mraidContainer != null && mraidView != null) {
                mraidContainer.removeView(mraidView);
                if (CupidAdUtils.isPortraitView(viewPortrait)) {
                    mraidContainer.addView(mraidView, buildVideoLayoutParams());
                } else {
                    mraidContainer.addView(mraidView, RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                }
            }
        } else if (event == 8) { //通知视频源类型
            // Only stored here; updateLandscapeButtonBackground picks it up on the next
            // showMraidView or changeVideoSize.
            videoResourceMode = params.getInt("video_resource_mode");
        }
    }
}
