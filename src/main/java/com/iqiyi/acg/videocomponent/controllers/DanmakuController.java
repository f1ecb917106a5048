/*
 * Shows danmaku over the video and sends the user's own danmaku. The constructor inflates the
 * overlay, sizes it for the current orientation and builds the QiyiDanmakuView when the barrage
 * switch allows it. The view reads playback data through an anonymous DanmakuPlayerInfo that
 * queries the player each time it is called. The listener returned by createPlayerListener must be
 * registered with the player, because its callbacks drive clear, show, pause and resume. A send
 * passes a five second cooldown and an end-of-video check, is drawn locally, and is then posted
 * through a lazily created presenter. onDestroy cancels the cooldown and releases the view.
 */
package com.iqiyi.acg.videocomponent.controllers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.OSUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.ControlConfigManager;
import com.iqiyi.acg.videocomponent.barrage.SendBarrageView;
import com.iqiyi.acg.videocomponent.iface.VideoPlayerView;
import com.iqiyi.acg.videocomponent.presenter.SendBarragePresenter;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage.BarrageConfig;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.DanmakuUserEnum;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.config.bean.RoundPathBean;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.QiyiDanmakuView;
import com.iqiyi.danmaku.util.DanmakuConfigUtils2;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.velreren.danmaku.contract.contants.BulletTypes;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.TextStyle;

import java.util.List;

import org.json.JSONObject;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.IDanmakuPostEventListener;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuDisplayControl;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuVideoInfo;

/**
 * Also acts as the listener of the send bar, which reports send-state changes, click events and
 * submitted text back here.
 */
public class DanmakuController extends BaseVideoController implements SendBarrageView.BarrageSendListener {
    /**
     * Starts as portrait to match the constructor's first layout. onConfigurationChanged compares
     * against it so repeated callbacks for the same orientation do nothing.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set by the player's onPaused callback and cleared in resumeDanmaku. It decides whether
     * resuming continues the paused view or calls show again.
     */
    private boolean isPausedByPlayer = false;
    private boolean isVipUser = false;
    private String uid = "";
    /**
     * Last surface height seen. Density is reapplied only when a change callback reports a
     * different height.
     */
    private int surfaceHeight = 0;
    private View rootView;
    /**
     * Built once by initDanmakuInfo and handed to the danmaku view. It is also used by
     * applyDensity for its cid.
     */
    private DanmakuPlayerInfo danmakuInfoProvider;
    private QiyiDanmakuView danmakuView;
    private SendBarrageView barrageView;
    private RelativeLayout showContainer, sendContainer;

    private SendBarragePresenter barragePresenter;
    /**
     * True from a send until the cooldown animator ends. While it is true, onBarrageSend only
     * shows a toast.
     */
    boolean isSendCoolingDown;
    /**
     * Created on the first send and reused for later sends. It is cancelled and dropped in
     * onDestroy.
     */
    ValueAnimator cooldownAnimator;


    /**
     * contentHolder must be non-null and sit inside a FrameLayout, because updateLayoutParams
     * casts its layout params to FrameLayout.LayoutParams.
     */
    public DanmakuController(Context context, VideoPlayerView player, ViewGroup contentHolder) {
        super(context, player);
        // With a non-null parent, View.inflate attaches the layout and returns the parent.
        // rootView is therefore contentHolder itself, and hiding rootView hides the whole holder.
        rootView = View.inflate(context,R.layout.player_module_danmaku_ly,contentHolder);
        showContainer = rootView.findViewById(R.id.danmaku_show_container);
        sendContainer = rootView.findViewById(R.id.danmaku_send_container);
        // The containers are looked up first, and sizing happens before the danmaku view is
        // created.
        updateLayoutParams();

        setupDanmaku();
    }

    /**
     * Creates the send bar only on first use and pins it to the bottom of sendContainer at full
     * width. Later calls reuse the same view.
     */
    private void ensureSendBarrageView() {
        if (barrageView == null) {
            barrageView = new SendBarrageView(context);
            barrageView.setIFaceSendBarrageView(this);
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            sendContainer.addView(barrageView,layoutParam);
        }
    }

    /**
     * Landscape fills the parent. Any other orientation uses a 16:9 strip at the top, sized from
     * the screen width.
     */
    private void updateLayoutParams() {
        if (rootView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // For example, a screen width of 1080 gives 1080 * 9 / 16 = 607.5, which the cast
            // truncates to 607.
            layoutParams.height = (int) (ScreenUtils.getScreenWidth() * 9.0f / 16.0f);
        }
        layoutParams.gravity = Gravity.TOP;
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Creates the view only once, only while the activity is alive and only if the barrage switch
     * in the stored config is on. When the switch is off, danmakuView stays null and every later
     * call that checks for null does nothing.
     */
    private void initDanmakuView() {
        // The cast requires the context to be an Activity; any other non-null context throws
        // ClassCastException here.
        if (context != null && !((Activity) context).isFinishing()
                && BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled()) {
            if (danmakuView == null  && showContainer!= null) {
                initDanmakuInfo();
                // Picks 3 on EMUI ROMs or on Android 10 (API 29) and below, and 1 everywhere else.
                int danmakuContext = OSUtils.getRomType() == OSUtils.ROM_TYPE.EMUI || Build.VERSION.SDK_INT <=Build.VERSION_CODES.Q? 3:  1;
                danmakuView = new QiyiDanmakuView(showContainer,danmakuInfoProvider,danmakuContext, DanmakuConfigUtils2.toUserEnum(0), false);
                danmakuView.setDisplayParams(0, 100, 200);
                danmakuView.getDanmakuContext().setTypeface(Typeface.DEFAULT_BOLD);
                danmakuView.getDanmakuContext().setDanmakuStyle(2, new float[]{5.0F});
                // Pushes every stored display setting to the new view. This also saves and applies
                // density through applyDensity.
                updateBarrageConfig(49151);
            }
        }
    }
    /**
     * Returns early if the provider exists, so the view always gets the same instance.
     */
    private void initDanmakuInfo() {
        if (danmakuInfoProvider != null) {
            return;
        }
        // Most members return fixed defaults such as null, 0, -1 or false. Only the ones below
        // that read the player or the controller's fields change at run time.
        danmakuInfoProvider = new DanmakuPlayerInfo() {
            @Override
            public DanmakuUserEnum getUserType() {
                return DanmakuUserEnum.LONG;
            }

            @Override
            public boolean isCanSend() {
                // Reads isVipUser and, below, uid at call time, so the danmaku view sees their
                // current values.
                return isVipUser;
            }

            @Override
            public String getDanmakuSource() {
                return uid;
            }

            public boolean isHasOverrideFlag() {
                return false;
            }

            @Override
            public String getAlbumId() {
                // When no play data is available, ids fall back to an empty string and numeric
                // values to -1.
                return (player != null && player.getPlayData() != null) ? player.getPlayData().getAlbumId() : "";
            }

            @Override
            public int getCid() {
                return (player != null && player.getPlayData() != null) ? player.getPlayData().getCid() : -1;
            }

            @Override
            public String getCompatibleAlbumId() {
                return (player != null && player.getPlayData() != null) ? player.getPlayData().getAlbumId() : "";
            }

            @Override
            public int getCtype() {
                return (player != null && player.getPlayData() != null) ? player.getPlayData().getCtype() : -1;
            }

            @Override
            public int getCurrentBitRate() {
                return (player != null && player.getPlayData() != null) ? player.getPlayData().getBitRate() : -1;
            }

            @Override
            public long getCurrentPosition() {
                // Position and duration fall back to 0 when there is no player.
                return player == null ? 0 :player.getCurrentPosition();
            }

            @Override
            public DanmakuDisplayControl getDisplayControl() {
                return null;
            }

            @Override
            public long getDuration() {
                return player == null ? 0 : player.getDuration();
            }

            @Override
            public JSONObject getExtraInfo() {
                return null;
            }

            @Override
            public String getOverrideTvId() {
                return null;
            }

            @Override
            public int getPlayViewportMode() {
                // Downloading takes priority and gives 2. A vertical video gives 3, and anything
                // else gives 1.
                if (player.isDownloading()) {
                    return 2;
                }
                if (player.isVideoVertical()) {
                    return 3;
                }
                return 1;
            }

            @Override
            public String getTvId() {
                return player == null ? "" : player.getAlbumId();
            }

            @Override
            public boolean isPlaying() {
                return player == null ? false : player.isVipVideo();
            }

            @Override
            public void addPostEventListener(IDanmakuPostEventListener iDanmakuPostEventListener) {

            }

            @Override
            public int getFileContainer() {
                return 0;
            }

            @Override
            public long getCurrentPts() {
                return 0;
            }

            @Override
            public int getTotalDanmakuNum() {
                return 0;
            }

            @Override
            public int getVideoTotalDanmakuNum() {
                return 0;
            }

            @Override
            public long getVideoPublishTime() {
                return -1;
            }

            @Override
            public DanmakuVideoInfo getMainVideoInfo() {
                return null;
            }

            @Override
            public boolean isDownLoadVideo() {
                return false;
            }

            @Override
            public boolean isVerticalSmallVideo() {
                return false;
            }

            @Override
            public boolean isInScreamNightMultiViewMode() {
                return false;
            }

            @Override
            public String getTempVideoId() {
                return null;
            }

            @Override
            @Nullable
            public String getVPlayResponse() {
                return null;
            }

            @Override
            public String getVid() {
                return null;
            }

            @Override
            public boolean isNotifyEnabled() {
                return false;
            }

            @Override
            public String getPageTag() {
                return null;
            }

            @Override
            public boolean isCutVideo() {
                return false;
            }

            @Override
            public String getCutVideoFatherTvId() {
                return null;
            }

            @Override
            public long getCutVideoStartPoint() {
                return 0;
            }

            @Override
            public long getCutVideoEndPoint() {
                return 0;
            }

            @Override
            public String getMovieJsonStr() {
                return null;
            }

            @Override
            public List<RoundPathBean> getRoundPaths() {
                return null;
            }

            @Override
            public boolean isFullScreenMode() {
                return false;
            }

            @Override
            public Long toAbsolutePosition(Long aLong) {
                return null;
            }

            @Override
            public int toAbsolutePosition(int i) {
                return 0;
            }

            @Override
            public void postEvent(PlayerEvent playerEvent) {

            }

            @Override
            public void postEvent(DanmakuEvent danmakuEvent) {

            }

            @Override
            public void postEvent(BundleEvent bundleEvent) {

            }

            @Override
            public boolean shouldShowDanmaku() {
                return false;
            }

            @Override
            public boolean isHasRoleDanmaku() {
                return false;
            }

            @Override
            public boolean isFullInfo() {
                return false;
            }

            @Override
            public boolean isInteractiveVideo() {
                return false;
            }

            // The only state the provider keeps. The danmaku view sets and reads it through
            // setReady and isReady.
            private boolean ready;

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void setReady(boolean b) {
                ready = b;
            }

            @Override
            public void removePostEventListener(IDanmakuPostEventListener iDanmakuPostEventListener) {

            }

            @Override
            public boolean isScreenLocked() {
                return false;
            }

            @Override
            public void release() {

            }

            @Override
            public String getTitleTailJson() {
                return null;
            }

            @Override
            public String getRpage(int i) {
                return null;
            }

            @Override
            public String getBlock(int i) {
                return null;
            }

            @Override
            public String getRseat(int i) {
                return null;
            }

            @Override
            public void setOverrideTvId(String s) {

            }

            @Override
            public boolean isNewPromptEnable() {
                return false;
            }

            @Override
            public boolean isInTrialWatchingState() {
                return false;
            }

            @Override
            public int getScaleType() {
                return 0;
            }
        };
    }

    /**
     * Only a thin null check; initDanmakuView repeats its own checks.
     */
    private void setupDanmaku() {
        if (danmakuView == null) {
            initDanmakuView();
        }
    }

    private void showDanmaku() {
        if (danmakuView == null) {
            return;
        }
        // Both the remote display control and the local switch must allow danmaku, otherwise the
        // overlay is hidden instead.
        if (ControlConfigManager.getInstance().isDanmuContentDisplayEnabled()
                && BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled() && danmakuView != null) {
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
            // Starts from 0 rather than the playback position.
            danmakuView.start(0L);
        } else {
            hideDanmaku();
        }
    }

    /**
     * Uses the configured quantity as the area, or 40 when no config is loaded. The value is saved
     * per cid for the current video and then pushed to the view on its own.
     */
    private void applyDensity() {
        BarrageConfig barrageConfig = BarrageConfigManager.getInstance().loadConfig(context);
        int area = barrageConfig == null ? 40 : barrageConfig.getQuantity();
        if (danmakuInfoProvider != null) {
            DanmakuSettingConfig.getInstance().saveIntSettingByCid(context, danmakuInfoProvider.getCid(), "density", area);
        }

        if (danmakuView != null) {
            // Only the area is set on this DanmakuShowSetting, which is constructed with mask 8.
            DanmakuShowSetting danmakuShowSetting = new DanmakuShowSetting(8);
            danmakuShowSetting.setArea(area);
            danmakuView.onShowSettingChanged(danmakuShowSetting);
        }

    }

    /**
     * Fills in the fields shared by every locally created danmaku and returns the same object it
     * was given.
     */
    private BaseDanmaku setupDanmakuStyle(BaseDanmaku mDanmaku) {
        mDanmaku.gravity = 1;
        // Schedules the item slightly ahead of playback. For example, a position of 10000 gives a
        // start time of 10200.
        mDanmaku.setStartTime(player.getCurrentPosition() + 200);
        // Scales 16 by the displayer density, so a density of 3 gives a text size of 48.
        mDanmaku.textSize = 16 * (danmakuView.getDanmakuContext().getDisplayer().getDensity());
        if (mDanmaku.borderWidth != 0) {
            // Padding is an eighth of the text size, so 48 gives 6. Items without a border keep
            // their padding.
            mDanmaku.padding = (int) (mDanmaku.getTextSize() / 8);
        }
        mDanmaku.rotation = 0x99000000;
        // A missing passport cookie is stored as an empty string, so authCookie is never null.
        String cookie = PassportUtils.getPassportAuthCookie();
        if (cookie == null) {
            cookie = "";
        }
        mDanmaku.authCookie = cookie;
        return mDanmaku;
    }

    /**
     * Any status other than 2 pauses VIP video and leaves full screen. Status 2 restarts playback
     * only for a non-VIP video whose player is not ready.
     */
    @Override
    public void onStateChanged(int sendStatus) {
        if (sendStatus != 2) {
            if (player.isVipVideo()) {
                player.getPlayerContainer().pause();
            }
            player.setFullScreen(false);

        } else {
            if (!player.isVipVideo() && !player.isPlayerReady()) {

                player.getPlayerContainer().start();
            }
        }
    }

    @Override
    public void onEvent(String rpage, String block, String rseat) {
        sendClickPingBack(rpage,block,rseat);
    }

    /**
     * Reports 2 before the send bar exists, so isBarrageActive is false until setBarrageState
     * creates it.
     */
    public int getBarrageState2() {
        if (barrageView == null) return 2;
        return barrageView.getBarrageState();
    }

    public void hideDanmaku() {
        if (danmakuView != null && danmakuView.isShowing()) {
            danmakuView.hide();
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isBarrageActive() {
        return getBarrageState2() != 2;
    }

    /**
     * Makes the overlay visible first. If the danmaku checks then fail, hideDanmaku sets it back
     * to GONE.
     */
    public void resumeDanmaku() {
        if (rootView == null) return;
        rootView.setVisibility(View.VISIBLE);

        if (ControlConfigManager.getInstance().isDanmuContentDisplayEnabled()
                && BarrageConfigManager.getInstance().loadConfig(context).isSwitchEnabled() && danmakuView != null) {
            // A pause that came from the player is continued with resume. Otherwise the view is
            // shown again, from the current position for VIP video and from 0 for other video.
            if (isPausedByPlayer) {
                isPausedByPlayer = false;
                danmakuView.resume();
            } else {
                danmakuView.show(player != null && player.isVipVideo() ? player.getCurrentPosition() : 0);
            }
        } else {
            hideDanmaku();
        }
    }

    /**
     * Locks the send bar input and stops the cooldown. Then it clears and releases the view and
     * tears down the presenter if a send created one.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (barrageView != null) {
            barrageView.lockInput();
        }
        if (cooldownAnimator != null) {
            cooldownAnimator.cancel();
            cooldownAnimator = null;
        }
        if (danmakuView != null) {
            danmakuView.clear();
            danmakuView.release();
        }

        if (barragePresenter != null) {
            barragePresenter.onDestroy();
        }

    }

    @Override
    public void onPause(Activity activity) {
        // Pauses on activity pause only for VIP video. onResume resumes whenever the view exists.
        if (danmakuView != null && player.isVipVideo()) {
            danmakuView.pause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (danmakuView != null) {
            danmakuView.resume();
        }
    }

    /**
     * Copies colour, subtitle area, font, speed, transparency, top/bottom blocking and quantity
     * from the stored config into one full-mask setting. Density is then applied separately.
     */
    void updateBarrageConfig(int which) {
        if (danmakuView == null) return;
        BarrageConfig config = BarrageConfigManager.getInstance().loadConfig(context);
        if (config != null) {
            DanmakuShowSetting setting = new DanmakuShowSetting(49151);

            setting.setBlockColours(config.isColor());
            setting.setBlockDanmakuInSubtitleArea(config.isArea());
            setting.setFont(config.getFontSize());
            setting.setSpeed(config.getSpeed());
            setting.setTransparency(config.getTransparency());

            setting.setBlockTopDanmaku(config.isTop());
            setting.setBlockBottomDanmaku(config.isBottom());
            setting.setArea(config.getQuantity());

            danmakuView.onShowSettingChanged(setting);
        }

        applyDensity();

        // When which is 16 and subtitle-area blocking is off, a full refresh is queued 500 ms
        // later. It runs only if the context is still a live Activity.
        if (which == 16
                && !config.isArea()) {
            MainThreadHandler.getInstance().postDelayed(() -> {
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    updateBarrageConfig(49151);
                }
            }, 500);
        }
    }

    /**
     * Returns null when the danmaku context cannot create an item for the bullet's category.
     * sendDanmakuLocal then adds nothing.
     */
    private BaseDanmaku createDanmaku(int bulletType, String displayText, String extraColor) {
        BaseDanmaku danmaku = danmakuView.getDanmakuContext().config.createDanmaku(BulletTypes.getCategory(bulletType), danmakuView.getDanmakuContext());
        if (danmaku == null) return null;
        danmaku.type = bulletType;
        danmaku.displayText = displayText;
        // Parses the colour as hex and forces the top byte on, so "ff8800" becomes 0xffff8800. A
        // null or non-hex string throws NumberFormatException.
        int textColor = Integer.parseInt(extraColor, 16) | 0xff000000;
        danmaku.setTextStyle(new TextStyle(textColor,textColor));
        danmaku.setBorder(danmaku.getTextStyle().getTextColor(),2,0x55000000);
        danmaku.setPositionX(50);
        danmaku.setLayerIndex(50);
        setupDanmakuStyle(danmaku);
        return danmaku;
    }

    /**
     * Does nothing before the view exists.
     */
    public void seekDanmaku(long position) {
        if (danmakuView != null) {
            danmakuView.seekTo(position);
        }
    }

    /**
     * Empties the view and hides the holder. onPrepared then calls showDanmaku, which makes the
     * holder visible again if the checks pass.
     */
    public void clearDanmaku() {
        if (danmakuView != null) {
            danmakuView.clear();
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call returns a new listener whose callbacks all act on this controller's view and
     * fields.
     */
    public PlayerDefaultListener createPlayerListener() {
        return new PlayerDefaultListener() {
            @Override
            public void onMovieStart(String s) {
                resumeDanmaku();
            }

            @Override
            public void onPaused() {
                // The flag is set even when there is no view, so the next resumeDanmaku takes the
                // resume branch.
                isPausedByPlayer = true;
                if (danmakuView != null) {
                    danmakuView.pause();
                }
            }

            @Override
            public void onPlaying() {
                resumeDanmaku();
            }

            @Override
            public void onPrepared() {
                clearDanmaku();
                showDanmaku();
            }

            @Override
            public void onSurfaceChanged(final int width, final int height) {
                // The 200 ms delay lets the layout settle before density is saved and pushed.
                if (surfaceHeight != height) {
                    surfaceHeight = height;
                    MainThreadHandler.getInstance().postDelayed(() -> applyDensity(), 200);
                }
            }

            @Override
            public void onSurfaceCreate(final int width, final int height) {
                surfaceHeight = height;
            }
        };
    }


    /**
     * Runs only on a real orientation change. It resizes the holder and, on portrait, sets the
     * send bar to state 2, creating the bar if needed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (orientation == newConfig.orientation) {
            return;
        }
        orientation = newConfig.orientation;
        updateLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setBarrageState(2);
        }
    }

    /**
     * Draws the user's own danmaku at once, but only if the view exists and local fake writes are
     * enabled remotely.
     */
    void sendDanmakuLocal(int type, String text, String color) {
        if (danmakuView == null || !ControlConfigManager.getInstance().isDanmuFakeWriteEnabled()) {
            return;
        }
        BaseDanmaku danmaku = createDanmaku(type, text, color);
        if (danmaku == null) return;
        danmakuView.addDanmakuItem(danmaku);
        // A paused view would not draw a new item until playback resumes, so the item is drawn
        // directly.
        if (danmakuView.isPaused()) {
            danmakuView.drawDanmakuImmediately(danmaku);
        }

    }

    @Override
    public void onBarrageSend(int type, String text, String color) {
        if (isSendCoolingDown) {
            ToastUtils.defaultToast(context, "手速太快啦orz休息5秒吧");
            return;
        }
        //播放结束不能发送弹幕
        if (player != null && player.getPlayerContainer() != null && player.getPlayerContainer().getCurrentState().getStateType() == 14
                && !player.isPaused()) {
            ToastUtils.defaultToast(context, "视频已结束，无法发送弹幕哦");
            return;
        }
        //开始五秒cd
        isSendCoolingDown = true;
        // The end listener clears the flag. The duration is fixed at 5000, so the check in
        // onAnimationEnd passes each time the animator ends.
        if (cooldownAnimator == null) {
            cooldownAnimator = ValueAnimator.ofInt(0, 5 * 1000);
            cooldownAnimator.setDuration(5 * 1000);
            cooldownAnimator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    long duration = animation.getDuration();
                    if (duration >= 5 * 1000) {
                        isSendCoolingDown = false;
                    }
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Restarting the shared animator begins a fresh five second window for each accepted send.
        cooldownAnimator.start();
        sendDanmakuLocal(type, text, color);
        // The local draw happens even without play data. The network send needs play data and uses
        // its album id, the player's album id, the configured quantity and the current position.
        if (player.getPlayData() != null){
            sendBarrageRequest(type,
                    player.getPlayData().getAlbumId(),
                    player.getAlbumId(), text,
                    BarrageConfigManager.getInstance().loadConfig(context).getQuantity(), color,
                    player.getCurrentPosition());
        }
    }

    /**
     * Any state other than 2 enables the height of the send bar; state 2 disables it.
     */
    public void setBarrageState(int state) {
        ensureSendBarrageView();
        if (barrageView != null) {
            barrageView.setHeightEnable(state != 2);
            barrageView.setBarrageState(state);
        }
    }

    /**
     * Skipped when the container is GONE. Enabling sets the top margin to the status bar height;
     * disabling sets it to 0.
     */
    public void setTopMarginEnabled(boolean enabled) {
        if (showContainer != null && showContainer.getVisibility() != View.GONE) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) showContainer.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            if (enabled) {
                layoutParams.topMargin = ScreenUtils.getStatusBarHeightFromContext(showContainer.getContext());
            } else {
                layoutParams.topMargin = 0;
            }
            showContainer.setLayoutParams(layoutParams);
        }
    }

    void sendBarrageRequest(int type,String collectionId,String entityId, String data, int size, String color,long position) {
        if (barragePresenter == null) {
            // Created on the first send and kept for later ones. A successful send fires a click
            // pingback.
            barragePresenter = new SendBarragePresenter(context, new SendBarragePresenter.SendBarrageCallBack() {
                @Override
                public void onsuccess() {
                    sendClickPingBack("player","3400301","brsu");
                }

                @Override
                public SendBarragePresenter getPresenter() {
                    return barragePresenter;
                }
            });
        }
        barragePresenter.sendBarrage(type,collectionId,entityId,data,size,color,position);
    }


}
