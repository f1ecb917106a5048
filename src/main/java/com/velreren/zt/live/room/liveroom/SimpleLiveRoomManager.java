/*
 * Drives one live-room screen on top of a LiveVideoView. It turns activity lifecycle calls into
 * player actions, loads room data, and rebuilds the player's buttons and overlay layers for each
 * room. The expected order is: the constructor; onActivityCreate, which creates mHandler,
 * registers notifications and player listeners, and builds the RoomPresenter;
 * setLiveRoomInfo(hashCode, ...), which resets per-room state and asks the presenter for room
 * info; and setupRoom, which applies a LiveRoomInfo. Most methods read room data from the
 * LiveRoomDataManager singleton rather than from their arguments, so setupRoom stores the info
 * there before anything else runs. Later changes arrive as NotificationCenter ids handled in
 * didReceivedNotification and as typed chat messages handled by the listener fields.
 * onActivityDestroy removes every registration and hands cleanup to destroyLiveRoom.
 */
package com.velreren.zt.live.room.liveroom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iqiyi.animplayer.AnimView;
import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.ControlVisibilityListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefCustomTips;
import com.velreren.zt.live.player.bottomtip.controller.BaseTipController;
import com.velreren.zt.live.player.bottomtip.controller.DefCustomTipController;
import com.velreren.zt.live.player.flag.ConfigBuilder;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.bean.MaskErrorBean;
import com.velreren.zt.live.player.masklayer.bean.MaskLookBackBean;
import com.velreren.zt.live.player.masklayer.bean.MaskNotBeginBean;
import com.velreren.zt.live.player.masklayer.bean.MaskOverBean;
import com.velreren.zt.live.player.masklayer.bean.MaskPayBean;
import com.velreren.zt.live.player.model.PlayData2;
import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.model.PlayerState;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.ui.ViewStateListener;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.SpaceBtn;
import com.velreren.zt.live.player.util.BitRateUtil;
import com.velreren.zt.live.player.util.NetworkUtils;
import com.velreren.zt.live.room.utils.PrefsUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.GlobalConfigManager;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.api.ThemeApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.AchievementTask;
import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.velreren.zt.live.room.bean.ShoppingPopupInfo;
import com.velreren.zt.live.room.bean.liveroom.AuthorityInfo;
import com.velreren.zt.live.room.bean.liveroom.CarouselAuthResult;
import com.velreren.zt.live.room.bean.liveroom.CarouselPlayList;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.PlayInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShowStyleInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.bean.liveroom.ThemePreview;
import com.velreren.zt.live.room.bean.liveroom.VersionInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MultiLayout;
import com.velreren.zt.live.room.chat.ui.ChatMessageManager;
import com.velreren.zt.live.room.liveroom.achieve.AchieveExtLayer;
import com.velreren.zt.live.room.liveroom.channel.ChannelController;
import com.velreren.zt.live.room.liveroom.channel.ChannelDismissListener;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuConfig;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuController;
import com.velreren.zt.live.room.liveroom.danmaku.IDanmakuController;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.dialog.ShoppingCouponDialog;
import com.velreren.zt.live.room.liveroom.fans.AddFansExtLayer;
import com.velreren.zt.live.room.liveroom.fans.FansBubbleLayer;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController2;
import com.velreren.zt.live.room.liveroom.gift.card.CardParent;
import com.velreren.zt.live.room.liveroom.gift.card.GiftCardLayout;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.EffectType;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectInfo;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectManager;
import com.velreren.zt.live.room.liveroom.gift.gifteffect.GiftEffectManager2;
import com.velreren.zt.live.room.liveroom.giftpanel.entry.GiftPanelManager;
import com.velreren.zt.live.room.liveroom.host.HostMsgPopupSheet;
import com.velreren.zt.live.room.liveroom.host.HostMsgVoteExtLayer;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteProcessor;
import com.velreren.zt.live.room.liveroom.interactvote.VoteCountDownBtnController;
import com.velreren.zt.live.room.liveroom.maskfrags.NotStartMaskFragment;
import com.velreren.zt.live.room.liveroom.mq.MessageQueue;
import com.velreren.zt.live.room.liveroom.mq.SimpleMessageProvider;
import com.velreren.zt.live.room.liveroom.multivision.LandGuideLayer;
import com.velreren.zt.live.room.liveroom.multivision.MultiVisionManager;
import com.velreren.zt.live.room.liveroom.multivision.PortGuideLayer;
import com.velreren.zt.live.room.liveroom.multivision.VisionChangeLayer;
import com.velreren.zt.live.room.liveroom.playctrl.AbsAnchorInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.BubbleView;
import com.velreren.zt.live.room.liveroom.playctrl.ChannelBtn;
import com.velreren.zt.live.room.liveroom.playctrl.DanmakuBtn;
import com.velreren.zt.live.room.liveroom.playctrl.FreeGiftBtn;
import com.velreren.zt.live.room.liveroom.playctrl.GiftControlLayer;
import com.velreren.zt.live.room.liveroom.playctrl.LandAnchorInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.LiveInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.MultiLayoutsBtn;
import com.velreren.zt.live.room.liveroom.playctrl.MultiVisionBtn;
import com.velreren.zt.live.room.liveroom.playctrl.MultiVisionDialogBtn;
import com.velreren.zt.live.room.liveroom.playctrl.ShowIdBtn;
import com.velreren.zt.live.room.liveroom.playctrl.TitleBtn;
import com.velreren.zt.live.room.liveroom.playctrl.extlayer.RoomInfoMaskLayer;
import com.velreren.zt.live.room.liveroom.playctrl.extlayer.WaterMarkController;
import com.velreren.zt.live.room.liveroom.playctrl.mask.AnchorWarningMaskBean;
import com.velreren.zt.live.room.liveroom.playctrl.mask.ErrorMaskController;
import com.velreren.zt.live.room.liveroom.playctrl.mask.NotStartedMaskController;
import com.velreren.zt.live.room.liveroom.playctrl.mask.OverMaskController;
import com.velreren.zt.live.room.liveroom.playctrl.mask.WarningMaskController;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.ExpandBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.GiftBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.GiftEntryBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PlayPauseBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortFullAnchorInfoView;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortFullChatListBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.PortFullTitleView;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.RateBtn;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.ScreenSwitchLayer;
import com.velreren.zt.live.room.liveroom.playctrl.portrait.TimeShiftBtn;
import com.velreren.zt.live.room.liveroom.playground.PlayGroundController;
import com.velreren.zt.live.room.liveroom.shop.CartBtnView;
import com.velreren.zt.live.room.liveroom.shop.IndentLayer;
import com.velreren.zt.live.room.liveroom.shop.IndentView;
import com.velreren.zt.live.room.liveroom.tab.BaseTabFragment;
import com.velreren.zt.live.room.liveroom.tab.BottomController;
import com.velreren.zt.live.room.liveroom.tab.CustomContainerCallback;
import com.velreren.zt.live.room.liveroom.tab.carousel.CarouselSwitchMsg;
import com.velreren.zt.live.room.liveroom.tab.chat.LiveChatManager;
import com.velreren.zt.live.room.liveroom.tab.host.HostFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;
import com.velreren.zt.live.room.liveroom.widget.PlayFeedBackListener;
import com.velreren.zt.live.room.praise.PraiseBtn;
import com.velreren.zt.live.room.praise.PraiseExtLayer;
import com.velreren.zt.live.room.praise.PraiseLayer;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.AudioFocusHelper;
import com.velreren.zt.live.room.utils.ClassUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.zt.live.room.utils.FeedBackHelper;
import com.velreren.zt.live.room.utils.LaunchTimer;
import com.velreren.zt.live.room.utils.PayHelper;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ptr.widget.DelayPagerChangeListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import com.velreren.baselib.utils.ui.DensityUtils;

public class SimpleLiveRoomManager implements LiveRoomManager, RoomUiProvider, NotificationCenter.NotificationObserver {

    /**
     * Message codes for mDelayInitHandler. initAnimViews posts DELAY_INIT_ANIM,
     * initBottomEmptyView posts DELAY_INIT_BOTTOM_EMPTY_VIEW, and initAppLaunch posts
     * DELAY_INIT_APP_LAUNCH. handleMessage ignores any other code.
     */
    private static final int DELAY_INIT_ANIM = 1;
    private static final int DELAY_INIT_BOTTOM_EMPTY_VIEW = 3;
    private static final int DELAY_INIT_APP_LAUNCH = 4;

    /**
     * Created in onActivityCreate and destroyed in destroyLiveRoom. Its roomLoaded flag decides
     * whether the error-mask retry reloads and what isNeedReloadLiveRoom returns; a null presenter
     * counts as a room that still needs loading.
     */
    protected RoomPresenter mRoomPresenter = null;
    /**
     * Created lazily, and only when chat is enabled, inside the task that setupRoom delays by two
     * seconds. setLiveRoomInfo resets its history and leaves the chat room before the next room is
     * loaded.
     */
    protected LiveChatManager mChatManager = null;
    protected LiveVideoView mLiveVideoView = null;
    /**
     * Built lazily by getGiftCardLayout with the screen mode current at that moment. The
     * screen-change listener keeps its mode in step afterwards, and each GiftControlLayer
     * registers its card container on it.
     */
    protected GiftCardLayout mGiftCardLayout = null;
    /**
     * Holds the first AnimView delivered through DELAY_INIT_ANIM. onVisionChanged later adjusts
     * its padding and centering rule when a multi-vision switch succeeds.
     */
    private AnimView mAnimView = null;
    /**
     * Becomes true once the bottom empty view has been inflated. Until then
     * updateBottomEmptyViewState does nothing, and the delayed inflate itself picks the first
     * state.
     */
    private final AtomicBoolean mBottomEmptyViewInitBoolean = new AtomicBoolean(false);
    /**
     * setLiveRoomInfo resets it to false when a new room request starts, and setupRoom sets it to
     * true. The delayed empty-view init reads it to decide between the loading state and the
     * tab-based states.
     */
    private final AtomicBoolean mRoomInfoReqBoolean = new AtomicBoolean(false);
    private ViewStub mBottomEmptyVSB = null;
    private BottomEmptyView mBottomEmptyView = null;
    private ScreenChangeListener mScreenChangeListener = null;
    private LivePlayerListener mMediaEventListener = null;
    private BusinessEventListener mBusinessEventListener = null;
    private ViewPager.OnPageChangeListener mPortFullPagerChangeListener = null;
    private ControlVisibilityListener mControllerListener = null;
    private WebPluginController mWebPluginController = null;
    private BottomController mBottomController = null;
    protected ChannelController mChannelController = null;
    private TitleBtn mTitleBtn;
    private AbsAnchorInfoView mAnchorInfoView;
    private DanmakuBtn mDanmakuBtn;
    private AchieveExtLayer mAchieveExtLayer;
    protected PlayGroundController mPlayGroundController = null;
    private IDanmakuController mDanmakuController = null;
    private PortFullChatListBtn mPortFullChatList = null;
    private FreeGiftController mFreeGiftController = null;
    private MessageQueue mMessageQueue = null;
    private SimpleMessageProvider mMessageProvider = null;
    protected MultiVisionManager mMultiVisionMgr;
    private MultiVisionBtn multiVisionBtn;
    private MultiVisionDialogBtn multiVisionDialogBtn;
    private VisionChangeLayer visionChangeLayer = null;
    private LandGuideLayer mLandLayer;
    private PortGuideLayer mPortLayer;
    private MultiLayoutsBtn mPotraitMultiLayoutsBtn;
    private MultiLayoutsBtn mLandMultiLayoutsBtn;
    private String mVideoType;

    protected String mLiveId = null;
    protected String mPartnerId = null;
    /**
     * The qpId given to setLiveRoomInfo, or -1 before that. When it is positive, playback starts
     * at once, and setupRoom compares it with the program's qpId to decide whether to play again
     * and how long to wait.
     */
    protected long mTvId = -1L;

    protected FragmentActivity mActivity = null;
    protected Handler mHandler = null;
    private LiveRoomCallback mLiveRoomCallback = null;
    private ReloadLiveRoomInfoListener mITryInitLiveRoomInfoListener;
    private final List<LiveInfoView> mLiveInfoViews = new ArrayList<>();
    /**
     * Room key given to setLiveRoomInfo and stored in LiveRoomDataManager through setLiveId.
     * destroyLiveRoom releases the shared singleton data only while isLiveIdMatch confirms the
     * singleton still holds this key, so data that belongs to another room is left in place.
     */
    private long mHashCode = 0L;
    /**
     * Set only by resetLiveVideoController and cleared by loadPlayerUI. Because of this,
     * addPlayerCustomUi runs once after each controller reset no matter how often loadPlayerUI is
     * reached, and it does not run before the first reset.
     */
    private boolean isNeedLoadCustomUi = false;
    private boolean hasPaused = false;
    /**
     * isMovieStart and isInited are both cleared by setLiveRoomInfo. onMovieStart loads the player
     * UI at once only if setupRoom has already set isInited. setupRoom posts the load with no
     * delay only if the movie has already started. So whichever of the two events comes second
     * triggers the load; if the movie never starts, the 1200 ms fallback does.
     */
    private boolean isMovieStart = false;
    private boolean isInited = false;
    /**
     * Backs isAdPlaying. onAdStateChange sets it to true for status 1 and to false for every other
     * status.
     */
    protected boolean isDuringAd = false;
    protected boolean isLoading = false;
    /**
     * Keeps the record-number tip to at most one showing per room. checkLiveRecordNumberTip sets
     * it, and setLiveRoomInfo clears it for the next room.
     */
    protected boolean hasShowRecordNum = false;
    /**
     * Subscription of the theme preview poll. It is disposed before a new poll starts, after any
     * failed preview request, and in destroyLiveRoom.
     */
    private Disposable mDisposable;
    /**
     * Runs on the main looper but is separate from mHandler. removeCallbacksAndMessages on
     * mHandler in setLiveRoomInfo therefore leaves these delayed view inits pending;
     * onActivityDestroy clears them explicitly.
     */
    private final Handler mDelayInitHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only the first AnimView is stored. A later message with a different view still
                // re-sends the stored view to GiftEffectManager2 instead of the new one.
                case DELAY_INIT_ANIM: {
                    AnimView animView = (AnimView) msg.obj;
                    if (animView == null) {
                        return;
                    }
                    if (mAnimView == null) {
                        mAnimView = animView;
                    }
                    GiftEffectManager2.getInstance().setAnimView(mAnimView);
                    break;
                }
                // A ViewStub can be inflated only once. The stub is therefore inflated only when a
                // different stub arrives or no view exists yet; re-sending the same stub reuses
                // the view that was already inflated.
                case DELAY_INIT_BOTTOM_EMPTY_VIEW: {
                    ViewStub vsb = (ViewStub) msg.obj;
                    if (vsb == null) {
                        return;
                    }
                    if (mBottomEmptyVSB != vsb || mBottomEmptyView == null) {
                        mBottomEmptyVSB = vsb;
                        mBottomEmptyView = (BottomEmptyView) mBottomEmptyVSB.inflate();
                    }
                    mBottomEmptyViewInitBoolean.compareAndSet(false, true);
                    // Before setupRoom has run, the view gets state 2. Afterwards it gets 1 when
                    // the room's TabControl list is empty and 0 otherwise, the same rule
                    // updateBottomEmptyViewState applies later. For example, a room whose info
                    // arrived with no tabs ends in state 1.
                    if (!mRoomInfoReqBoolean.get()) {
                        mBottomEmptyView.setState(2);
                    } else {
                        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getTabControl().isEmpty()) {
                            mBottomEmptyView.setState(1);
                        } else {
                            mBottomEmptyView.setState(0);
                        }
                    }
                    break;
                }
                case DELAY_INIT_APP_LAUNCH: {
                    // Reports the launch end time as launch start plus launch cost. It then marks
                    // the router as launched, so initAppLaunch stops scheduling this report on
                    // later resumes.
                    Analytics.sendLaunchTime(LaunchTimer.getLaunchStartTime() + LaunchTimer.getLaunchCostTime());
                    RoomRouter.setLaunched(true);
                    break;
                }
            }
        }
    };

    /**
     * Remembers whether audio focus has been requested. checkAudioFocus asks only once per
     * instance, and destroyLiveRoom gives the focus back.
     */
    private final AudioFocusHelper mAudioHelper = new AudioFocusHelper();
    /**
     * Callbacks that getPreCustomContainer asks in insertion order. addPreCustomContainerCallback
     * skips duplicates, and destroyLiveRoom empties the list.
     */
    private List<CustomContainerCallback> preCustomContainerCallbacks = new ArrayList<>();

    /**
     * Posted by setupRoom and removed by onMovieStart and resetLiveVideoController. A load pending
     * from an earlier room, or one overtaken by a movie start that already loaded the UI,
     * therefore does not run again.
     */
    private Runnable mLoadPlayerUI = new Runnable() {
        @Override
        public void run() {
            loadPlayerUI();
        }
    };

    // shopping coupon popup
    private final ChatMessageListener mShoppinglistener = new ChatMessageListener() {
        private final Gson gson = new Gson();

        @Override
        public void onMessage(MsgInfo msgInfo) {
            // Only type 1107 messages arriving while the current program is a shopping room open
            // the coupon dialog. The fragment tag ends with the message id, so two different
            // messages get two separate tags.
            if (msgInfo != null) {
                ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
                if (program != null && program.isShoppingRoom() && msgInfo.getType() == 1107) {
                    String content = msgInfo.getContent();
                    ShoppingPopupInfo popupInfo = gson.fromJson(content, ShoppingPopupInfo.class);
                    ShoppingCouponDialog dialog = new ShoppingCouponDialog();
                    dialog.setPopupInfo(popupInfo);
                    dialog.show(mActivity.getSupportFragmentManager(), "COUPON" + msgInfo.getMsgId());
                }
            }
        }
    };

    /**
     * Carousel authorization state. curQpid is the video switched to, lastAuthedQpid is the last
     * one authorized, and authProcessing is true while a request is in flight. They are written by
     * chat messages, network callbacks and notifications and read in the player progress callback,
     * hence volatile. Example: curQpid 42 with lastAuthedQpid 41 triggers authCarouselVideo(42); a
     * successful result stores 42, which stops further attempts.
     */
    private volatile long lastAuthedQpid = -1L;
    private volatile long curQpid = -1L;
    private volatile boolean authProcessing = false;

    // carousel: authorize the video that is switched to
    private final ChatMessageListener mCarouselListener = new ChatMessageListener() {
        private final Gson gson = new GsonBuilder().create();

        @Override
        public void onMessage(MsgInfo msgInfo) {
            // Only type 1017 with subtype 1002 is handled. A switch to any video other than the
            // last authorized one starts an authorization right away, whether or not another
            // request is still running.
            if (msgInfo.getType() == 1017 && msgInfo.getSubType() == 1002) {
                String content = msgInfo.getContent();
                CarouselSwitchMsg switchMsg = gson.fromJson(content, CarouselSwitchMsg.class);
                curQpid = switchMsg.currentVideo.videoQipuId;
                if (curQpid != lastAuthedQpid) {
                    authCarouselVideo(curQpid);
                }
            }
        }
    };

    // retry authorization while the current carousel video is not authorized yet
    private final LivePlayerListener mCarousePlayListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onProgressChanged(long progress) {
            // Runs on every progress tick. A failed or not-yet-started authorization is therefore
            // retried until curQpid becomes the authorized id, and the authProcessing check keeps
            // this path from starting a second request while one is pending.
            if (curQpid != lastAuthedQpid && !authProcessing) {
                authCarouselVideo(curQpid);
            }
        }
    };

    // achievement
    private final ChatMessageListener mAchieveListener = new ChatMessageListener() {
        @Override
        public void onMessage(final MsgInfo msgInfo) {
            // The work is posted to mHandler, so the shared achievement task objects are changed
            // on the main looper rather than on the thread that delivered the chat message.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (msgInfo == null) {
                        return;
                    }
                    int msgType = msgInfo.getType();
                    // Type 1050 updates existing tasks in place. For each task, the first update
                    // with the same id copies status, progress, loop type and last stage id, and
                    // each stage with a matching id takes the update's stage status. Tasks without
                    // an update keep their values.
                    if (msgType == 1050) {
                        if (msgInfo.getExtraInfo() != null) {
                            AchievementTaskData taskData = LiveRoomDataManager.getInstance().getAchievementTaskData();
                            List<ExtraInfo.AchievementUpdateInfo> updates = msgInfo.getExtraInfo().getAchievements();
                            if (updates != null && taskData != null) {
                                List<AchievementTask> tasks = taskData.tasks;
                                if (tasks != null) {
                                    for (AchievementTask task : tasks) {
                                        for (ExtraInfo.AchievementUpdateInfo update : updates) {
                                            if (task.id == update.getTaskId()) {
                                                task.status = update.getStatus();
                                                task.progress = update.getProgress();
                                                task.lampTime = update.getLoopType();
                                                task.lampStageId = update.getLastStageId();
                                                if (task.stageList != null && update.getStages() != null) {
                                                    for (AchievementTask.Stage stage : task.stageList) {
                                                        for (ExtraInfo.AchievementUpdateInfo.Stage updateStage : update.getStages()) {
                                                            if (stage.stageId == updateStage.getStageId()) {
                                                                stage.status = updateStage.getStatus();
                                                            }
                                                        }
                                                    }
                                                }
                                                // An update that brings status 2 starts the light
                                                // effect for that task, using the lamp fields just
                                                // copied.
                                                if (update.getStatus() == 2) {
                                                    startLightEffect(task);
                                                }
                                                // Stops at the first update matching this task; a
                                                // later update with the same id is not applied to
                                                // it.
                                                break;
                                            }
                                        }
                                    }
                                    // Posted without an argument after any 1050 batch. Inside this
                                    // class, that notification only runs
                                    // addOrRemoveAchieveExtLayer.
                                    NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_ACHIEVEMENT);
                                }
                            }
                        }
                    } else if (msgType == 1051 && msgInfo.getExtraInfo() != null) {
                        // Type 1051 replaces the whole task list with the converted entries.
                        // Entries that convert to null are skipped, and tasks missing from the new
                        // list are dropped.
                        List<AchievementTask> newTasks = new ArrayList<>();
                        List<ExtraInfo.AchievementUpdateListInfo> updateList = msgInfo.getExtraInfo().getAchievementTaskList();
                        if (updateList != null) {
                            for (ExtraInfo.AchievementUpdateListInfo listInfo : updateList) {
                                AchievementTask task = AchievementTask.convert(listInfo);
                                if (task != null) {
                                    newTasks.add(task);
                                }
                            }
                        }
                        // A task that already exists keeps its status, progress, lamp time, lamp
                        // stage and stage statuses, so a list refresh does not reset progress.
                        // Example: old {A: status 2, progress 5} and new list {A, B} give A with
                        // status 2 and progress 5, and B as converted.
                        AchievementTaskData taskData = LiveRoomDataManager.getInstance().getAchievementTaskData();
                        List<AchievementTask> oldTasks = taskData.tasks;
                        if (oldTasks != null) {
                            // keep the current progress of tasks that already exist
                            for (AchievementTask oldTask : oldTasks) {
                                for (AchievementTask newTask : newTasks) {
                                    if (oldTask.id == newTask.id) {
                                        newTask.status = oldTask.status;
                                        newTask.progress = oldTask.progress;
                                        newTask.lampTime = oldTask.lampTime;
                                        newTask.lampStageId = oldTask.lampStageId;
                                        List<AchievementTask.Stage> oldStages = oldTask.stageList;
                                        if (oldStages != null && newTask.stageList != null) {
                                            for (AchievementTask.Stage oldStage : oldStages) {
                                                for (AchievementTask.Stage newStage : newTask.stageList) {
                                                    if (oldStage.stageId == newStage.stageId) {
                                                        newStage.status = oldStage.status;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        taskData.tasks = newTasks;
                        LiveRoomDataManager.getInstance().setAchievementTaskData(taskData, false);
                        // Announced with argument 1 here, unlike the argument-less post that
                        // follows a 1050 update.
                        NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_ACHIEVEMENT, Integer.valueOf(1));
                    }
                }
            });
        }
    };

    /**
     * Shows the room's end-page HTML in a web mask. It does nothing when the room has no show
     * style or the activity is not a SimpleLiveRoomActivity. scheduleShowEndPage posts it either
     * at once or at the end time.
     */
    private final Runnable mShowEndPageRunnable = new Runnable() {
        @Override
        public void run() {
            ShowStyleInfo showStyle = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
            if (showStyle != null) {
                String html = showStyle.playEndPage;
                if (mActivity instanceof SimpleLiveRoomActivity) {
                    SimpleLiveRoomActivity activity = (SimpleLiveRoomActivity) mActivity;
                    activity.showWebMask(html);
                }
            }
        }
    };

    /**
     * Read from the "syncTheme" intent extra. When it is true, setupRoom starts the theme preview
     * poll. destroyLiveRoom clears it.
     */
    private boolean isSyncTheme = false;

    /**
     * Given to the error mask, whose feedback action submits feedback using the activity and a
     * fixed string resource as the label.
     */
    PlayFeedBackListener mIPlayFeedBackListener = new PlayFeedBackListener() {
        @Override
        public void onFeedBack() {
            FeedBackHelper.submitFeedBack(mActivity,
                    mActivity.getString(R.string.zt_live_play_feedback),
                    "",
                    "geskfGsV",
                    "");
        }
    };

    /**
     * Given to the error mask as its retry action. It does nothing when the room is already loaded
     * or no network is available; otherwise it calls the listener set through setIRetryListener,
     * if one was set.
     */
    ReloadLiveRoomInfoListener reloadLiveRoomInfoListener = new ReloadLiveRoomInfoListener() {
        @Override
        public void onReload() {
            if ((mRoomPresenter != null && mRoomPresenter.roomLoaded) || !NetworkUtils.isNetworkAvailable(mActivity)) {
                return;
            } else if (NetworkUtils.isNetworkAvailable(mActivity) && mITryInitLiveRoomInfoListener != null) {
                mITryInitLiveRoomInfoListener.onReload();
            }
        }
    };

    /**
     * The activity and the video view are required and fail fast when missing. The room callback
     * may be null because most uses check it first.
     */
    public SimpleLiveRoomManager(FragmentActivity activity, LiveVideoView videoView,
                                 LiveRoomCallback roomCallback) {
        if (activity == null || videoView == null) {
            throw new RuntimeException("Warning >>> Activity & LiveVideoView can't be empty!!!");
        }
        mActivity = activity;
        mLiveVideoView = videoView;
        mLiveRoomCallback = roomCallback;
        parseSyncTheme(activity);
    }

    /**
     * Leaves isSyncTheme unchanged when the intent carries no extras.
     */
    private void parseSyncTheme(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            isSyncTheme = extras.getBoolean("syncTheme", false);
        }
    }

    /**
     * Adds the portrait (type 1) and landscape (type 2) widgets for a non-portrait-full room. It
     * reads the program and switcher from LiveRoomDataManager, so setupRoom must have stored the
     * room first. Which widgets appear depends on switcher flags, module checks and PlayInfo.
     */
    protected void addPortraitAndLandCustomUi() {
        ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
        Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();

        // title
        addAnchorOrTitleBtn(false);
        // live info: status and popularity
        if (switcher.isLiveStatus() || switcher.isPopularity()) {
            LiveInfoView portLiveInfoView = new LiveInfoView(mActivity, 1,
                    switcher.isLiveStatus(), switcher.isPopularity());
            LiveInfoView landLiveInfoView = new LiveInfoView(mActivity, 2,
                    switcher.isLiveStatus(), switcher.isPopularity());
            // A view is remembered only when the controller accepted it, so updateLiveStatus and
            // updatePopularity later touch only attached views. The current program's status and
            // popularity are pushed to them right after.
            if (addPlayerBtn(1, IPlayerBtn.Gravity.CUSTOM, portLiveInfoView)) {
                mLiveInfoViews.add(portLiveInfoView);
            }
            if (addPlayerBtn(2, IPlayerBtn.Gravity.CUSTOM, landLiveInfoView)) {
                mLiveInfoViews.add(landLiveInfoView);
            }
            if (program != null) {
                updateLiveStatus(program.getPlayStatus());
                updatePopularity(program.getPopularity());
            }
        }
        addRoomInfoMask(false);
        // danmaku(barrage) mask
        if (ClassUtils.isClassExist("com.velreren.danmaku.contract.contants.IDanmakuMask")
                && RoomRouter.getConfig().isFucSwitcher_danmaku()
                && LiveRoomDataManager.getInstance().isShowPopups2()) {
            // Danmaku is added only when its contract class exists, the router config enables it
            // and popups are allowed. The controller survives controller resets because only
            // destroyLiveRoom clears it, and its mask supplier returns no bitmap.
            if (mDanmakuController == null) {
                mDanmakuController = new DanmakuController(mActivity.getApplicationContext(), new IDanmakuMask() {
                    @Keep
                    @Override
                    public Bitmap getLatestMask() {
                        return null;
                    }
                });
            }
            addPlayerExtLayer(mDanmakuController);
            mDanmakuBtn = new DanmakuBtn(mActivity);
            addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM, mDanmakuBtn);
        }
        //主持人消息
        boolean hostMsgOn = false;
        // Host messages need a popup sheet layer plus, when the bottom message tab offers one, its
        // receiver on the message queue. If setLiveRoomInfo created no queue, the layer is still
        // added but not registered.
        LiveRoomInfo liveRoomInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo();
        if (liveRoomInfo != null) {
            hostMsgOn = liveRoomInfo.isHostMsgEnable();
        }

        if (hostMsgOn) {
            HostMsgPopupSheet mHostMsgPopupSheet = new HostMsgPopupSheet();
            if (mMessageQueue != null) {
                mMessageQueue.addReceiver(mHostMsgPopupSheet);
                if (mBottomController != null && mBottomController.getMessageTab() != null
                        && mBottomController.getMessageTab().getHostMsgReceiver() != null) {
                    mMessageQueue.addReceiver(mBottomController.getMessageTab().getHostMsgReceiver());
                }
            }
            addPlayerExtLayer(mHostMsgPopupSheet);
            //主持人投票
            HostMsgVoteExtLayer mHostVoteExtLayer = new HostMsgVoteExtLayer();
            addPlayerExtLayer(mHostVoteExtLayer);
        }

        // 互动-粉丝团
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            // The fans-join layer and the message tab's fans-join receiver are registered on the
            // queue, following the same rule as host messages.
            AddFansExtLayer mAddFansExtLayer = new AddFansExtLayer();
            if (mMessageQueue != null) {
                mMessageQueue.addReceiver(mAddFansExtLayer);
                if (mBottomController != null && mBottomController.getMessageTab() != null
                        && mBottomController.getMessageTab().getFansJoinReceiver() != null) {
                    mMessageQueue.addReceiver(mBottomController.getMessageTab().getFansJoinReceiver());
                }
            }
            addPlayerExtLayer(mAddFansExtLayer);
        }

        // 互动-粉丝团
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            // The fans bubble layer and the tab's bubble receiver are registered in the same way
            // as the join layer.
            FansBubbleLayer mFandsBubbleLayer = new FansBubbleLayer();
            if (mMessageQueue != null) {
                mMessageQueue.addReceiver(mFandsBubbleLayer);
                if (mBottomController != null && mBottomController.getMessageTab() != null
                        && mBottomController.getMessageTab().getFansBubbleReceiver() != null) {
                    mMessageQueue.addReceiver(mBottomController.getMessageTab().getFansBubbleReceiver());
                }
            }
            addPlayerExtLayer(mFandsBubbleLayer);
        }

        // gift
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            // The landscape gift control layer comes first because its card container is then
            // registered with GiftCardLayout, which lets gift cards appear in landscape.
            GiftControlLayer controlLayer = new GiftControlLayer(mActivity, ScreenMode.LANDSCAPE);
            addPlayerExtLayer(controlLayer);

            getGiftCardLayout().addGiftCardParent(
                    new CardParent(controlLayer.getCardContainer(), ScreenMode.LANDSCAPE));
            addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM,
                    new GiftBtn(52, ScreenMode.LANDSCAPE));
            // 礼物入口
            FrameLayout layout = new FrameLayout(mActivity);
            // The entry button's container is handed to GiftPanelManager as the landscape
            // container before the button is added.
            GiftPanelManager.getInstance().setLandContainer(layout);
            addPlayerBtn(2, IPlayerBtn.Gravity.CUSTOM,
                    new GiftEntryBtn(15, ScreenMode.LANDSCAPE, layout));
            // 节目ID
            addPlayerBtn(2, IPlayerBtn.Gravity.TOP,
                    new ShowIdBtn(25, ScreenMode.LANDSCAPE));
            addPlayerBtn(1, IPlayerBtn.Gravity.TOP,
                    new ShowIdBtn(25, ScreenMode.PORTRAIT));
        }

        // Creates, updates or removes the layout buttons according to how many layouts PlayInfo
        // lists.
        setMultiLayoutsBtn();

        PlayInfo playInfo = LiveRoomDataManager.getInstance().getPlayInfo();
        if (playInfo != null) {
            // channel
            if (playInfo.getShowMulti() == 1 || playInfo.getShowMulti() == 2) {
                // A showMulti value of 1 or 2 adds the channel button; other values add nothing.
                addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM,
                        new ChannelBtn(mActivity, 31));
            }
            // watermark
            if (playInfo.isWmFlag() && !TextUtils.isEmpty(playInfo.getWmImageUrl())) {
                // The watermark needs both the flag and a non-empty image URL.
                addPlayerExtLayer(new WaterMarkController(playInfo.isWmFlag(),
                        playInfo.getWmShowCode(),
                        playInfo.getWmImageUrl()));
            }
        }

        // praise widget
        if (LiveRoomDataManager.getInstance().isPraiseOn2()) {
            addPraiseWidget(false);
        }

        // The vote countdown button is added only when InteractVoteProcessor has a countdown
        // controller at this moment.
        VoteCountDownBtnController countDownBtnController =
                InteractVoteProcessor.getInstance().getCountDownBtnController();
        if (countDownBtnController != null) {
            addPlayerBtn(2, IPlayerBtn.Gravity.LEFT,
                    countDownBtnController);
        }
    }

    /**
     * Registers the not-started, over, warning and error mask controllers on the given controller.
     * A null controller adds nothing.
     */
    protected void addCustomMaskLayer(final ViewStateListener controller) {
        if (controller == null) {
            return;
        }

        NotStartedMaskController waitingMaskCtrl = new NotStartedMaskController(mActivity);
        controller.setMaskController(waitingMaskCtrl);

        // over mask
        OverMaskController overMaskCtrl = new OverMaskController(mActivity);
        controller.setMaskController(overMaskCtrl);

        // warning mask
        WarningMaskController caverCtrl = new WarningMaskController(mActivity);
        controller.setMaskController(caverCtrl);

        // error mask
        ErrorMaskController errorCtrl = new ErrorMaskController(mActivity);
        // Only the error mask gets the retry and feedback listeners.
        errorCtrl.setIRetryListener(reloadLiveRoomInfoListener);
        errorCtrl.setFeedBackListener(mIPlayFeedBackListener);
        controller.setMaskController(errorCtrl);
    }

    /**
     * Adds nothing when the switcher is missing or the switcher shields the studio id.
     */
    protected void addRoomInfoMask(boolean isPortraitFull) {
        Switcher switcher = LiveRoomDataManager.getInstance().getSwitcher();
        if (switcher == null) {
            return;
        }

        if (switcher.isShieldStudioId()) {
            return;
        }

        // The mask text is the resource string followed directly by mLiveId, so the id must be set
        // by setLiveRoomInfo beforehand.
        String roomInfoMask = mActivity.getResources().getString(R.string.zt_mask_info) + mLiveId;
        RoomInfoMaskLayer mRoomInfoMask = new RoomInfoMaskLayer(roomInfoMask);
        addPlayerExtLayer(mRoomInfoMask);
    }

    /**
     * Registers the video view on the activity lifecycle so it receives lifecycle events itself.
     */
    protected void addLifecycleObserver(FragmentActivity activity) {
        activity.getLifecycle().addObserver(mLiveVideoView);
    }

    // type: 1 portrait, 2 landscape, 3 portrait full
    protected boolean addPlayerBtn(int type, IPlayerBtn.Gravity gravity, IPlayerBtn btn) {
        if (mLiveVideoView == null || mLiveVideoView.getDefaultController() == null) {
            return false;
        }
        mLiveVideoView.getDefaultController().addPlayerBtn(type, gravity, btn);
        return true;
    }

    /**
     * Follows the same rule as addPlayerBtn, for overlay layers.
     */
    protected boolean addPlayerExtLayer(ExtLayer extLayer) {
        if (mLiveVideoView == null || mLiveVideoView.getDefaultController() == null) {
            return false;
        }
        mLiveVideoView.getDefaultController().addExtLayer(extLayer);
        return true;
    }

    /**
     * Ignores a null button or a missing controller, so callers may pass fields that were never
     * created.
     */
    protected void removePlayerBtn(IPlayerBtn btn) {
        if (mLiveVideoView == null || mLiveVideoView.getDefaultController() == null || btn == null) {
            return;
        }
        mLiveVideoView.getDefaultController().removePlayerBtn(btn);
    }

    /**
     * Unlike removePlayerBtn, it passes a null layer on to the controller.
     */
    protected void removePlayerExtLayer(ExtLayer extView) {
        if (mLiveVideoView == null || mLiveVideoView.getDefaultController() == null) {
            return;
        }
        mLiveVideoView.getDefaultController().removeExtLayer(extView);
    }

    /**
     * Portrait-full rooms get only the type 3 widget set. All other rooms get the portrait and
     * landscape set.
     */
    protected void addPlayerCustomUi() {
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().isPortraitFullType()) {
            addPortraitFullCustomUi();
        } else {
            addPortraitAndLandCustomUi();
        }
    }

    /**
     * Shows the given text as a bottom tip through a new DefCustomTipController, with a reported
     * display duration of 3.
     */
    @Override
    public void showBottomTips(final String tips) {
        AbsDefCustomTips tipBuilder = new AbsDefCustomTips() {
            @Override
            public BaseTipController getController() {
                return new DefCustomTipController(mActivity, false);
            }

            @Override
            public String getDefaultTipText() {
                return tips;
            }

            @Override
            public long showDuration() {
                return 3L;
            }

        };
        mLiveVideoView.getDefaultController().showBottomTips(tipBuilder);
    }

    /**
     * Creates the manager only once, but hides its container on every call, including the first.
     */
    public void createMultiVisionMgr(FrameLayout container) {
        if (mMultiVisionMgr == null) {
            mMultiVisionMgr = new MultiVisionManager(mActivity, this, container);
        }
        mMultiVisionMgr.hideContainer();
    }

    /**
     * Called only when the free gift controller is first created. Portrait-full rooms get a type 3
     * button. Other rooms get a landscape button and an NID_RESPONSE_FREE_GIFT post.
     */
    private void attachFreeGiftView() {
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().isPortraitFullType()) {
            // 竖屏全屏礼物气泡按钮
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM,
                    new FreeGiftBtn(19, ScreenMode.PORTRAIT_FULL, getFreeGiftController()));
        } else {
            // 横屏礼物气泡按钮
            addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM,
                    new FreeGiftBtn(51, ScreenMode.LANDSCAPE, getFreeGiftController()));
            NotificationCenter.getInstance().postNotification(R.id.NID_RESPONSE_FREE_GIFT);
        }
    }

    /**
     * Stores the anchor view or title button in a field so the refresh-room-info handler can
     * remove it before adding a replacement. The portrait title button added in the normal case is
     * not stored.
     */
    protected void addAnchorOrTitleBtn(boolean isPortraitFull) {
        Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();
        ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
        String programName = program == null ? "" : program.getProgramName();
        if (isPortraitFull) {
            if (switcher.isInfoLayer()) {
                mAnchorInfoView = new PortFullAnchorInfoView(mActivity,
                        LiveRoomDataManager.getInstance().getAnchorInfo2(),
                        11,
                        ScreenMode.PORTRAIT_FULL);
                addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                        mAnchorInfoView);
            } else {
                mTitleBtn = new PortFullTitleView(mActivity, programName, 11);
                addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                        mTitleBtn);
            }
        } else {
            // landscape & portrait title
            addPlayerBtn(1, IPlayerBtn.Gravity.TOP,
                    new TitleBtn(mActivity, programName, 1, 11));
            if (switcher.isInfoLayer()) {
                mAnchorInfoView = new LandAnchorInfoView(mActivity, LiveRoomDataManager.getInstance().getAnchorInfo2(),
                        11, ScreenMode.LANDSCAPE);
                addPlayerBtn(2, IPlayerBtn.Gravity.TOP, mAnchorInfoView);
            } else {
                mTitleBtn = new TitleBtn(mActivity, programName, 2, 11);
                addPlayerBtn(2, IPlayerBtn.Gravity.TOP, mTitleBtn);
            }
        }
    }

    /**
     * Adds the screen switch layer, the play/pause button and the time shift button, all for
     * portrait-full mode.
     */
    protected void addPortraitFullOtherUi() {
        addPlayerExtLayer(new ScreenSwitchLayer());
        addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM,
                new PlayPauseBtn(2));
        addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                new TimeShiftBtn(60));
    }

    /**
     * Adds all portrait-full (type 3) widgets. setLiveRoomInfo creates a bottom controller only
     * for rooms that are not portrait-full, so the fans layers here are registered without message
     * tab receivers.
     */
    protected void addPortraitFullCustomUi() {
        Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();
        ProgramInfo program = LiveRoomDataManager.getInstance().getProgramInfo2();
        // title
        addAnchorOrTitleBtn(true);
        // live info: status and popularity
        if (switcher.isLiveStatus() || switcher.isPopularity()) {
            LiveInfoView liveInfoView = new LiveInfoView(mActivity, 3,
                    switcher.isLiveStatus(), switcher.isPopularity());
            addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM, liveInfoView);
            mLiveInfoViews.add(liveInfoView);
            if (program != null) {
                updateLiveStatus(program.getPlayStatus());
                updatePopularity(program.getPopularity());
            }
        }
        addRoomInfoMask(true);
        // The rate button appears only for play statuses 0, 1, 4 and 5 of the room's program info.
        int playStatus = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus();
        if (playStatus == 1 || playStatus == 0 ||
                playStatus == 4 || playStatus == 5) {
            addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                    new RateBtn(11));
        }

        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM,
                    new GiftBtn(20, ScreenMode.PORTRAIT_FULL));
            GiftControlLayer controlLayer = new GiftControlLayer(mActivity, ScreenMode.PORTRAIT_FULL);
            addPlayerExtLayer(controlLayer);

            getGiftCardLayout().addGiftCardParent(
                    new CardParent(controlLayer.getCardContainer(), ScreenMode.PORTRAIT_FULL));
        }

        addPortraitFullOtherUi();

        // comment widget view, expand and input button
        if (isChatTabEnable()) {
            // 展开键
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM,
                    new ExpandBtn(1));
            // 弹幕列表
            mPortFullChatList = new PortFullChatListBtn(12);
            // The chat list button is kept so the input-window handler can measure its bottom.
            // Without an enabled chat tab, a space button fills the bottom slot instead of the
            // expand and list buttons.
            addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM, mPortFullChatList);
        } else {
            SpaceBtn space = new SpaceBtn(mActivity, 3,
                    IPlayerBtn.Gravity.CENTER, 1);
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, space);
        }

        // The gift panel gets a separate portrait-full container, so the landscape container set
        // elsewhere is not reused here.
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            FrameLayout layout = new FrameLayout(mActivity);
            GiftPanelManager.getInstance().setPortFullContainer(layout);
            addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                    new GiftEntryBtn(15, ScreenMode.PORTRAIT_FULL, layout));
        }

        // shopping widget
        if (program != null && program.isShoppingRoom()) {
            addShoppingWidget(true);
        }

        // praise widget
        if (LiveRoomDataManager.getInstance().isPraiseOn2()) {
            addPraiseWidget(true);
        }

        // 互动-粉丝团
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            // The fans layers are registered on the queue only when one exists; otherwise they are
            // just added as layers.
            AddFansExtLayer mAddFansExtLayer = new AddFansExtLayer();
            if (mMessageQueue != null) {
                mMessageQueue.addReceiver(mAddFansExtLayer);
            }
            addPlayerExtLayer(mAddFansExtLayer);
        }

        // 互动-粉丝团
        if (LiveRoomDataManager.getInstance().isFansSystemEnabled()) {
            FansBubbleLayer mFandsBubbleLayer = new FansBubbleLayer();
            if (mMessageQueue != null) {
                mMessageQueue.addReceiver(mFandsBubbleLayer);
            }
            addPlayerExtLayer(mFandsBubbleLayer);
        }

    }

    /**
     * Only the portrait-full form adds anything. The cart button reports arrivals to the indent
     * layer, and the indent view is added as a custom widget.
     */
    protected void addShoppingWidget(boolean isPortFull) {
        if (isPortFull) {
            IndentLayer mIndentLayer = new IndentLayer();
            addPlayerExtLayer(mIndentLayer);
            CartBtnView mCartBtn = new CartBtnView(10);
            mCartBtn.setArriveCallback(mIndentLayer);
            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, mCartBtn);
            IndentView mIndentView = new IndentView(mActivity);
            addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM, mIndentView);
        }
    }

    /**
     * In portrait-full mode the praise button and its layer each hold a reference to the other.
     * Otherwise a single PraiseExtLayer is used.
     */
    protected void addPraiseWidget(boolean isPortFull) {
        if (isPortFull) {
            PraiseBtn mPraiseBtn = new PraiseBtn(20);
            PraiseLayer mPraiseLayer = new PraiseLayer();
            mPraiseLayer.setPraiseBtn(mPraiseBtn);
            mPraiseBtn.setPraiseLayer(mPraiseLayer);

            addPlayerBtn(3, IPlayerBtn.Gravity.BOTTOM, mPraiseBtn);
            addPlayerExtLayer(mPraiseLayer);
        } else {
            addPlayerExtLayer(new PraiseExtLayer());
        }
    }

    /**
     * Does nothing when room info or play info is missing.
     */
    protected void setMultiLayoutsBtn() {
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo() != null
                && LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo() != null) {
            List<MultiLayout> multiLayouts = LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().getLayouts();
            // Two or more layouts create both buttons, or update them if they already exist.
            // Fewer, or a null list, remove and release both. Example: a room going from three
            // layouts to one loses both buttons, and a later room with two layouts rebuilds them.
            if (multiLayouts != null && multiLayouts.size() >= 2) {
                if (mPotraitMultiLayoutsBtn == null) {
                    mPotraitMultiLayoutsBtn = new MultiLayoutsBtn(
                            24,
                            ScreenMode.PORTRAIT,
                            multiLayouts,
                            this);
                    addPlayerBtn(1, IPlayerBtn.Gravity.TOP, mPotraitMultiLayoutsBtn);
                } else {
                    mPotraitMultiLayoutsBtn.updateLayouts(multiLayouts);
                }
                if (mLandMultiLayoutsBtn == null) {
                    mLandMultiLayoutsBtn = new MultiLayoutsBtn(
                            24,
                            ScreenMode.LANDSCAPE,
                            multiLayouts,
                            this);
                    addPlayerBtn(2, IPlayerBtn.Gravity.TOP, mLandMultiLayoutsBtn);
                } else {
                    mLandMultiLayoutsBtn.updateLayouts(multiLayouts);
                }
            } else {
                if (mPotraitMultiLayoutsBtn != null) {
                    removePlayerBtn(mPotraitMultiLayoutsBtn);
                    mPotraitMultiLayoutsBtn.release();
                    mPotraitMultiLayoutsBtn = null;
                }
                if (mLandMultiLayoutsBtn != null) {
                    removePlayerBtn(mLandMultiLayoutsBtn);
                    mLandMultiLayoutsBtn.release();
                    mLandMultiLayoutsBtn = null;
                }
            }
        }
    }

    /**
     * Replaces any earlier button, so only one multi-vision button sits in the landscape bottom
     * bar.
     */
    private void addMultiVisionBtn() {
        if (multiVisionBtn != null) {
            removePlayerBtn(multiVisionBtn);
        }
        multiVisionBtn = new MultiVisionBtn(mActivity);
        // Tapping the guide dismisses the landscape guide and marks it as shown, so
        // showMultiVisionGuide does not add it again.
        multiVisionBtn.setGuideDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLandLayer != null) {
                    mLandLayer.dismiss();
                    mLandLayer.markShown();
                }
            }
        });
        addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM, multiVisionBtn);
    }

    /**
     * Removes the previous dialog button before building a new one.
     */
    private void addMultiVisionDialogBtn(List<MultiVisionInfo.VisionItem> visionItems) {
        if (multiVisionDialogBtn != null) {
            removePlayerBtn(multiVisionDialogBtn);
        }
        // Builds new VisionItem objects carrying only the id, name and cover, so the dialog button
        // works on its own copies. A null list gives an empty dialog.
        List<MultiVisionInfo.VisionItem> itemList = new ArrayList<>();
        if (visionItems != null) {
            for (MultiVisionInfo.VisionItem visionItem : visionItems) {
                MultiVisionInfo.VisionItem newItem = new MultiVisionInfo.VisionItem();
                newItem.setVisionId(visionItem.getVisionId());
                newItem.setName(visionItem.getName());
                newItem.setCover(visionItem.getCover());
                itemList.add(newItem);
            }
        }
        multiVisionDialogBtn = new MultiVisionDialogBtn(mActivity, itemList);
        addPlayerBtn(2, IPlayerBtn.Gravity.BOTTOM, multiVisionDialogBtn);
    }

    /**
     * Returns null when no vision change layer exists yet, meaning no multi-vision info has
     * arrived.
     */
    public String changeVision(int visionId, boolean needReport) {
        if (visionChangeLayer != null) {
            return visionChangeLayer.changeVision(visionId, needReport);
        }
        return null;
    }

    /**
     * Ignores a callback that is already in the list.
     */
    public void addPreCustomContainerCallback(CustomContainerCallback customContainerCallback) {
        if (preCustomContainerCallbacks != null && !preCustomContainerCallbacks.contains(customContainerCallback))
            preCustomContainerCallbacks.add(customContainerCallback);
    }

    /**
     * Returns the first non-null container in registration order, or null when no callback
     * supplies one.
     */
    @Override
    public LinearLayout getPreCustomContainer(BaseTabFragment fragment) {
        if (preCustomContainerCallbacks == null)
            return null;
        for (CustomContainerCallback preCustomContainerCallback : preCustomContainerCallbacks) {
            LinearLayout container = preCustomContainerCallback.getPreCustomContainer(fragment);
            if (container != null) {
                return container;
            }
        }
        return null;
    }

    /**
     * Releases everything this manager owns and nulls most of the fields, so a later setupRoom
     * would rebuild them.
     */
    private void destroyLiveRoom() {
        // The singleton room data and gift effects are released only when the singleton still
        // holds this manager's room key.
        if (LiveRoomDataManager.getInstance().isLiveIdMatch(mHashCode)) {
            LiveRoomDataManager.getInstance().release();
            LiveRoomDataManager.getInstance().exit();
            GiftEffectManager2.getInstance().reset();
            GiftEffectManager2.getInstance().release();
        }
        if (preCustomContainerCallbacks != null) {
            preCustomContainerCallbacks.clear();
        }

        if (mRoomPresenter != null) {
            mRoomPresenter.destroy();
            mRoomPresenter = null;
        }
        if (mChatManager != null) {
            mChatManager.release();
            mChatManager = null;
        }
        if (mBottomController != null) {
            mBottomController.release();
            mBottomController = null;
        }
        if (mWebPluginController != null) {
            mWebPluginController.destroy();
            mWebPluginController = null;
        }
        if (mDanmakuController != null) {
            mDanmakuController.onDestroy();
            mDanmakuController = null;
        }
        if (mFreeGiftController != null) {
            mFreeGiftController.release();
            mFreeGiftController = null;
        }
        if (mGiftCardLayout != null) {
            mGiftCardLayout.release();
        }
        GiftPanelManager.getInstance().release();
        if (mChannelController != null) {
            mChannelController.release();
            mChannelController = null;
        }
        if (mMessageQueue != null) {
            mMessageQueue.release();
            mMessageQueue = null;
        }
        if (mMessageProvider != null) {
            mMessageProvider.release();
            mMessageProvider = null;
        }
        // Disposing here stops the theme preview poll started in setupRoom.
        if (mDisposable != null)
            mDisposable.dispose();
        isSyncTheme = false;
        mAudioHelper.abandonFocus(mActivity);
        InteractVoteProcessor.getInstance().clearCurrentVote();
        if (mMultiVisionMgr != null) {
            mMultiVisionMgr.reset();
        }
        if (mPlayGroundController != null)
            mPlayGroundController.release();
    }

    /**
     * Releases the default controller and all of its overlay layers.
     */
    private void resetLiveVideoController() {
        if (mLiveVideoView != null && mLiveVideoView.getDefaultController() != null) {
            mLiveVideoView.getDefaultController().release();
            // 清除Ext层
            mLiveVideoView.getDefaultController().releaseExtLayers();
            // The achievement layer was just released with the others, so its field is dropped and
            // addOrRemoveAchieveExtLayer will create a new one. The message queue, whose receivers
            // include released layers, is cleared.
            mAchieveExtLayer = null;
            if (mMessageQueue != null) {
                mMessageQueue.clear();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoadPlayerUI);
        }
        mLiveInfoViews.clear();
        // Cancels a pending UI load, empties the live-info view list and sets the flag, so the
        // next loadPlayerUI rebuilds the widgets from scratch.
        isNeedLoadCustomUi = true;
    }

    /**
     * Consumes the flag before building, so a second call does nothing until the next reset.
     */
    private void loadPlayerUI() {
        if (isNeedLoadCustomUi) {
            isNeedLoadCustomUi = false;
            addPlayerCustomUi();
        }
    }

    /**
     * Keeps exactly one achievement layer while the task list is non-empty and none while it is
     * empty or null.
     */
    private void addOrRemoveAchieveExtLayer() {
        AchievementTaskData mAchievementTaskData = LiveRoomDataManager.getInstance().getAchievementTaskData();
        List<AchievementTask> tasks = mAchievementTaskData.tasks;
        boolean hasTasks = tasks != null && !tasks.isEmpty();

        if (mAchieveExtLayer == null && hasTasks) {
            mAchieveExtLayer = new AchieveExtLayer();
            addPlayerExtLayer(mAchieveExtLayer);
        } else if (mAchieveExtLayer != null && !hasTasks) {
            removePlayerExtLayer(mAchieveExtLayer);
            mAchieveExtLayer = null;
        }
    }

    /**
     * Picks the effect image for a task: the task's own image, or for multiStage 2 the image of
     * the stage matching lampStageId when that stage is found.
     */
    private void startLightEffect(final AchievementTask task) {
        String effectWebp = task.effectWebp;
        if (task.multiStage == 2) {
            AchievementTask.Stage stage = task.findStageByStageId(task.lampStageId);
            if (stage != null) {
                effectWebp = stage.effectWebp;
            }
        }
        // The effect is queued only when the image loads to a non-empty local path. It runs for
        // lampTime and is tagged with the logged-in user id, or 0 when the id cannot be parsed.
        GiftEffectManager.getInstance(mActivity).loadEffect(effectWebp, new GiftEffectManager.ResourceCallback() {
            @Override
            public void onResourceReady(String path) {
                if (!TextUtils.isEmpty(path)) {
                    GiftEffectInfo giftEffectInfo = new GiftEffectInfo();
                    giftEffectInfo.setEffectType(EffectType.Light);
                    giftEffectInfo.setPriority(EffectType.Light.makePriority());
                    giftEffectInfo.setDuration(task.lampTime);
                    giftEffectInfo.setUserId(NumberUtils.parseLong(LoginHelper.getUserId(), 0L));
                    giftEffectInfo.setResourcePath(path);
                    GiftEffectManager2.getInstance().addEffect(giftEffectInfo);
                }
            }

            // Load failures are ignored, so a task whose image fails to load shows no effect.
            @Override
            public void onResourceFailed(String url, String file, int reason) {

            }
        });
    }

    /**
     * Has no work on start; playback is handled in the resume and pause callbacks.
     */
    @Override
    public void onActivityStart() {
    }

    /**
     * Returns false, meaning this manager shows no upgrade info itself.
     */
    @Override
    public boolean showUpgradeInfo(VersionInfo versionInfo) {
        return false;
    }

    /**
     * Window setup: the soft keyboard does not resize the layout, the screen stays on during
     * playback, and the window uses a translucent format with no background drawable.
     */
    private void setActBaseParam(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setBackgroundDrawable(null);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * The order matters. The window is prepared, mHandler is created before anything can post to
     * it, notifications and player listeners are registered, and only then is the presenter
     * created.
     */
    @Override
    public void onActivityCreate() {
        setActBaseParam(mActivity);
        // setLiveRoomInfo and setupRoom post work to this handler, and setupRoom uses it
        // unchecked, so onActivityCreate must run before a room is set up.
        mHandler = new Handler(mActivity.getMainLooper());
        registerNotification();
        initLiveVideoView(mActivity, mLiveVideoView);
        mRoomPresenter = new RoomPresenter(mActivity, this);
        addLifecycleObserver(mActivity);
        GiftEffectManager2.getInstance().reset();
    }

    /**
     * Handles the back and volume keys. Every other key returns false so the activity can handle
     * it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back press is handled; repeated back events fall through and
                // return false. Outside portrait-full mode the video view may consume the press
                // first, otherwise the activity finishes.
                if (event.getRepeatCount() == 0) {
                    if (!LiveRoomDataManager.getInstance().getScreenMode().isPortraitFull() && mLiveVideoView.onKeyBack()) {
                        return true;
                    }
                    mActivity.finish();
                    return true;
                }
                break;
            // Both volume keys adjust the volume through DeviceUtils and are always consumed.
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减小
            case KeyEvent.KEYCODE_VOLUME_UP://音量增加
                DeviceUtils.adjustVolume(mActivity, event);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Clears gift effects, gift cards and multi-vision state left over from the previous intent.
     * Room data itself is reset by setLiveRoomInfo.
     */
    @Override
    public void onNewIntent() {
        GiftEffectManager2.getInstance().reset();
        if (mGiftCardLayout != null) {
            mGiftCardLayout.cleanCards();
        }
        if (mMultiVisionMgr != null) {
            mMultiVisionMgr.reset();
        }
    }

    /**
     * The list of ids here must match unregisterNotification exactly; an id added only here would
     * keep this manager registered after destroy.
     */
    private void registerNotification() {
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE); // 开播
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FILLER_LIVE); // filler
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE); // 停播
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_POPULARITY_UPDATE); // 热力值
        NotificationCenter.getInstance().addObserver(this, R.id.NID_DANMAKU_SETTING);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH); // 余额不足
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ANCHOR_WARNING_MASK);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTISTREAM_BUBBLE); // 多流
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION); // 互动-预约
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_SHOW); // 输入框
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INPUT_WINDOW_DISMISS); // 输入框
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_GET_CAROUSEL_LIST);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_INIT_ACHIEVEMENT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_BALANCE_CONFIRM);
    }

    /**
     * Mirrors registerNotification and is called from onActivityDestroy.
     */
    private void unregisterNotification() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FILLER_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_POPULARITY_UPDATE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_DANMAKU_SETTING);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ANCHOR_WARNING_MASK);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTISTREAM_BUBBLE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_SHOW);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INPUT_WINDOW_DISMISS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GET_CAROUSEL_LIST);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_INIT_ACHIEVEMENT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_ACHIEVEMENT);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_BALANCE_CONFIRM);
    }

    /**
     * Authorizes one carousel video with the login cookie. Whatever the result, it sets the state
     * that the carousel listeners check.
     */
    private void authCarouselVideo(final long qpid) {
        // Set before the request is sent and cleared in each of the three callbacks, so progress
        // ticks do not start a second request meanwhile.
        authProcessing = true;
        HttpManager.getApiService(ApiService.class)
                .authCarousel(String.valueOf(qpid), LoginHelper.getAuthCookie())
                .compose(new HttpManager.BackgroundTransformer<CarouselAuthResult>())
                .subscribe(new APISubscriber<CarouselAuthResult>() {
                    // An API error stops playback and shows an error mask reading code, colon,
                    // message; for example code 500 with message "denied" shows "500:denied". A
                    // system error shows only the message.
                    @Override
                    public void onAPIError(APIException apiException) {
                        authProcessing = false;
                        mLiveVideoView.stopPlayback(false);
                        MaskErrorBean errorBean = new MaskErrorBean(
                                apiException.getErrorCode() + ":" + apiException.getMessage(), false);
                        mLiveVideoView.getDefaultController().showMaskLayer(errorBean);
                    }

                    @Override
                    public void onSystemError(APIException systemException) {
                        authProcessing = false;
                        mLiveVideoView.stopPlayback(false);
                        MaskErrorBean errorBean = new MaskErrorBean(systemException.getMessage(), false);
                        mLiveVideoView.getDefaultController().showMaskLayer(errorBean);
                    }

                    // A denied result stops playback and opens the pay layer for that video.
                    @Override
                    public void onNext(@NonNull CarouselAuthResult result) {
                        authProcessing = false;
                        if (!result.authSuccess()) {
                            mLiveVideoView.stopPlayback(false);
                            showPayLayer(qpid);
                        } else {
                            // A granted result restarts a stopped player or resumes a paused one,
                            // then stores the id so the progress listener stops retrying.
                            PlayerState state = mLiveVideoView.getCurrentState();
                            if (state.isOnStopped()) {
                                mLiveVideoView.refreshPlayer();
                            } else if (state.isOnPaused()) {
                                mLiveVideoView.resume();
                            }
                            lastAuthedQpid = qpid;
                        }
                    }
                });
    }

    /**
     * Requests purchase info for the video and shows it in a pay mask.
     */
    private void showPayLayer(final long tvId) {
        PayHelper.requestBuyInfo(mActivity, tvId, new IPlayerRequestCallBack<BuyInfo>() {

            // On failure, shows the buy-info error text followed by " : " and the code; code 3,
            // for example, ends the text with " : 3".
            @Override
            public void onFail(int code, Object msg) {
                String text = mActivity.getString(R.string.buyinfo_err);
                mLiveVideoView.getDefaultController().showMaskLayer(
                        new MaskErrorBean(text + " : " + code, false));
            }

            @Override
            public void onSuccess(int code, BuyInfo buyInfo) {
                Bundle params = new Bundle();
                params.putSerializable("key_iqiyi_buy_info", buyInfo);
                MaskPayBean maskPayBean = new MaskPayBean(params);
                mLiveVideoView.getDefaultController().showMaskLayer(maskPayBean);
            }
        });
    }

    /**
     * Schedules the launch-time report 100 ms later, and only while the router has not been marked
     * launched.
     */
    private void initAppLaunch() {
        if (!RoomRouter.isLaunched()) {
            Message msg = mDelayInitHandler.obtainMessage();
            msg.what = DELAY_INIT_APP_LAUNCH;
            mDelayInitHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Runs on every resume.
     */
    @Override
    public void onActivityResume() {
        initAppLaunch();
        if (mWebPluginController != null) {
            mWebPluginController.reloadAfterLogin();
        }
        // Only a resume that follows onActivityPause requests the initial attach data again, and
        // it passes true here. The attach handler skips free-gift handling when the attach info
        // reports isReqFromResume.
        if (hasPaused) {
            hasPaused = false;
            RoomRequestCenter.requestInitialAttach(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), true);
        }
        // A stopped player is rebuilt with refreshPlayer and a paused one is resumed; a playing
        // player is left alone.
        PlayerState state = mLiveVideoView.getCurrentState();
        if (state.isOnStopped()) {
            mLiveVideoView.refreshPlayer();
        } else if (state.isOnPaused()) {
            mLiveVideoView.resume();
        }
    }

    /**
     * Records the pause for onActivityResume and pauses the video unless background play is
     * enabled in the router config.
     */
    @Override
    public void onActivityPause() {
        hasPaused = true;
        if (!RoomRouter.getConfig().isFucSwitcher_BackPlay()) {
            mLiveVideoView.pause();
        }
    }

    /**
     * With background play enabled, a paused player is resumed when the activity stops. Without
     * it, a playing player is paused.
     */
    @Override
    public void onActivityStop() {
        PlayerState state = mLiveVideoView.getCurrentState();
        if (RoomRouter.getConfig().isFucSwitcher_BackPlay() && state.isOnPaused()) {
            mLiveVideoView.resume();
        } else if (!RoomRouter.getConfig().isFucSwitcher_BackPlay() && state.isOnPlaying()) {
            mLiveVideoView.pause();
        }

    }

    /**
     * Each player listener is built and registered only while its field is still null, so repeated
     * calls do not register it twice. The mask controllers at the end are added on every call.
     */
    private void initLiveVideoView(FragmentActivity activity, final LiveVideoView liveVideoView) {
        if (mScreenChangeListener == null) {
            mScreenChangeListener = new ScreenChangeListener() {
                @Override
                public void onScreenChanged(ScreenMode toMode, int surfaceWidth, int surfaceHeight) {
                    ScreenMode oldMode = LiveRoomDataManager.getInstance().getScreenMode();
                    // The channel panel is dismissed only on a real mode change. The new mode is
                    // then stored in LiveRoomDataManager, and the gift cards follow it.
                    if (oldMode != toMode) {
                        if (mChannelController != null) {
                            mChannelController.dismiss();
                        }
                    }
                    LiveRoomDataManager.getInstance().setScreenMode(toMode);
                    if (mGiftCardLayout != null) {
                        mGiftCardLayout.setScreenMode(toMode);
                    }
                    Analytics.sendScreenModeChange(toMode, false);
                }

                // A reverse-landscape change is broadcast without arguments; the flag itself is
                // not passed on.
                @Override
                public void onLandscapeReverse(boolean isReverseLandscape) {
                    NotificationCenter.getInstance().postNotification(R.id.NID_ON_LANDSCAPE_REVERSE);
                }
            };
            if (liveVideoView != null) {
                liveVideoView.addPlayerStateListener(mScreenChangeListener);
            }
        }
        if (mMediaEventListener == null) {
            // Registered on the video view. The listener holds this manager only through a weak
            // reference.
            mMediaEventListener = new PlayerEventListener(this);
            if (liveVideoView != null) {
                liveVideoView.addLiveEventListener(mMediaEventListener);
            }
        }
        if (mBusinessEventListener == null) {
            mBusinessEventListener = new BusinessEventListener.MovieStartListener() {
                private List<MultiVisionInfo.VisionItem> visionItems;
                private int sidePadding = 0;
                private int topPadding = 0;

                // Marks the movie as started and cancels the delayed UI load. The UI is loaded now
                // only if setupRoom has already run; otherwise setupRoom loads it with no delay.
                @Override
                public void onMovieStart() {
                    isMovieStart = true;
                    mHandler.removeCallbacks(mLoadPlayerUI);
                    if (isInited) {
                        loadPlayerUI();
                    }
                    checkAudioFocus();
                    checkLiveRecordNumberTip();
                    if (mMessageProvider != null) {
                        mMessageProvider.tryScheduleGuide();
                    }
                    if (mMultiVisionMgr != null) {
                        mMultiVisionMgr.onMovieStart();
                    }
                }

                // Status 1 marks an ad as playing and hides the interactive vote, and status 0
                // shows it again. Any other status clears isDuringAd without touching the vote.
                @Override
                public void onAdStateChange(int status) {
                    isDuringAd = (status == 1);
                    if (status == 1) {
                        InteractVoteProcessor.getInstance().setHidden(true);
                    } else if (status == 0) {
                        InteractVoteProcessor.getInstance().setHidden(false);
                    }
                }

                // Non-null info replaces the vision change layer and stores the paddings used by
                // later vision switches. It then reserves room data, shows the guides and adds the
                // multi-vision button. Null info resets the paddings to 0 and releases the
                // reservation.
                @Override
                public void onMultiVisionInfo(MultiVisionInfo multiVisionInfo) {
                    if (mMultiVisionMgr != null) {
                        mMultiVisionMgr.setVisionModel(multiVisionInfo);
                    }
                    if (multiVisionInfo != null) {
                        visionItems = multiVisionInfo.getVisionItems();
                        if (visionChangeLayer != null) {
                            removePlayerExtLayer(visionChangeLayer);
                        }
                        visionChangeLayer = new VisionChangeLayer(liveVideoView);
                        addPlayerExtLayer(visionChangeLayer);
                        sidePadding = multiVisionInfo.paddingInfo.getSidePadding();
                        topPadding = multiVisionInfo.paddingInfo.getTopPadding();
                        LiveRoomDataManager.getInstance().onReserved(true);
                        showMultiVisionGuide(multiVisionInfo);
                        addMultiVisionBtn();
                    } else {
                        sidePadding = 0;
                        topPadding = 0;
                        LiveRoomDataManager.getInstance().onReserved(false);
                    }
                }

                // Reacts to a multi-vision change by updating the buttons, the manager, the web
                // plugin insets and the animation view.
                @Override
                public void onVisionChanged(VisionChangeStatus status, MultiViewItem item, MultiViewItem selectItem) {
                    super.onVisionChanged(status, item, selectItem);
                    // When no item is given and the vision list is shown, the bottom button is
                    // replaced by a dialog button marked with the selected vision.
                    if (item == null) {
                        if (visionChangeLayer != null && visionChangeLayer.isVisionListShown()) {
                            removePlayerBtn(multiVisionBtn);
                            addMultiVisionDialogBtn(visionItems);
                            if (selectItem != null) {
                                multiVisionDialogBtn.setCurVision(selectItem.getVisionId());
                            }
                        }
                    }
                    if (mMultiVisionMgr != null && selectItem != null) {
                        mMultiVisionMgr.onVisionChangeStatus(status, selectItem.getVisionId());
                    }
                    if (mWebPluginController != null && status.isSuccess() && selectItem != null) {
                        mWebPluginController.setInsets(selectItem.isMix(), topPadding, topPadding, sidePadding);
                    }
                    // A successful switch to a mixed view pads the animation view and stops
                    // centering it. Example: topPadding 20 and sidePadding 40 give padding left 0,
                    // top 20, right 40, bottom 20. Other views get zero padding and are centered
                    // again.
                    if (mAnimView != null && status.isSuccess() && selectItem != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnimView.getLayoutParams();
                        if (selectItem.isMix()) {
                            mAnimView.setPadding(0, topPadding, sidePadding, topPadding);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        } else {
                            mAnimView.setPadding(0, 0, 0, 0);
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        }
                        mAnimView.requestLayout();
                    }
                }
            };
            if (liveVideoView != null) {
                liveVideoView.addBusinessEventListener(mBusinessEventListener);
            }
        }
        // Handles page changes in the portrait-full pager.
        if (mPortFullPagerChangeListener == null) {
            DelayPagerChangeListener pagerChangeListener = new DelayPagerChangeListener(new DelayPagerChangeListener.OnPageSelectedListener() {
                @Override
                public void onPageSelected(int pos) {
                    // Page 1 shows gift effects and, in portrait-full mode, the web plugin. Page 0
                    // hides both and logs a clear-screen click. Every page change is rebroadcast
                    // with its index.
                    GiftEffectManager2.getInstance().setEffectVisible(pos == 1);
                    if (pos == 0) {
                        Analytics.sendClick("player", "clear_screen");
                    }
                    if (mWebPluginController != null
                            && LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                        mWebPluginController.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
                    }
                    NotificationCenter.getInstance().postNotification(R.id.NID_PORTFULL_PAGER_SELECTED, Integer.valueOf(pos));
                }
            });
            mPortFullPagerChangeListener = pagerChangeListener;
            if (liveVideoView != null) {
                liveVideoView.setPortFullPagerChangeListener(pagerChangeListener);
            }
        }
        // Logs a show event when the player controls appear, and shows or hides the web plugin
        // together with the controls.
        if (mControllerListener == null) {
            mControllerListener = new ControlVisibilityListener() {
                @Override
                public void onControlVisibilityChanged(final boolean visible) {
                    if (visible) {
                        Analytics.sendShowPingback(new Analytics.PingbackBuilder2().setBlock("player").build());
                    }
                    if (mWebPluginController != null) {
                        mWebPluginController.setPluginShown(visible);
                    }
                }
            };
            if (liveVideoView != null) {
                liveVideoView.addControllerListener(mControllerListener);
            }
        }
        // Mask controllers are installed on every call, after all the listeners are in place.
        if (liveVideoView != null) {
            addCustomMaskLayer(liveVideoView.getDefaultController());
        }
    }

    /**
     * Delivers the view to the handler 500 ms later; a null view schedules nothing.
     */
    public void initAnimViews(AnimView animView) {
        if (animView != null) {
            Message msg = mDelayInitHandler.obtainMessage();
            msg.what = DELAY_INIT_ANIM;
            msg.obj = animView;
            mDelayInitHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * Delivers the stub 100 ms later, so inflating it does not happen while the caller is still
     * running.
     */
    public void initBottomEmptyView(ViewStub viewStub) {
        if (viewStub != null) {
            Message msg = mDelayInitHandler.obtainMessage();
            msg.what = DELAY_INIT_BOTTOM_EMPTY_VIEW;
            msg.obj = viewStub;
            mDelayInitHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * After the empty view exists, shows state 1 for a room without tabs and state 0 otherwise.
     */
    private void updateBottomEmptyViewState() {
        if (mBottomEmptyViewInitBoolean.get()) {
            if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getTabControl().isEmpty()) {
                mBottomEmptyView.setState(1);
            } else {
                mBottomEmptyView.setState(0);
            }
        }
    }

    /**
     * 设置间隔10s,用来检测，直播的皮肤
     */
    private void getThemePreView() {
        // Only one poll runs at a time; the previous subscription is disposed first.
        if (mDisposable != null)
            mDisposable.dispose();
        // The first tick fires immediately and then one fires every 10 seconds. Ticks are observed
        // on the main thread, and each one sends a preview request.
        mDisposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        requestPreviewTheme();
                    }
                });
    }

    /**
     * Asks for a theme preview for the current live id and partner id.
     */
    private void requestPreviewTheme() {
        HttpManager.getApiService(ThemeApiService.class)
                .getThemePreview(0, 1, mLiveId, mPartnerId)
                .compose(new HttpManager.BackgroundTransformer<ThemePreview>())
                .subscribe(new APISubscriber<ThemePreview>() {
                    @Override
                    public void onNext(ThemePreview themePreview) {
                        // Ignores an empty reply and does nothing when no bottom controller
                        // exists. Otherwise the preview theme overrides the app theme, and the
                        // bottom controller re-reads the room info.
                        if (themePreview == null || themePreview.getTheme() == null || mBottomController == null)
                            return;
                        LiveRoomDataManager.getInstance().setAppThemeOverride(themePreview.getTheme());
                        mBottomController.updateRoomInfo(LiveRoomDataManager.getInstance().getLiveRoomInfo());
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }

                    // Any failed request disposes the poll, so previews stop after the first error
                    // until getThemePreView runs again.
                    @Override
                    public void onAPIError(APIException apiException) {
                        if (mDisposable != null)
                            mDisposable.dispose();
                    }

                    @Override
                    public void onSystemError(APIException systemException) {
                        super.onSystemError(systemException);
                        if (mDisposable != null)
                            mDisposable.dispose();
                    }
                });
    }

    /**
     * Has no effect when the video view is missing.
     */
    @Override
    public void setMute(boolean mute) {
        if (mLiveVideoView != null) {
            mLiveVideoView.setMute(mute);
        }
    }

    @Override
    public boolean isVideoLoading() {
        return isLoading;
    }

    @Override
    public boolean isAdPlaying() {
        return isDuringAd;
    }

    /**
     * Resets everything for a new room before its info is loaded. It returns without any change
     * when the live id or partner id is empty.
     */
    @Override
    public void setLiveRoomInfo(final long hashCode, String liveId, String partnerId, String videoType, long qpId) {
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(partnerId)) {
            return;
        }
        // Drops every pending mHandler task from the previous room, including delayed plays, the
        // delayed chat join and the UI load. mDelayInitHandler is not touched.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mTvId = qpId;
        isInited = false;
        isMovieStart = false;
        hasShowRecordNum = false;
        mHashCode = hashCode;
        mLiveId = liveId;
        mPartnerId = partnerId;
        InteractVoteProcessor.getInstance().clearCurrentVote();
        LiveRoomDataManager.getInstance().release();
        LiveRoomDataManager.getInstance().setLiveId(hashCode);
        LiveRoomDataManager.getInstance().setRoomKey(mLiveId);
        LiveRoomDataManager.getInstance().setUserId(mPartnerId);
        GlobalConfigManager.getInstance().loadLocal(mActivity, mPartnerId);
        // A portrait-full view is forced back to portrait, because the new room may not be
        // portrait-full. An UNKNOWN mode leaves the stored mode as it was.
        if (mLiveVideoView != null) {
            if (mLiveVideoView.getScreenMode() == ScreenMode.PORTRAIT_FULL) {
                mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT);
                LiveRoomDataManager.getInstance().setScreenMode(ScreenMode.PORTRAIT);
            } else if (mLiveVideoView.getScreenMode() != ScreenMode.UNKNOWN) {
                LiveRoomDataManager.getInstance().setScreenMode(mLiveVideoView.getScreenMode());
            }
        }
        if (mFreeGiftController != null) {
            mFreeGiftController.release();
            mFreeGiftController = null;
        }
        // 释放聊天模块Api
        ChatMessageManager.getInstance().release();
        // Releases the old controller widgets and sets the rebuild flag, then stops playback.
        resetLiveVideoController();
        if (mLiveVideoView != null) {
            mLiveVideoView.stopPlayback(false);
        }
        // A known qpId starts playing right away, before the room info arrives. setupRoom later
        // replays only if the program's qpId differs.
        if (mTvId > 0) {
            doPlay(mTvId);
        }
        if (mChatManager != null) {
            mChatManager.resetHistory();
            mChatManager.leaveChatRoom();
        }
        if (mBottomController != null) {
            mBottomController.reset();
        }
        GiftPanelManager.getInstance().release();

        if (mWebPluginController != null) {
            mWebPluginController.clearWidgets();
        }
        // Marks the room info as not yet received, and then requests it through the presenter
        // together with the given video type.
        mRoomInfoReqBoolean.set(false);
        if (mRoomPresenter != null) {
            mRoomPresenter.loadRoomInfo(mLiveId, videoType);
        }
    }

    /**
     * The listener the error-mask retry calls when the room is not loaded and the network is up.
     */
    public void setIRetryListener(ReloadLiveRoomInfoListener iTryInitLiveRoomInfoListener) {
        mITryInitLiveRoomInfoListener = iTryInitLiveRoomInfoListener;
    }

    /**
     * True when there is no presenter or its room has not finished loading.
     */
    public boolean isNeedReloadLiveRoom() {
        if (mRoomPresenter == null || !mRoomPresenter.roomLoaded) {
            return true;
        }
        return false;
    }

    public String getVideoType() {
        return mVideoType;
    }

    @Override
    public void setVideoType(String videoType) {
        mVideoType = videoType;
    }

    /**
     * Applies a loaded room to this screen.
     */
    @Override
    public void setupRoom(final LiveRoomInfo mLiveRoomInfo, boolean isFromPortraitFullCallback) {
        // init room
        isInited = true;
        // The callback sees the room before the shared store is updated, and the store is updated
        // before anything below reads it through LiveRoomDataManager.
        if (mLiveRoomCallback != null) {
            mLiveRoomCallback.onRoomSetup(mLiveRoomInfo, isFromPortraitFullCallback);
        }
        LiveRoomDataManager.getInstance().updateLiveRoom(mHashCode, mLiveRoomInfo);

        // Marks the room info as received, then refreshes the empty view if it already exists.
        mRoomInfoReqBoolean.compareAndSet(false, true);
        updateBottomEmptyViewState();
        // The chat display mode comes from the callback.
        LiveRoomDataManager.getInstance().setChatDisplay(mLiveRoomCallback.getChatDisplayMode());

        // A null room stops here, after the store and the empty view have been updated.
        if (mLiveRoomInfo == null) {
            return;
        }
        // The program info in the store decides the playback path.
        ProgramInfo curLiveShow = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (curLiveShow != null) {
            // Program statuses 2, 5, 7 and 8 show the over mask and stop playback. When
            // checkEntryRights passes, playback is left to the NID_RESPONSE_INITIAL_ATTACH
            // handler.
            if (curLiveShow.getPlayStatus() == 2
                    || curLiveShow.getPlayStatus() == 5
                    || curLiveShow.getPlayStatus() == 7
                    || curLiveShow.getPlayStatus() == 8) {
                mLiveVideoView.getDefaultController().showMaskLayer(new MaskOverBean());
                mLiveVideoView.stopPlayback(false);
            } else if (!curLiveShow.checkEntryRights()) {
                // With a show style, the server time in seconds is scaled to milliseconds and
                // compared with the page times.
                ShowStyleInfo showStyle = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
                if (showStyle != null && mActivity instanceof SimpleLiveRoomActivity) {
                    SimpleLiveRoomActivity activity = (SimpleLiveRoomActivity) mActivity;
                    //优先播放结束页
                    if (HttpManager.getServerTime() * 1000L > showStyle.playEndPageTime) {
                        // Example: a server time of 1,000 s is 1,000,000 ms; against a
                        // playEndPageTime of 900,000 it shows the end page. A time before
                        // playPrePageTime shows the not-started mask.
                        activity.showWebMask(showStyle.playEndPage);
                    } else if (HttpManager.getServerTime() * 1000L < showStyle.playPrePageTime) {
                        activity.showNotStartMask();
                    } else {
                        // Between the two page times, playback starts on the next loop pass, and
                        // the end page is scheduled for playEndPageTime.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doPlay(LiveRoomDataManager.getInstance().getProgramInfo2().getQpId());
                            }
                        });
                        scheduleShowEndPage();
                    }
                } else if (mLiveRoomInfo.getProgramInfo().getQpId() != mTvId) {
                    // Without a show style, a program whose qpId differs from mTvId is played
                    // after 3 seconds when a stream was already started with a positive mTvId, and
                    // at once otherwise. Example: mTvId 10 and program qpId 12 replay 3000 ms
                    // later.
                    int delayTime = mTvId > 0 ? 3 * 1000 : 0;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doPlay(mLiveRoomInfo.getProgramInfo().getQpId());
                        }
                    }, delayTime);
                }
            }
        }

        // A portrait-full room first leaves landscape for portrait, then switches to portrait-full
        // 500 ms later. A finished program also gets the over mask and updated system UI at that
        // point.
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().isPortraitFullType()) {
            if (!mLiveVideoView.getScreenMode().isPortraitFull()) {
                if (mLiveVideoView.getScreenMode().isLandscape()) {
                    mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT);
                }
                mLiveVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT_FULL);
                        if (mLiveRoomInfo.getProgramInfo().getPlayStatus() == 2
                                || mLiveRoomInfo.getProgramInfo().getPlayStatus() == 5
                                || mLiveRoomInfo.getProgramInfo().getPlayStatus() == 7
                                || mLiveRoomInfo.getProgramInfo().getPlayStatus() == 8) {
                            mLiveVideoView.getDefaultController().showMaskLayer(new MaskOverBean());
                            BitRateUtil.updateSystemUi(((Activity) mLiveRoomCallback).getWindow(), false, true);
                        }
                    }
                }, 500L);
            }
        }

        // Loads the UI at once if the movie has already started; otherwise it waits 1200 ms,
        // unless onMovieStart comes first.
        long loadPlayerDelay = isMovieStart ? 0 : 1200;
        mHandler.postDelayed(mLoadPlayerUI, loadPlayerDelay);

        // Creates or releases the controllers and the message queue that match this room.
        setLiveRoomInfo(mLiveRoomInfo, isFromPortraitFullCallback);

        // Fetches the remote global config for the partner, using the room's config version.
        GlobalConfigManager.getInstance().fetchRemote(mActivity, mPartnerId, LiveRoomDataManager.getInstance().getLiveRoomInfo().getCwVersion());

        // The gift panel is initialized only when the gift module is enabled, and gift effects are
        // blocked when effects are disabled.
        if (LiveRoomDataManager.getInstance().isGiftModuleEnabled()) {
            GiftPanelManager.getInstance().init(mActivity);
        }
        GiftEffectManager2.getInstance().setEffectBlocked(!LiveRoomDataManager.getInstance().isGiftEffectEnabled());
        //多延迟2s去处理
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs two seconds after setup. If chat is enabled, it joins the chat room with
                // the display types and chat id; it then asks the tabs to build their views and
                // loads widgets, the initial attach and the room config.
                if (LiveRoomDataManager.getInstance().isChatEnabled()) {
                    if (mChatManager == null) {
                        mChatManager = new LiveChatManager(mActivity);
                    }
                    mChatManager.setMessageTypes(getDisplayMsgTypes());
                    mChatManager.setChatId(mLiveRoomInfo.getChatInfo().getChatId());
                    mChatManager.joinChatRoom();
                }

                // notify to update tab widgets, data is from room info
                NotificationCenter.getInstance().postNotification(R.id.NID_TAB_INIT_VIEW_AND_DATA);

                if (mWebPluginController != null) {
                    mWebPluginController.requestWidgets(mLiveId);
                }
                // Passes false here, unlike the true sent by onActivityResume.
                RoomRequestCenter.requestInitialAttach(LiveRoomDataManager.getInstance().getLiveRoomInfo().getAdvicedAttaches(), false);
                RoomRequestCenter.loadRoomConfig(LiveRoomDataManager.getInstance().getUserId(), LiveRoomDataManager.getInstance().getLiveRoomInfo(), mActivity);
            }
        }, 2 * 1000);

        // shopping
        ProgramInfo curShow = LiveRoomDataManager.getInstance().getProgramInfo2();
        // Shopping messages are listened to only in shopping rooms. The listener is removed
        // otherwise, so switching rooms does not keep it.
        if (curShow != null && curShow.isShoppingRoom()) {
            ChatRoomManager.getInstance().addTypedListener(1107, mShoppinglistener);
        } else {
            ChatRoomManager.getInstance().removeTypedListener(1107,
                    mShoppinglistener);
        }

        // carousel
        if (curShow != null && curShow.getNeedAuth()) {
            // Rooms that need authorization get both carousel listeners and have projection screen
            // set to 0. Other rooms have both listeners removed.
            mLiveVideoView.addLiveEventListener(mCarousePlayListener);
            ChatRoomManager.getInstance().addTypedListener(1017, mCarouselListener);
            LiveRoomDataManager.getInstance().getSwitcher().setProjectionScreen(0);
        } else {
            mLiveVideoView.removeLiveEventListener(mCarousePlayListener);
            ChatRoomManager.getInstance().removeTypedListener(1017,
                    mCarouselListener);
        }
        // achievement
        ChatRoomManager.getInstance().addTypedListener(1050, mAchieveListener);
        // Both achievement message types share one listener, which branches on the type.
        ChatRoomManager.getInstance().addTypedListener(1051, mAchieveListener);
        // Applies the recording policy from the switcher.
        forbidRecordOrNot();
        // Starts the theme preview poll only when the intent requested theme sync.
        if (isSyncTheme) {
            getThemePreView();
        }
    }

    /**
     * Shows the end page at its scheduled time.
     */
    private void scheduleShowEndPage() {
        ShowStyleInfo showStyle = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
        if (showStyle != null) {
            // The delay is the end time minus the server time in milliseconds. Example: an end
            // time of 1,000,500,000 ms with a server time of 1,000,000 s gives 500,000 ms.
            long delay = showStyle.playEndPageTime - HttpManager.getServerTime() * 1000L;
            // A future end time replaces any earlier schedule. An end time already past posts the
            // page at once without removing a pending one.
            if (delay > 0L) {
                mHandler.removeCallbacks(mShowEndPageRunnable);
                mHandler.postDelayed(mShowEndPageRunnable, delay);
            } else {
                mHandler.post(mShowEndPageRunnable);
            }
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and screen recordings.
     */
    private void forbidRecordOrNot() {
        boolean eaosEnable = true;
        if (LiveRoomDataManager.getInstance().getSwitcher() != null) {
            eaosEnable = LiveRoomDataManager.getInstance().getSwitcher().getRecordScreenSwitcher();
        }
        // Recording is allowed when the switcher permits it, and also when there is no switcher,
        // because the default is true.
        if (eaosEnable) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Creates or releases the room-specific controllers through the callback. It returns at once
     * for null info.
     */
    protected void setLiveRoomInfo(LiveRoomInfo liveRoomInfo, boolean isFromPortraitFullCallback) {
        if (liveRoomInfo == null)
            return;
        // A bottom controller is created only for rooms that are not portrait-full, and only once;
        // an existing one is kept for later rooms.
        if (liveRoomInfo.getPlayInfo() != null
                && !liveRoomInfo.getPlayInfo().isPortraitFullType()) {
            if (mBottomController == null) {
                if (mLiveRoomCallback != null) {
                    mBottomController = mLiveRoomCallback.createBottomController(liveRoomInfo);
                }
            }
        }

        // The web plugin exists only while the switcher enables web views; otherwise it is
        // destroyed.
        if (liveRoomInfo.getSwitcher() != null && liveRoomInfo.getSwitcher().isWebViewEnabled()) {
            if (mWebPluginController == null) {
                if (mLiveRoomCallback != null) {
                    mWebPluginController = mLiveRoomCallback.createWebPluginController(liveRoomInfo);
                }
            }
        } else {
            if (mWebPluginController != null) {
                mWebPluginController.destroy();
                mWebPluginController = null;
            }
        }

        PlayInfo playInfo = liveRoomInfo.getPlayInfo();
        // Multi-show rooms get a channel controller and channel wiring on the mask manager. Other
        // rooms release the controller.
        if (mLiveRoomCallback != null && playInfo != null && playInfo.isMultiShow()) {
            if (mChannelController == null) {
                mChannelController = mLiveRoomCallback.createChannelController(liveRoomInfo);
            }
            // The landscape flag enables the channel entry on the mask. A click clears the flag,
            // hides the entry, broadcasts a channel toggle and logs the click. Dismissing the
            // channel panel restores the flag and shows the entry again, but only while a
            // landscape mask is showing.
            final MaskLayerManager maskLayerManager = mLiveVideoView.getDefaultController().getMaskLayerManager();
            maskLayerManager.setFlagLandscape(true);
            maskLayerManager.setChannelListener(new MaskLayerManager.ChannelListener() {
                @Override
                public void onChannelClick() {
                    maskLayerManager.setFlagLandscape(false);
                    maskLayerManager.hideChannel();
                    NotificationCenter.getInstance().postNotification(R.id.NID_MULTI_CHANNEL_TOGGLE);
                    Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("player");
                    builder.setRpage("full_screen");
                    builder.setRseat("multi_camera");
                    Analytics.sendClickPingback(builder.build());
                }
            });
            mChannelController.setDismissListener(new ChannelDismissListener() {
                @Override
                public void onDismiss() {
                    maskLayerManager.setFlagLandscape(true);
                    if (maskLayerManager.isLandscapeMaskShown()) {
                        maskLayerManager.showChannel();
                    }
                }
            });
        } else {
            if (mChannelController != null) {
                mChannelController.release();
                mChannelController = null;
            }
        }
        Switcher switcher = liveRoomInfo.getSwitcher();
        // playground
        if (mLiveRoomCallback != null) {
            // The playground controller is replaced on every call, and the bottom controller's
            // playground switch follows whether the callback returned one.
            mPlayGroundController = mLiveRoomCallback.createPlayGroundController(liveRoomInfo);
            if (mBottomController != null) {
                if (mPlayGroundController != null)
                    mBottomController.setPlayGroundEnabled(true);
                else
                    mBottomController.setPlayGroundEnabled(false);
            }
        }
        //主持人消息，粉丝团显示才创建
        if (liveRoomInfo.isHostMsgEnable() || switcher.isFansSystemEnable()) {
            // The queue and its provider exist only when host messages or the fans system are
            // enabled, and the provider is re-fed with this room's info.
            if (mMessageQueue == null) {
                mMessageQueue = new MessageQueue();
            }
            if (mMessageProvider == null) {
                mMessageProvider = new SimpleMessageProvider(mActivity, mMessageQueue);
            }
            mMessageProvider.applyRoomInfo(liveRoomInfo);
        } else {
            // Otherwise both are released and nulled, which makes the receiver registration in the
            // widget builders skip.
            if (mMessageProvider != null) {
                mMessageProvider.release();
                mMessageProvider = null;
            }
            if (mMessageQueue != null) {
                mMessageQueue.release();
                mMessageQueue = null;
            }
        }
    }

    /**
     * Adds the portrait and landscape guides when the vision info asks for guides, each only while
     * its preference key is still false.
     */
    private void showMultiVisionGuide(MultiVisionInfo multiVisionInfo) {
        if (mLiveVideoView == null || visionChangeLayer == null) {
            return;
        }
        // The portrait guide is anchored to the vision layer's portrait anchor. The landscape
        // guide gets an anchor and a target, and its dismissal is handled by the multi-vision
        // button.
        boolean hasShowPortGuide = PrefsUtils.getBoolean(mActivity, "KEY_PORT_GUIDE_SHOWN", false);
        if (multiVisionInfo != null && multiVisionInfo.isShowGuide() && !hasShowPortGuide) {
            mPortLayer = new PortGuideLayer();
            mPortLayer.setAnchorView(visionChangeLayer.getPortGuideAnchor());
            mLiveVideoView.getDefaultController().addExtLayer(mPortLayer);
        }
        boolean hasShow = PrefsUtils.getBoolean(mActivity, "KEY_LAND_GUIDE_SHOWN", false);
        if (multiVisionInfo != null && multiVisionInfo.isShowGuide() && !hasShow) {
            mLandLayer = new LandGuideLayer();
            mLandLayer.setAnchorView((View) visionChangeLayer.getLandGuideAnchor());
            mLandLayer.setGuideTarget(visionChangeLayer.getLandGuideTarget());
            mLiveVideoView.getDefaultController().addExtLayer(mLandLayer);
        }
    }

    /**
     * Starts playing a video id with configs for all three screen modes.
     */
    @Override
    public void doPlay(long qpId) {
        // Ignores a missing video view and ids of 0 or less.
        if (mLiveVideoView != null && qpId > 0L) {
            PlayInfo playInfo = LiveRoomDataManager.getInstance().getPlayInfo();
            int adPolicy;
            boolean canReplay;
            boolean portraitFullType;
            long bufferSize;
            if (playInfo != null) {
                // Without PlayInfo the defaults are a 2000 buffer, ad policy 0, no replay and no
                // portrait-full orientation. With it, ad policy is 0 when ads are shown and 17
                // otherwise.
                adPolicy = playInfo.showAd() ? 0 : 17;
                bufferSize = playInfo.getBufferSize();
                canReplay = playInfo.canReplay();
                portraitFullType = playInfo.isPortraitFullType();
            } else {
                bufferSize = 2000L;
                adPolicy = 0;
                canReplay = false;
                portraitFullType = false;
            }
            // The bit rate comes from a stored preference and defaults to 16.
            int bitRate = PrefsUtils.getInt(mActivity, "com.velreren.zt.live.DEFAULT_CODE_RATE_VALUE", 16);
            PlayData2.Builder dataBuilder = new PlayData2.Builder();
            dataBuilder.setTvId(String.valueOf(qpId));
            dataBuilder.setBitRate(bitRate);
            dataBuilder.setStartPosition(0);
            dataBuilder.setAdPolicy(adPolicy);
            String extendInfo = getExtendInfo();
            if (!TextUtils.isEmpty(extendInfo)) {
                dataBuilder.setExtendInfo(extendInfo);
            }
            int playStatus = -1;
            if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                playStatus = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
            }
            ConfigBuilder portConfig = new ConfigBuilder();
            portConfig.initPortrait();
            ConfigBuilder landConfig = new ConfigBuilder();
            landConfig.initLandscape();
            ConfigBuilder portFullConfig = new ConfigBuilder();
            portFullConfig.initPortraitFull();
            PlayerConfig.PlayerConfigBuilder configBuilder = new PlayerConfig.PlayerConfigBuilder();
            configBuilder.setBackPlay(RoomRouter.getConfig().isFucSwitcher_BackPlay());
            // Replay needs both canReplay and a play status other than 3. Status 4 hides the live
            // button. Example: canReplay true with status 3 disables replay in both portrait and
            // landscape.
            portConfig.setReplayEnabled(canReplay && playStatus != 3);
            portConfig.setShowLiveBtn(playStatus != 4);
            configBuilder.setPortraitControlConfig(portConfig.build());
            landConfig.setReplayEnabled(canReplay && playStatus != 3);
            landConfig.setShowLiveBtn(playStatus != 4);
            configBuilder.setLandControlConfig(landConfig.build());
            // Portrait-full hides every bar and button and keeps only gestures.
            portFullConfig.setShowTopBar(false);
            portFullConfig.setShowBackBtn(false);
            portFullConfig.setShowSeekBar(false);
            portFullConfig.setShowPlayPauseBtn(false);
            portFullConfig.setShowBottomBar(false);
            portFullConfig.setShowLiveBtn(false);
            portFullConfig.setGestureEnabled(true);
            configBuilder.setPortraitFullControlConfig(portFullConfig.build());
            configBuilder.setBufferSize((int) bufferSize);
            // A playing stream is stopped before the new one starts.
            if (mLiveVideoView.getCurrentState() != null && mLiveVideoView.getCurrentState().isOnPlaying()) {
                mLiveVideoView.stopPlayback(false);
            }
            // Portrait-full rooms request video orientation 1.
            if (portraitFullType) {
                dataBuilder.setVideoOrientation(1);
            }
            Pair<PlayData2, PlayerConfig> pair = generatePlayData(dataBuilder, configBuilder);
            // Records the play start time before startPlay, then makes sure audio focus is
            // requested.
            LaunchTimer.setPlayStartTime(System.currentTimeMillis());
            mLiveVideoView.startPlay(pair.first, pair.second);
            checkAudioFocus();
        }
    }

    /**
     * Builds the final play data and config. A null config builder yields a null config.
     */
    protected Pair<PlayData2, PlayerConfig> generatePlayData(PlayData2.Builder dataBuilder,
                                                             PlayerConfig.PlayerConfigBuilder configBuilder) {
        return new Pair<>(dataBuilder.build(), configBuilder != null ? configBuilder.build() : null);
    }

    /**
     * Returns the JSON text {"stretch_chase_rt":1}, which doPlay attaches as extend info.
     */
    protected String getExtendInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_chase_rt", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Null until an initial attach brings a free gift that is not completed.
     */
    @Override
    public FreeGiftController2 getFreeGiftController() {
        return mFreeGiftController;
    }

    /**
     * Created on first use with the screen mode current at that moment.
     */
    @Override
    public GiftCardLayout getGiftCardLayout() {
        if (mGiftCardLayout == null) {
            mGiftCardLayout = new GiftCardLayout(mActivity);
            mGiftCardLayout.setScreenMode(LiveRoomDataManager.getInstance().getScreenMode());
        }
        return mGiftCardLayout;
    }

    @Override
    public BottomController getBottomController() {
        return mBottomController;
    }

    /**
     * Returns the same controller as getBottomController.
     */
    public BottomController getmBottomController() {
        return mBottomController;
    }

    /**
     * Delegates to the bottom controller, which exists only for rooms that are not portrait-full.
     */
    @Override
    public HostFragment getHostFragment() {
        return mBottomController.getHostFragment();
    }

    /**
     * True while the callback supplied a playground controller for the current room.
     */
    @Override
    public boolean isPlayGroundEnable() {
        return mPlayGroundController != null;
    }

    @Override
    public void navigateToHostFragment(HostMsgData.HostMsg mHostMsg, boolean changeTab) {
        mBottomController.navigateToHostFragment(mHostMsg, changeTab);
    }

    /**
     * Player listener that refers to the room manager only through a weak reference, so
     * registering it on the video view does not keep the manager reachable.
     */
    public static class PlayerEventListener extends LivePlayerListener.PlayerListener {
        private WeakReference<LiveRoomManager> mWR = null;

        public PlayerEventListener(LiveRoomManager roomManager) {
            mWR = new WeakReference<>(roomManager);
        }

    }

    public IDanmakuController getDamakuController() {
        return mDanmakuController;
    }

    /**
     * Chat must be enabled, and the first tab marked as a chat tab decides the result. With no
     * chat tab, no tabs or chat disabled, the result is false.
     */
    protected boolean isChatTabEnable() {
        if (LiveRoomDataManager.getInstance().isChatEnabled()) {
            List<TabControl> tabControls = LiveRoomDataManager.getInstance().getTabControls();
            if (tabControls != null && tabControls.size() > 0) {
                for (TabControl tabControl : tabControls) {
                    // Returns at the first chat tab even if a later chat tab has a different
                    // enable value.
                    if (tabControl.isChattingTab()) {
                        return tabControl.isEnable();
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only while the danmaku button exists and its send view is showing.
     */
    @Override
    public boolean isKeyboardShowing() {
        return mDanmakuBtn != null && mDanmakuBtn.isSendViewShowing();
    }

    /**
     * Enabling the interaction policy resizes the video, hides danmaku and hides gift cards.
     * Disabling it shows danmaku unless messages are blocked, and shows gift cards unless gift
     * effects are disabled.
     */
    @Override
    public void fullScreenInteractionPolicy(boolean enable, int top, int bottom) {
        if (mLiveVideoView != null) {
            mLiveVideoView.updateLayoutParams(enable, top, bottom);
        }
        if (mDanmakuController != null) {
            if (enable) {
                mDanmakuController.hide();
            } else if (!LiveRoomDataManager.getInstance().isMsgBlocked()) {
                mDanmakuController.show();
            }
        }
        if (mGiftCardLayout != null) {
            if (enable || !LiveRoomDataManager.getInstance().isGiftEffectEnabled()) {
                mGiftCardLayout.setVisibility(View.GONE);
            } else {
                mGiftCardLayout.setVisibility(View.VISIBLE);
            }
        }
        // A landscape mode change is reported on each call, with the second argument true.
        Analytics.sendScreenModeChange(ScreenMode.LANDSCAPE, true);
    }

    /**
     * Requests audio focus once for this manager; later calls return early.
     */
    final void checkAudioFocus() {
        if (mAudioHelper.isFocusRequested()) {
            return;
        }
        mAudioHelper.requestFocus(mActivity, new AudioManager.OnAudioFocusChangeListener() {
            // Starts true, so a focus gain that arrives before any loss resumes the video.
            boolean resumeOnFocus = true;

            @Override
            public void onAudioFocusChange(int i) {
                if (mLiveVideoView == null) {
                    return;
                }
                switch (i) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // On loss, records whether the video was playing and then pauses it. If
                        // the state is unknown, the previous value is kept.
                        PlayerState playerState = mLiveVideoView.getCurrentState();
                        if (playerState != null) {
                            resumeOnFocus = playerState.isOnPlaying();
                        }
                        mLiveVideoView.pause();
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        // On gain, resumes only if the video was playing when focus was lost.
                        // Example: a video the user had paused stays paused after a phone call
                        // ends.
                        if (resumeOnFocus) {
                            mLiveVideoView.resume();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void showError(String msg) {
        ToastUtils2.showToast(mActivity, msg);
    }

    /**
     * Applies the status to every attached live-info view.
     */
    protected void updateLiveStatus(int status) {
        for (LiveInfoView view : mLiveInfoViews) {
            view.setLiveStatus(status);
        }
    }

    /**
     * Negative popularity is ignored, so views keep their last value.
     */
    protected void updatePopularity(long popularity) {
        if (popularity < 0) {
            return;
        }
        for (LiveInfoView view : mLiveInfoViews) {
            view.setPopularity(popularity);
        }
    }

    /**
     * Returns null here. Subclasses can override it to choose the chat message types the chat
     * manager displays.
     */
    public int[] getDisplayMsgTypes() {
        return null;
    }

    /**
     * Brings the screen mode and controllers in line with the room's current play type, after a
     * start-live or filler notification.
     */
    private void checkLiveScreenType() {
        if (mLiveVideoView == null) {
            return;
        }
        PlayInfo playInfo = null;
        if (LiveRoomDataManager.getInstance().getLiveRoomInfo() != null) {
            playInfo = LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo();
        }
        if (playInfo != null) {
            // The controller is reset at once while the switch to portrait-full happens 500 ms
            // later, so the next loadPlayerUI builds the portrait-full widgets.
            if (playInfo.isPortraitFullType()) {
                if (!mLiveVideoView.getScreenMode().isPortraitFull()) {
                    if (mLiveVideoView.getScreenMode().isLandscape()) {
                        mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT);
                    }
                    mLiveVideoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT_FULL);
                        }
                    }, 500L);
                    resetLiveVideoController();
                }
            } else {
                // Leaving portrait-full resets the controller on the view's next frame, after the
                // mode has changed.
                if (mLiveVideoView.getScreenMode().isPortraitFull()) {
                    mLiveVideoView.setScreenMode(ScreenMode.PORTRAIT);
                    mLiveVideoView.post(new Runnable() {
                        @Override
                        public void run() {
                            resetLiveVideoController();
                        }
                    });
                    // Room info is re-applied, which creates the bottom controller if missing, and
                    // the bottom controller then re-reads the room.
                    setLiveRoomInfo(LiveRoomDataManager.getInstance().getLiveRoomInfo(), true);
                    if (mBottomController != null) {
                        mBottomController.updateRoomInfo(LiveRoomDataManager.getInstance().getLiveRoomInfo());
                    }
                }
            }
        }
    }

    /**
     * Shows the program's record number as a styled bottom tip at most once per room.
     */
    private void checkLiveRecordNumberTip() {
        if (hasShowRecordNum) {
            return;
        }

        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        // Needs status 4 or 1, a positive duration and a non-empty record number. Example: status
        // 1 with duration 5 shows the tip with a duration of 5 and sets the guard.
        if (programInfo != null
                && (programInfo.getPlayStatus() == 4 || programInfo.getPlayStatus() == 1)
                && programInfo.getRecordDuration() > 0
                && !TextUtils.isEmpty(programInfo.getRecordNumber())) {
            // The guard is set before the tip is shown, so a later movie start or filler replay
            // does not show it again.
            hasShowRecordNum = true;
            final String data = programInfo.getRecordNumber();
            final long displayTime = programInfo.getRecordDuration();
            mLiveVideoView.getDefaultController().showBottomTips(new AbsDefCustomTips() {
                @Override
                public BaseTipController getController() {
                    // The tip text loses its background and gets 13 sp text with a dark shadow, so
                    // it stays readable over the video.
                    DefCustomTipController tipController = new DefCustomTipController(mActivity, true);
                    View contentView = tipController.getContentView();
                    if (contentView != null) {
                        TextView tvContent = tipController.getTvContent();
                        if (tvContent != null) {
                            tvContent.setBackground(null);
                            tvContent.setTextSize(13f);
                            tvContent.setShadowLayer(DensityUtils.dp2px(3f),
                                    DensityUtils.dp2px(0.5f),
                                    DensityUtils.dp2px(0.5f),
                                    Color.parseColor("#CC000000"));
                        }
                    }
                    return tipController;
                }

                @Override
                public String getDefaultTipText() {
                    return data;
                }

                @Override
                public long showDuration() {
                    return displayTime;
                }

            });
        }
    }

    /**
     * Tears down in order: player listeners and playback, chat listeners, notifications, pending
     * handler tasks, then owned objects.
     */
    @Override
    public void onActivityDestroy() {
        if (mLiveVideoView != null) {
            mLiveVideoView.removePlayerStateListener(mScreenChangeListener);
            mLiveVideoView.removeLiveEventListener(mMediaEventListener);
            mLiveVideoView.removeBusinessEventListener(mBusinessEventListener);
            mLiveVideoView.setPortFullPagerChangeListener(null);
            mLiveVideoView.removeControllerListener(mControllerListener);
            mLiveVideoView.stopPlayback(false);
        }
        ChatRoomManager.getInstance().removeTypedListener(1107,
                mShoppinglistener);
        ChatRoomManager.getInstance().removeTypedListener(1017, mCarouselListener);
        ChatRoomManager.getInstance().removeTypedListener(1050, mAchieveListener);
        ChatRoomManager.getInstance().removeTypedListener(1051, mAchieveListener);
        unregisterNotification();
        // Both handlers are cleared before destroyLiveRoom, so delayed plays, chat joins and view
        // inits do not run against released objects.
        mHandler.removeCallbacksAndMessages(null);
        mDelayInitHandler.removeCallbacksAndMessages(null);
        destroyLiveRoom();
    }

    /**
     * Handles the ids registered in registerNotification. Arguments are read from eventInfo under
     * fixed keys and cast to the type each branch expects.
     */
    @Override
    public void didReceivedNotification(int reasonCode, Map<String, Object> eventInfo) {
        // Start of a live show: hides the not-started mask and schedules the end page.
        if (reasonCode == R.id.NID_ON_START_LIVE) {
            if (mActivity instanceof SimpleLiveRoomActivity) {
                ((SimpleLiveRoomActivity) mActivity).hideNotStartMask();
            }
            scheduleShowEndPage();
            if (mHandler != null) {
                // After a 10-second wait, checks the screen type, plays the program's video again
                // and refreshes the layout buttons. The live-info views get status 1 at once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkLiveScreenType();
                        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                            doPlay(LiveRoomDataManager.getInstance().getProgramInfo2().getQpId());
                        }
                        setMultiLayoutsBtn();
                    }
                }, 10000L);
            }
            updateLiveStatus(1);
        } else if (reasonCode == R.id.NID_ON_STOP_LIVE) {
            LiveLogger.debug("stop live msg", "didReceivedNotification NID_ON_STOP_LIVE");

            // Stays -1 when there is no video view or program, and that value is what the
            // live-info views then receive.
            int playStatus = -1;
            if (mLiveVideoView != null) {
                mLiveVideoView.stopPlayback(false);
                if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                    playStatus = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
                    LiveLogger.debug("stop live msg", "handle msg status:" + playStatus);

                    // Statuses 8, 2 and 5 show the over mask, and status 0 shows the not-begun
                    // mask.
                    if (playStatus == 8 || playStatus == 2 || playStatus == 5) {
                        LiveLogger.debug("stop live msg", "handle msg MaskOverBean");
                        mLiveVideoView.getDefaultController().showMaskLayer(new MaskOverBean());
                    }
                    if (playStatus == 0) {
                        LiveLogger.debug("stop live msg", "handle msg MaskNotBeginBean");
                        mLiveVideoView.getDefaultController().showMaskLayer(new MaskNotBeginBean());
                    } else if (playStatus == 4) {
                        // Status 4 copies the current player config with the live button hidden in
                        // portrait and landscape, then shows the look-back mask.
                        PlayerConfig config = mLiveVideoView.getPlayerConfig();
                        if (config != null) {
                            PlayerConfig.PlayerConfigBuilder builder = new PlayerConfig.PlayerConfigBuilder();
                            builder.copyFrom(config);

                            ConfigBuilder localConfig = new ConfigBuilder(config.getPortraitControlConfig());
                            ConfigBuilder onLineConfig = new ConfigBuilder(config.getLandControlConfig());
                            localConfig.setShowLiveBtn(false);
                            onLineConfig.setShowLiveBtn(false);

                            builder.setPortraitControlConfig(localConfig.build());
                            builder.setLandControlConfig(onLineConfig.build());

                            mLiveVideoView.setPlayerConfig(builder.build());
                        }

                        LiveLogger.debug("stop live msg", "handle msg MaskLookBackBean");
                        mLiveVideoView.getDefaultController().showMaskLayer(new MaskLookBackBean());
                    }
                }
            }
            // The end page is scheduled again after a stop.
            updateLiveStatus(playStatus);

            scheduleShowEndPage();
        } else if (reasonCode == R.id.NID_ON_FILLER_LIVE) {
            // Filler content replays after 10 seconds and re-checks the record tip. The live-info
            // views get status 3 at once.
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkLiveScreenType();
                        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                            doPlay(LiveRoomDataManager.getInstance().getProgramInfo2().getQpId());
                            checkLiveRecordNumberTip();
                        }
                    }
                }, 10000L);
            }
            updateLiveStatus(3);
        } else if (reasonCode == R.id.NID_ON_POPULARITY_UPDATE) {
            if (eventInfo != null) {
                // The popularity arrives as a boxed Long; updatePopularity drops negative values.
                long popularity = (Long) eventInfo.get("notification_center_args_key_popularity");
                updatePopularity(popularity);
            }
        } else if (reasonCode == R.id.NID_DANMAKU_SETTING) {
            if (eventInfo != null) {
                DanmakuConfig.TYPE_SETTING status = (DanmakuConfig.TYPE_SETTING) eventInfo.get("notification_center_args_key_danmaku_setting");
                if (mDanmakuController != null) {
                    mDanmakuController.onDanmakuSettingChange(status);
                }
            }
        } else if (reasonCode == R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH) {
            if (mLiveRoomCallback != null)
                mLiveRoomCallback.showCommonDialog(CommonDialogType.RECHARGE, null);
        } else if (reasonCode == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            // Forwards the subscribe action to the common subscribe dialog.
            ActionBean actionBean = (ActionBean) eventInfo.get("notification_center_args_single_parameter");
            if (mLiveRoomCallback != null)
                mLiveRoomCallback.showCommonDialog(CommonDialogType.SUBSCIBE, actionBean);
        } else if (reasonCode == R.id.NID_RESPONSE_FOLLOW_ACTION_SUCCESS || reasonCode == R.id.NID_RESPONSE_FOLLOW_ACTION_ERROR) {
            if (eventInfo != null && mActivity != null) {
                ActionBean actionBean = (ActionBean) eventInfo.get("notification_center_args_single_parameter");
                mLiveRoomCallback.showCommonDialog(CommonDialogType.FOLLOW, actionBean);
            }
        } else if (reasonCode == R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY) {
            if (eventInfo != null) {
                // Controller visibility is changed only in landscape mode.
                if (mLiveVideoView != null && LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
                    boolean visi = (Boolean) eventInfo.get("notification_center_args_single_parameter");
                    mLiveVideoView.getDefaultController().setControlVisible(visi);
                }
            }
        } else if (reasonCode == R.id.NID_ANCHOR_WARNING_MASK) {
            if (mLiveVideoView != null && mLiveVideoView.getDefaultController() != null) {
                mLiveVideoView.getDefaultController().showMaskLayer(new AnchorWarningMaskBean());
            }
        } else if (reasonCode == R.id.NID_MULTISTREAM_BUBBLE) {
            if (mLiveVideoView != null && mLiveVideoView.getDefaultController() != null) {
                // The multi-stream bubble goes to the landscape controls in landscape mode, and to
                // the portrait controls otherwise.
                if (LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE) {
                    BubbleView bubbleView = new BubbleView(mActivity, 2,
                            (Integer) eventInfo.get("notification_center_args_single_parameter"));
                    addPlayerBtn(2, IPlayerBtn.Gravity.CUSTOM, bubbleView);
                } else {
                    BubbleView bubbleView = new BubbleView(mActivity, 1,
                            (Integer) eventInfo.get("notification_center_args_single_parameter"));
                    addPlayerBtn(1, IPlayerBtn.Gravity.CUSTOM, bubbleView);
                }
            }
        } else if (reasonCode == R.id.NID_INPUT_WINDOW_SHOW) {
            //弹幕输入窗口打开，视频高度要向上移动
            if (eventInfo != null && mLiveVideoView != null) {
                // Moves the video up by the keyboard height, less the gap below the chat list when
                // the list is visible. Example: keyboard 800, video bottom 1600 and list bottom
                // 1500 give 700.
                int y = (Integer) eventInfo.get("notification_center_args_key_input_window_keyboard_height");
                if (mPortFullChatList != null && mPortFullChatList.getView() != null && mPortFullChatList.getView().getVisibility() == View.VISIBLE) {
                    y = y - (mLiveVideoView.getBottom() - mPortFullChatList.getView().getBottom());
                }
                mLiveVideoView.setControllerValue(y);
            }
        } else if (reasonCode == R.id.NID_INPUT_WINDOW_DISMISS) {
            //弹幕输入窗口关闭，视频位置归零
            if (mLiveVideoView != null) {
                mLiveVideoView.setControllerValue(0);
            }
        } else if (reasonCode == R.id.NID_ON_REFRESH_ROOM_INFO) {
            // Re-applies the recording policy first, because the refreshed switcher may change it.
            forbidRecordOrNot();
            //窗口初始化之后，标题栏，主播栏可能会重复add，所以先remove，再add
            if (mAnchorInfoView != null) {
                removePlayerBtn(mAnchorInfoView);
                mAnchorInfoView = null;
            }
            if (mTitleBtn != null) {
                removePlayerBtn(mTitleBtn);
                mTitleBtn = null;
            }
            // Rebuilds only the landscape or portrait-full anchor or title, following the same
            // rule as addAnchorOrTitleBtn.
            Switcher switcher = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher();
            ProgramInfo program = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo();
            if (LiveRoomDataManager.getInstance().getLiveRoomInfo().getPlayInfo().isPortraitFullType()) {
                if (switcher.isInfoLayer()) {
                    mAnchorInfoView = new PortFullAnchorInfoView(mActivity,
                            LiveRoomDataManager.getInstance().getAnchorInfo2(),
                            11,
                            ScreenMode.PORTRAIT_FULL);
                    addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                            mAnchorInfoView);
                } else {
                    String programName = null == program ? "" : program.getProgramName();
                    mTitleBtn = new PortFullTitleView(mActivity, programName, 11);
                    addPlayerBtn(3, IPlayerBtn.Gravity.CUSTOM,
                            mTitleBtn);
                }
            } else {
                if (switcher.isInfoLayer()) {
                    mAnchorInfoView = new LandAnchorInfoView(mActivity, LiveRoomDataManager.getInstance().getAnchorInfo2(),
                            11, ScreenMode.LANDSCAPE);
                    addPlayerBtn(2, IPlayerBtn.Gravity.TOP, mAnchorInfoView);
                } else {
                    String programName = null == program ? "" : program.getProgramName();
                    mTitleBtn = new TitleBtn(mActivity, programName, 2, 11);
                    addPlayerBtn(2, IPlayerBtn.Gravity.TOP, mTitleBtn);
                }
            }
            // Refreshes the not-started mask's program name and countdown when it is shown, and
            // reschedules the end page.
            if (mActivity instanceof SimpleLiveRoomActivity) {
                NotStartMaskFragment fragment = NotStartMaskFragment.findInstance(
                        mActivity.getSupportFragmentManager());
                if (fragment != null) {
                    fragment.refreshProgramName();
                    fragment.startCountDown();
                }
                //超时显示结束页
                scheduleShowEndPage();
            }
        } else if (reasonCode == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // Applies the initial attach result: first the entry decision, then free gifts.
            InitialAttachInfo initialAttachInfo = LiveRoomDataManager.getInstance().getInitialAttachInfo();
            // The entry decision runs only when the program passes checkEntryRights, the activity
            // is a SimpleLiveRoomActivity and a show style exists.
            if (LiveRoomDataManager.getInstance().getProgramInfo2().checkEntryRights() && mActivity instanceof SimpleLiveRoomActivity) {
                SimpleLiveRoomActivity activity = (SimpleLiveRoomActivity) mActivity;
                ShowStyleInfo showStyle = LiveRoomDataManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
                if (showStyle != null) {
                    //优先播放结束页
                    if (HttpManager.getServerTime() * 1000L > showStyle.playEndPageTime) {
                        // A past end time wins first. A denied entry then shows the authority fail
                        // page, or an empty URL when there is no authority info.
                        activity.showWebMask(showStyle.playEndPage);
                    } else if (!initialAttachInfo.isPermitEntry()) {
                        AuthorityInfo authorize = LiveRoomDataManager.getInstance().getLiveRoomInfo().getAuthorityInfo();
                        String failUrl = authorize != null ? authorize.playUnPassPage : "";
                        activity.showWebMask(failUrl);
                    } else if (HttpManager.getServerTime() * 1000L < showStyle.playPrePageTime) {
                        // A time before the pre-page time shows the not-started mask. Otherwise
                        // the video plays and the end page is scheduled. Example: a server time of
                        // 1,000 s against a playPrePageTime of 1,200,000 ms shows the not-started
                        // mask.
                        activity.showNotStartMask();
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                doPlay(LiveRoomDataManager.getInstance().getProgramInfo2().getQpId());
                            }
                        });
                        scheduleShowEndPage();
                    }
                }
            }
            // Free gifts are handled only with the gift module enabled, a gift present, and a
            // request that did not come from a resume.
            if (LiveRoomDataManager.getInstance().isGiftModuleEnabled() && initialAttachInfo != null && initialAttachInfo.getFreeGift() != null && !initialAttachInfo.isReqFromResume()) {
                // A completed gift only updates an existing controller.
                if (initialAttachInfo.getFreeGift().isCompleted()) {
                    if (mFreeGiftController != null) {
                        mFreeGiftController.setGift(initialAttachInfo.getFreeGift());
                    }
                } else {
                    // An unfinished gift creates the controller and its button once, then passes
                    // the gift to it.
                    if (mFreeGiftController == null) {
                        mFreeGiftController = new FreeGiftController(mActivity);
                        attachFreeGiftView();
                    }
                    mFreeGiftController.setGift(initialAttachInfo.getFreeGift());
                }
            }
        } else if (reasonCode == R.id.NID_RESPONSE_INITIAL_ATTACH_ERROR) {
        } else if (reasonCode == R.id.NID_GET_CAROUSEL_LIST) {
            // The first video in the list becomes the current carousel id, and the progress
            // listener then authorizes it.
            CarouselPlayList carouselList = (CarouselPlayList) eventInfo.get("notification_center_args_single_parameter");
            if (carouselList != null && carouselList.videoList != null && carouselList.videoList.size() > 0) {
                curQpid = carouselList.videoList.get(0).videoQipuId;
            }
        } else if (reasonCode == R.id.NID_LOGIN_STATUS_CHANGE) {
            // A login change forgets the authorized id, so the next progress tick authorizes the
            // current video again.
            lastAuthedQpid = -1;
        } else if (reasonCode == R.id.NID_INIT_ACHIEVEMENT) {
            // Lights only the first task with status 2.
            AchievementTaskData mAchievementTaskData = LiveRoomDataManager.getInstance().getAchievementTaskData();
            boolean hasTasks = mAchievementTaskData.tasks != null && !mAchievementTaskData.tasks.isEmpty();
            if (hasTasks) {
                for (AchievementTask task : mAchievementTaskData.tasks) {
                    if (task.status == 2) {
                        startLightEffect(task);
                        break;
                    }
                }
            }
        } else if (reasonCode == R.id.NID_UPDATE_ACHIEVEMENT) {
            // Adds or removes the achievement layer to match the current task list.
            addOrRemoveAchieveExtLayer();
        } else if (reasonCode == R.id.NID_RESPONSE_BALANCE_CONFIRM) {
            if (mLiveRoomCallback != null) {
                // Passes the raw argument to the balance-confirm dialog without casting it.
                Object object = eventInfo.get("notification_center_args_single_parameter");
                mLiveRoomCallback.showCommonDialog(CommonDialogType.BALANCECONFIRM, object);
            }
        }
    }

}
