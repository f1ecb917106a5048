/*
 * Drives the control overlay shown over a pre-roll ad: it binds matching portrait and landscape
 * widgets from one container view, keeps them in step with the ad's progress, mute and play state,
 * and sends button presses to the IAdInvoker as numbered UI events. Container touches go to a
 * GestureDetector and a ScreenGestureDetectorListener, which post messages to CustomHandler. The
 * handler turns messages 531–533 into gestureDetectorUpdateSeek calls and 515 into a toggle of the
 * controls. Seek bar drags go through CustomSeekBarChangeListener, which previews the position in
 * a popup and seeks the player on release. startShowAd must run for each ad before countdown
 * updates, since it captures the duration and start position those updates build on.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pre;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.cutout.CutoutCompat;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import java.lang.ref.WeakReference;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.tools.IGestureDetectorParamsFetcher;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.ScreenGestureDetectorListener;
import org.teldetix.video.tools.ScreenRegionalism;
import org.teldetix.video.tools.SeekBarHandler;

/**
 * description:贴片广告的seek view
 */
public class OriginalSeekView implements IGestureDetectorParamsFetcher {

    /**
     * Duration read from the CupidAD in startShowAd and zero before that. updateAdCountTime and
     * gestureDetectorUpdateSeek subtract the countdown seconds times 1000 from it.
     */
    int mAdDuration = 0;


    private final Context mContext;

    /**
     * 广告信息
     */
    private CupidAD<PreAD> mCupidAd;
    /**
     * 当前播放时长
     */
    private int mCurrentPosition;
    /**
     * 总时长
     */
    private int mDurationPosition;
    /**
     * 广告倒计时
     */
    private int mCurrentAdPosition = 0;

    /**
     * 是否是静音状态
     */
    private boolean mIsMute;
    /**
     * 是否是横屏
     */
    private boolean mIsLand;
    /**
     * 是否展示了seek的控制ui
     */
    private boolean mIsShowControl = false;
    /**
     * 是否沉浸式
     */
    private boolean mIsEnableImmersive = false;
    /**
     * 是否是刘海屏
     */
    private boolean mIsCutout = false;
    /**
     * 系统状态栏的高度
     */
    private int mTopImmersive = -1;
    /**
     * Top padding for the back button without background when the screen is not immersive.
     */
    private int mTopDefault = PlayerTools.dpTopx(8);
    private ImageView mToLandImg;
    private ImageView mBackView;
    private ImageView mBackViewWithoutBg;
    protected ScreenGestureDetectorListener mGestureListener;
    protected GestureDetector mGestureDetector;
    protected ScreenRegionalism screenRegionalism;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private ViewGroup mGestureParentView;
    private IAdInvoker mAdInvoker;
    /**
     * Holds this view only through a WeakReference. Gesture messages that arrive after the view is
     * collected are dropped.
     */
    private CustomHandler mHandler = new CustomHandler();
    /**
     * Bound only to the portrait bar. At touch start it gets delayed messages with what=0 and
     * arg1=1, and on release what=1 and arg1=4.
     */
    private SeekBarHandler mThumbHandler;
    /**
     * Created on first use by initAndShowPlayerPopupWindowSeek, then reused.
     */
    protected PlayerSeekView mPlayerPopupWindowSeek;
    private View mSeekContainer;
    private RelativeLayout mTopLayout;
    private RelativeLayout mTopWithoutBgLayout;
    private RelativeLayout mBottomLayoutPortrait;
    private TextView mCurrentPortrait;
    private TextView mDurationPortrait;
    private ImageButton mPauseLand;
    private SeekBar mProgressPortrait;
    private TextView mDetailPortrait;
    private ImageButton mVolumePortrait;
    private ImageButton mPausePortrait;


    private RelativeLayout mBottomLayoutLand;

    private ImageButton mVolumeLand;
    private SeekBar mProgressLand;
    private TextView mCurrentLand;
    private TextView mDurationLand;
    private TextView mDetailLand;
    private RelativeLayout mBottomLayoutLandReal;
    private RelativeLayout mProgressLandLayout;


    /**
     * initAdView dereferences the views it looks up right away, so parentView must contain every
     * id it queries. The handler's weak reference is set before initGestureListener hands mHandler
     * to the gesture listener.
     */
    public OriginalSeekView(@NonNull Context context, @NonNull View parentView, @NonNull IAdInvoker adInvoker, IPlayerStatisticsTool statistics, boolean isLand) {
        this.mContext = context;
        this.mSeekContainer = parentView;
        this.mAdInvoker = adInvoker;
        this.mIPlayerStatisticsTool = statistics;
        this.mIsLand = isLand;
        this.mThumbHandler = new SeekBarHandler();
        mHandler.setOriginalSeekViewWeakReference(this);
        initAdView();
        initGestureListener();
    }

    /**
     * 初始化控件
     */
    public void initAdView() {
        // Every view is looked up inside mSeekContainer. The generic findViewById casts to the
        // type of each field.
        mBottomLayoutPortrait = findViewById(R.id.bottom_portrait_content);
        mBottomLayoutLand = findViewById(R.id.bottom_landscape_content);
        mBottomLayoutLandReal = findViewById(R.id.player_landscape_bottom_real_area);

        mToLandImg = findViewById(R.id.player_portrait_tolandscape);

        mCurrentLand = findViewById(R.id.player_landscape_currentTime);
        mDurationLand = findViewById(R.id.player_landscape_durationTime);

        mCurrentPortrait = findViewById(R.id.player_portrait_currentTime);
        mDurationPortrait = findViewById(R.id.player_portrait_duration);

        mProgressLand = findViewById(R.id.player_landscape_play_progress);
        mProgressLandLayout = findViewById(R.id.player_landscape_play_progress_layout);

        mProgressPortrait = findViewById(R.id.play_portrait_progress);


        mBackView = findViewById(R.id.back_seek);

        mBackViewWithoutBg = findViewById(R.id.back_seek_without_bg);

        mGestureParentView = findViewById(R.id.gesture_view);

        mBackView.setOnClickListener(mBackListener);

        mBackViewWithoutBg.setOnClickListener(mBackListener);

        mVolumeLand = findViewById(R.id.player_landscape_volume);

        mPauseLand = findViewById(R.id.player_landscape_pauseBtn);


        mVolumePortrait = findViewById(R.id.player_portrait_volume);
        mPausePortrait = findViewById(R.id.player_portrait_pauseBtn);

        mDetailPortrait = findViewById(R.id.ads_detail_portrait);
        mDetailLand = findViewById(R.id.ads_detail_land);
        mTopLayout = findViewById(R.id.top_content);
        mTopWithoutBgLayout = findViewById(R.id.top_content_without_bg);

        // The immersive and cutout flags plus the status bar height decide the paddings below.
        mIsEnableImmersive = mAdInvoker.isEnableImmersive(mSeekContainer);

        mIsCutout = CutoutCompat.hasCutout(mSeekContainer);

        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        // On cutout screens the back button is padded on the left by the status bar height, so a
        // 72px bar gives 72px of left padding. Otherwise it gets no padding.
        mBackView.setPadding(mIsCutout ? mTopImmersive : 0, 0, 0, 0);

        // The back button without background is padded on top by the status bar height in
        // immersive mode, else by the 8dp default.
        mBackViewWithoutBg.setPadding(0, mIsEnableImmersive ? mTopImmersive : mTopDefault, 0, 0);


        // The landscape bottom bar and its progress row get padding on both sides on cutout
        // screens, so the controls stay clear of the notch in either orientation.
        mBottomLayoutLandReal.setPadding(mIsCutout ? mTopImmersive : 0, 0, mIsCutout ? mTopImmersive : 0, 0);

        mProgressLandLayout.setPadding(mIsCutout ? mTopImmersive : 0, 0, mIsCutout ? mTopImmersive : 0, 0);

        mDetailLand.setOnClickListener(mDetailListner);
        mDetailPortrait.setOnClickListener(mDetailListner);

        mVolumePortrait.setOnClickListener(mVolumeListner);
        mVolumeLand.setOnClickListener(mVolumeListner);

        mPausePortrait.setOnClickListener(mPlayerListner);
        mPauseLand.setOnClickListener(mPlayerListner);

        // Each bar gets its own listener instance, so their tracking fields don't mix.
        this.mProgressPortrait.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());
        this.mProgressLand.setOnSeekBarChangeListener(new CustomSeekBarChangeListener());

        // The thumb handler only ever targets the portrait bar. The orientation is passed
        // separately and updated in changeVideoSize.
        this.mThumbHandler.setSeekBarWeakReference(mProgressPortrait);
        this.mThumbHandler.setLand(mIsLand);

        // Returning true consumes every touch on the container, so all events reach onTouchEvent
        // and the gesture pipeline.
        mSeekContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                OriginalSeekView.this.onTouchEvent(event);
                return true;
            }
        });

        mToLandImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rotate-to-landscape image sends UI event 8 with no payload.
                mAdInvoker.adUIEvent(8, null);
            }
        });
    }


    /**
     * 横屏和竖屏点击秀点的事件监听器
     */
    private View.OnClickListener mDetailListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClickDetails();
        }
    };
    /**
     * 横屏和竖屏点击声音按钮的监听器
     */
    private View.OnClickListener mVolumeListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the cached mute flag. Passing true as the user-click flag also stores the
            // choice and reports it to statistics.
            updateVolumeStatus(!mIsMute, true);
        }
    };
    /**
     * 横屏和竖屏点击暂停或开始按钮的监听器
     */
    private View.OnClickListener mPlayerListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends event 3 when playing, else 2. Only when the invoker reports the event handled
            // does it read the state again and pick the pause or play icon from the new state.
            boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
            if (mAdInvoker.adUIEvent(isPlaying ? 3 : 2, null)) {
                boolean playing = mAdInvoker.getCurrentState().isOnPlaying();
                mPauseLand.setBackgroundResource(playing ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
                mPausePortrait.setBackgroundResource(playing ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
            }
        }
    };

    /**
     * 横屏和竖屏点击返回按钮之后的事件监听器
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAdInvoker != null) {
                // The back buttons, with or without background, both send UI event 1.
                mAdInvoker.adUIEvent(1, null);
            }
        }
    };


    /**
     * Returns false until initGestureListener has built the detector. The detector sees each event
     * first, and the listener's onTouch result then replaces its return value.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (mGestureDetector == null) {
            return false;
        }

        boolean handled = mGestureDetector.onTouchEvent(event);

        if (mGestureListener != null) {
            handled = mGestureListener.onTouch(event);
        }

        return handled;

    }


    /**
     * 开始显示广告之前，初始化一些值和状态
     *
     * @param ad ad对象
     */
    public void startShowAd(CupidAD<PreAD> ad) {
        // The ad must be stored first because resetPlayerProgress and resetAdUI read it. Controls
        // always start hidden for a new ad.
        this.mCupidAd = ad;
        mIsShowControl = false;
        resetPlayerProgress();
        resetMuteStatus();
        resetPlayerStatus();
        showOrHiddenControlUI(false);
        resetAdUI();
    }

    private void resetPlayerProgress() {
        // Takes a snapshot of the player position at ad start. Later countdown updates add this
        // snapshot as a fixed offset instead of polling the player.
        mAdDuration = mCupidAd.getDuration();

        mCurrentPosition = (int) mAdInvoker.getCurrentPosition();
        mDurationPosition = (int) mAdInvoker.getDuration();

        mDurationLand.setText(StringUtils.stringForTime((int) mDurationPosition));
        mDurationPortrait.setText(StringUtils.stringForTime((int) mDurationPosition));

        mCurrentLand.setText(StringUtils.stringForTime((int) mCurrentPosition));
        mCurrentPortrait.setText(StringUtils.stringForTime((int) mCurrentPosition));

        // Both bars use the player duration as their maximum, so progress values are in the same
        // units as the player's positions.
        mProgressPortrait.setMax((int) mDurationPosition);
        mProgressLand.setMax((int) mDurationPosition);
    }

    private void resetMuteStatus() {
        //初始化静音状态
        mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext);
        // Passes false for the user-click flag, so the stored preference isn't written back and no
        // volume click is counted.
        updateVolumeStatus(mIsMute, false);
    }

    private void resetPlayerStatus() {
        boolean isPlaying = mAdInvoker.getCurrentState().isOnPlaying();
        // The pause and play icons here come from a different drawable set than the one used after
        // a user toggle.
        mPauseLand.setBackgroundResource(isPlaying ? R.drawable.player_portrait_pause_icon : R.drawable.player_portrait_play_icon);
        mPausePortrait.setBackgroundResource(isPlaying ? R.drawable.player_portrait_pause_icon : R.drawable.player_portrait_play_icon);
    }

    private void resetAdUI() {
        //是否显示了秀点按钮
        if (TextUtils.isEmpty(mCupidAd.getClickThroughUrl()) && mCupidAd.getAdClickType() != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP) {
            mDetailLand.setVisibility(View.GONE);
            mDetailPortrait.setVisibility(View.GONE);
        } else {
            mDetailLand.setVisibility(View.VISIBLE);
            mDetailPortrait.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowControl() {
        return mIsShowControl;
    }

    public void showOrHiddenControlUI(boolean hasShow) {
        mIsShowControl = hasShow;

        // Only one bottom bar is visible, matching the orientation. The top layout with background
        // needs both landscape and shown controls, while the one without background shows in
        // portrait whatever the control state.
        mBottomLayoutLand.setVisibility(hasShow && mIsLand ? View.VISIBLE : View.GONE);
        mBottomLayoutPortrait.setVisibility(hasShow && !mIsLand ? View.VISIBLE : View.GONE);

        mTopLayout.setVisibility(hasShow && mIsLand ? View.VISIBLE : View.GONE);
        mTopWithoutBgLayout.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the same visibility rules as showOrHiddenControlUI but keeps the current shown or
     * hidden state across the rotation.
     */
    public void changeVideoSize(boolean isLand) {
        mIsLand = isLand;
        this.mThumbHandler.setLand(mIsLand);
        mBottomLayoutLand.setVisibility(mIsLand && mIsShowControl ? View.VISIBLE : View.GONE);
        mBottomLayoutPortrait.setVisibility(!mIsLand && mIsShowControl ? View.VISIBLE : View.GONE);

        mTopLayout.setVisibility(mIsLand && mIsShowControl ? View.VISIBLE : View.GONE);
        mTopWithoutBgLayout.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
    }

    public void updateAdCountTime(int second) {
        this.mCurrentAdPosition = second;
        // For example, with an ad duration of 15000, second 10 and a start position of 0, the time
        // shown and the progress are 15000 - 10000 + 0 = 5000.
        int currentTime = mAdDuration - mCurrentAdPosition * 1000 + mCurrentPosition;
        mCurrentLand.setText(StringUtils.stringForTime(currentTime));
        mCurrentPortrait.setText(StringUtils.stringForTime(currentTime));
        mProgressLand.setProgress(currentTime);
        mProgressPortrait.setProgress(currentTime);
    }


    @Override
    public int[] fetchGestureDetectorParams() {
        // Gives the gesture listener height/120, width/100 and the width. A 1080x1920 container
        // gives 9, 19 and 1920. All three stay 0 when there is no container.
        int[] gesturParams = new int[3];
        if (mSeekContainer != null) {
            int hight = mSeekContainer.getHeight();
            int width = mSeekContainer.getWidth();
            gesturParams[0] = hight / 120;
            gesturParams[1] = width / 100;
            gesturParams[2] = width;
        }
        return gesturParams;
    }

    private void initAndShowPlayerPopupWindowSeek() {

        if (this.mContext == null) {
            return;
        }

        // The duration is set again on each show, so a reused popup uses the current duration.
        if (this.mPlayerPopupWindowSeek == null) {
            this.mPlayerPopupWindowSeek = new PlayerSeekView(mGestureParentView);
        }
        if (!this.mPlayerPopupWindowSeek.isShow()) {
            try {
                this.mPlayerPopupWindowSeek.setDuration(mDurationPosition);
                this.mPlayerPopupWindowSeek.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the portrait view is null-checked, and the landscape text is updated along with it.
     */
    protected void changeSeekBarCurrentTimeText(int progress) {
        if (mCurrentPortrait != null) {
            mCurrentPortrait.setText(StringUtils.stringForTime(progress));
            mCurrentLand.setText(StringUtils.stringForTime(progress));
        }
    }

    /**
     * Returns early when there is no ad, when the ad is not clickable by the same test as
     * resetAdUI, or when the network is off. Otherwise it records the URL, delivers a click event
     * and calls CupidClickEvent.onAdClicked. Only when that returns false, and the params exist
     * with mIsShowHalf set, does it send UI event 7 with the params.
     */
    private void handleClickDetails() {
        if (mCupidAd == null) {
            return;
        }
        if (TextUtils.isEmpty(mCupidAd.getClickThroughUrl())
                && mCupidAd.getAdClickType() != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP) {
            return;
        }
        //没有网络，点击不跳转
        Context context = PlayerGlobalStatus.playerGlobalContext;
        if (NetWorkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF) {
            return;
        }
        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }
        CupidDeliver.deliverAd(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK);

        PlayerCupidAdParams params = generateParams();
        if (!CupidClickEvent.onAdClicked(mContext, params)) {
            if (mAdInvoker != null && !(params == null || !params.mIsShowHalf)) {
                mAdInvoker.adUIEvent(7, params);
            }
        }
    }

    /**
     * Returns null when the ad or its creative object is missing. In that case handleClickDetails
     * never sends event 7.
     */
    private PlayerCupidAdParams generateParams() {
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null)
            return null;

        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = mCupidAd.getAdId();

        // A missing click type becomes 0.
        params.mCupidClickThroughType = mCupidAd.getAdClickType() == null ? 0 : mCupidAd.getAdClickType().value();
        params.mCupidClickThroughUrl = mCupidAd.getClickThroughUrl();
        params.mCupidType = 0x1007;
        params.mCupidTunnel = mCupidAd.getTunnel();
        params.mGamaCenterAdType = "ad_pasue";
        params.mQiXiuAdType = "xiu_ad_pause";
        // from the video
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        params.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());

        params.mAppIcon = mCupidAd.getCreativeObject().getAppIcon();
        params.mAppName = mCupidAd.getCreativeObject().getAppName();
        params.mQipuId = mCupidAd.getClickThroughUrl();
        params.mDeeplink = mCupidAd.getCreativeObject().getDeeplink();
        return params;
    }

    /**
     * Builds the listener and detector only once. The proxy answers false for danmaku clicks and
     * the screen lock button, and asks the invoker whether the source is VR.
     */
    private void initGestureListener() {
        if (mGestureListener == null) {
            mGestureListener = new ScreenGestureDetectorListener(mHandler, 0,
                    OriginalSeekView.this, new ScreenGestureDetectorListener.IVideoStatsProxy() {

                @Override
                public boolean onDanmakuClick(MotionEvent paramAnonymousMotionEvent) {
                    return false;
                }

                @Override
                public boolean isVRSource() {
                    if (mAdInvoker != null) {
                        return mAdInvoker.isVRSource();
                    }
                    return false;
                }
                @Override
                public boolean isClickScreenLockBtn() {
                    return false;
                }

                @Override
                public void setOnTryseeing(boolean tryseeing) {
                }
            });

            mGestureDetector = new GestureDetector(mContext, mGestureListener);
            screenRegionalism = new ScreenRegionalism();
        }
    }

    /**
     * Message 533 ends the gesture. The other messages compute a target from progress, given in
     * whole seconds and multiplied by 1000. isComplete and isTouched are flags compared to 1.
     */
    public void gestureDetectorUpdateSeek(int message, int progress, int isComplete, int isTouched) {
        // 533: 手势结束，隐藏seek弹窗并恢复进度条的thumb
        if (message == 533) {
            if (mContext != null) {
                dismissPlayerPopupWindowSeek();
                // Restores the normal thumbs using resources from the global player context, not
                // mContext.
                mProgressLand.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_seekbar_ball));
                mProgressPortrait.setThumb(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_portrait_seekbar_ball_backup));
            }
        } else {
            // The seek starts from the countdown-derived position each time, not from an earlier
            // preview. For example, a position of 5000 with progress 3 gives 2000 on 531 and 8000
            // on 532, clamped to 0 and the duration.
            int position = (int) (mAdDuration - mCurrentAdPosition * 1000 + mCurrentPosition);
            // A negative derived position is raised to 0.
            int now = calculateSeekTime(position);
            // 531: 向左seek, 532: 向右seek
            if (531 == message) {
                now = now - progress * 1000;
                if (now < 0) {
                    now = 0;
                }
            } else if (532 == message) {
                now = now + progress * 1000;
                if (now >= mDurationPosition) {
                    now = mDurationPosition;
                }
            }
            initAndShowPlayerPopupWindowSeek();
            // isTouched comes from the message's obj field in CustomHandler.
            if (isTouched == 1) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.what = 0;
                this.mThumbHandler.sendMessageDelayed(msg, 60);
            }
            // While the gesture is in progress, only the popup, the bars and the time text move.
            // On completion, only the player is sought, with no further UI update.
            if (isComplete != 1) {
                this.mPlayerPopupWindowSeek.updatePosition(now);
                mProgressPortrait.setProgress(now);
                mProgressLand.setProgress(now);
                changeSeekBarCurrentTimeText(now);
            }
            if (isComplete == 1) {
                this.mAdInvoker.seekTo(now);
            }
        }
    }


    private int calculateSeekTime(long position) {
        return position > 0L ? (int) position : 0;
    }

    /**
     * The cast is unchecked, so the type of the receiving variable picks T. An id whose view has a
     * different type fails with ClassCastException at the assignment.
     */
    private <T> T findViewById(int id) {
        return (T) mSeekContainer.findViewById(id);
    }


    /**
     * Created with the no-argument Handler constructor during field initialization, so it uses the
     * Looper of the thread that constructs the view.
     */
    private static class CustomHandler extends Handler {
        private WeakReference<OriginalSeekView> mOriginalSeekViewWeakReference;

        public void setOriginalSeekViewWeakReference(OriginalSeekView ref) {
            mOriginalSeekViewWeakReference = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mOriginalSeekViewWeakReference == null) {
                return;
            }
            OriginalSeekView view = mOriginalSeekViewWeakReference.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 531:
                case 532:
                case 533:
                    // A message with no obj, such as the empty 533 sent after a seek bar drag,
                    // counts as not touched, and its arg1 and arg2 are 0.
                    int isDrag = msg.obj != null ? ((Integer) msg.obj).intValue() : 0;
                    view.gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2, isDrag);
                    break;
                case 515:
                    // 切换控制ui的显示状态
                    view.showOrHiddenControlUI(!view.isShowControl());
                    break;

            }
        }
    }

    /**
     * The volume icons change only when the invoker accepts event 4 (mute) or 5 (unmute). The
     * cached flag, stored preference and statistics change only on user clicks.
     */
    private void updateVolumeStatus(boolean isMute, boolean isUserClick) {
        boolean isDone = false;
        if (mAdInvoker != null) {
            isDone = mAdInvoker.adUIEvent(isMute ? 4 : 5, null);
            if (isUserClick) {
                mIsMute = isMute;
                PlayerSPUtility.setAdsSilenceStatus(mContext, mIsMute);
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsLand, mIsMute, 0);
            }
        }

        if (mVolumePortrait != null) {
            if (isDone) {
                mVolumePortrait.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute : R.drawable.qiyi_sdk_player_btn_seek_volume);
                mVolumeLand.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_seek_mute : R.drawable.qiyi_sdk_player_btn_seek_volume);
            }
        }
    }

    /**
     * Hiding is skipped when the popup was never created or is already hidden.
     */
    private void dismissPlayerPopupWindowSeek() {
        if (this.mPlayerPopupWindowSeek != null && this.mPlayerPopupWindowSeek.isShow()) {
            try {
                this.mPlayerPopupWindowSeek.hidden();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class CustomSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private int lastProgress = 0;
        private int lastMovingProgress = 0;
        private int startProgres = 0;

        private CustomSeekBarChangeListener() {
        }

        /**
         * Only user drags update the text and popup. Calls to setProgress from countdown and
         * gesture updates pass fromUser false and are ignored here.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                changeSeekBarCurrentTimeText(progress);
                initAndShowPlayerPopupWindowSeek();
                mPlayerPopupWindowSeek.updatePosition(progress);
                lastMovingProgress = progress;
            }
        }


        public void onStartTrackingTouch(SeekBar seekBar) {
            // Records the starting progress and asks the thumb handler, after 60ms, to change the
            // portrait thumb for dragging.
            startProgres = seekBar.getProgress();
            lastMovingProgress = startProgres;
            Message msg = new Message();
            msg.arg1 = 1;
            msg.what = 0;
            OriginalSeekView.this.mThumbHandler.sendMessageDelayed(msg, 60);
        }

        /**
         * Seeks the player to the released position at once. Then 533 is queued on mHandler for
         * one second later, which hides the popup and restores both thumbs.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            lastProgress = seekBar.getProgress();
            lastMovingProgress = lastProgress;
            OriginalSeekView.this.mHandler.sendEmptyMessageDelayed(533, 1000);
            if (mAdInvoker != null) {
                mAdInvoker.seekTo(lastMovingProgress);
            }
            Message msg = new Message();
            msg.arg1 = 4;
            msg.what = 1;
            OriginalSeekView.this.mThumbHandler.sendMessageDelayed(msg, 60);
        }
    }
}
