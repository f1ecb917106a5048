/*
 * Runs the on-screen controls of a pre-roll ad by binding views inside a supplied container,
 * wiring their listeners and switching layouts by the ad's delivery type. The host calls
 * updateAdModel with a new ad, updateAdCountTime on each count tick, changeVideoSize on rotation,
 * and onPreAdEnd or hideAdViews when the ad stops. User actions go back to the IAdInvoker as
 * numbered UI events, or are reported through CupidDeliver, Cupid and the statistics tool. The
 * current ad, its delivery type, the mute and pause flags and the landscape banner's accumulated
 * show time are shared across these calls. The count and click paths do nothing useful until
 * updateAdModel has stored an ad.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pre;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerAdHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayAdapterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.coupons.CouponsUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.view.IPreAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.util.ApkInstallUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.QYContextUtil;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.cutout.CutoutCompat;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.image.PlayerImageConfig;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.AreaMode;

/**
 * Every view field is looked up through the private findViewById inside the container given to the
 * constructor, so a layout without one of the ids leaves that field null.
 */
public class GPhonePreAdView implements IPreAdView {
    private final Context mContext;
    private final View mPreAdViewContainer;

    /**
     * Wall-clock time at which the full-width landscape banner was last shown; the fold runnable
     * and removeSkipPreAdBanner subtract it from the current time to add to
     * mSkipAdBannerShowTimeMillis.
     */
    private long mBeginShowBannerTimeStamp;
    /**
     * Set once the skip text has run its shrink animation, so updateSkipAbleTimeWithAnimation
     * starts that animation only on the first tick past the skippable point;
     * showSKipPreAdLightAnimation clears it for the next ad.
     */
    private boolean mSkipTextChanged = false;

    private TextView mFilterAdView;
    private RelativeLayout mBottomArea;
    private RelativeLayout mTopArea;
    private PlayerDraweView mAdDspLogo;
    private TextView mAdPlayBtn;
    private TextView mAdVolumeBtn;
    private TextView mAdScreenConfigBtn;
    private TextView mAdDetails;
    private TextView mAdDetailsTip;
    private PlayerDraweView mSkipPreAdIcon;
    private TextView mSkipPreAdTitle;
    private TextView mSkipPreAdDetail;
    private TextView mSkipPreAdDescription;
    private TextView mSkipPreAdCornerIcon;
    private ImageView mSkipPreAdLightBound;
    private FrameLayout mSkipAblePreAdTipWithAnimationLayout;
    private TextView mSkipPreAdTextWithAnimation;
    private TextView mSkipAblePreAdDurationWithAnimation;
    private TextView mVipAdDetails;
    private TextView mVipCountTime;
    private View mVipCloseExpand;
    private TextView mVipRecomText;
    private TextView mAdSkipText;
    private TextView mSkipPreAdGuideTitle;
    private TextView mSkipAblePreAdDuration;
    private TextView mSkipAblePreAdGuideTime;
    private TextView mSkipAblePreAdGuideTimeNewStyle;
    private TextView mSkipAblePreAdSkipTip;
    private TextView mAdBackBtn;
    private TextView mAdCountTime;
    private TextView mAdTrueViewClickBtn;
    private TextView mAdTrueViewSkipAbleTime;
    private TextView mAdTrueViewText;
    private TextView mAdAppDownloadOKBtn;
    private TextView mAdAppDownloadCancealBtn;
    private LinearLayout mAdSkipLayout;
    private LinearLayout mAdSkipAnimateLayout;
    private LinearLayout mAdTrueViewLayout;
    private RelativeLayout mEmbeddedViewLayout;
    private LinearLayout mVipInfoLayout;
    private RelativeLayout mAppDownloadLayout;
    private RelativeLayout mSkipPreAdLandBannerLayout;
    private RelativeLayout mSkipAblePreAdGuide;
    private RelativeLayout mSkipAblePreAdGuideAnchor;


    /**
     * Loaded once in initAdView and reused: fold hides the details button into its small tip,
     * expand brings it back.
     */
    private Animation foldAnimation = null;
    private Animation expandAnimation = null;

    /**
     * Created lazily by addAdSeekView for accelerable delivery-type-4 ads and kept for later ads,
     * together with the inflated mSeekContainer it draws into.
     */
    private OriginalSeekView mOriginalSeekView;
    private View mSeekContainer;

    private boolean mIsLand;
    private boolean mIsMute;
    private boolean mIsVR;
    private IAdInvoker mAdInvoker;
    private SubscribeView mSubscribeView;
    private CupidAD<PreAD> mCupidAd;
    private VRSubject mSubject;
    private CouponsData mCouponData;
    /**
     * Copy of the current ad's delivery type; it survives onPreAdEnd clearing mCupidAd, so a later
     * hideAdViews still lets resetAdStatus hide the right layout.
     */
    private int mDeliverType;
    /**
     * True while the seek view owns the countdown; updateAdCountTime then forwards each tick to
     * it, and showOriginalRollAd(false) turns it off.
     */
    private boolean mOriginalSeekSwitch = false;
    /**
     * Set by showVipAd when the VIP details button is shown, so handleClickDetails ignores taps on
     * the ad area for delivery type 3 and only that button acts.
     */
    private boolean mIgnoreClickEvent;
    /**
     * True while the details button is folded into its tip; showCommonPreAd(false) clears its
     * animation and this flag, and detailBtnAnimation folds only when it is false.
     */
    private boolean mIsFold = false;
    /**
     * Last pause command the user gave with the play button; pauseOrResume keeps the ad paused
     * after the download dialog closes when this is true.
     */
    private boolean isPaused = false;
    /**
     * Whether the skip text currently shows coupon text, which picks the skip statistic and is
     * passed to the VIP purchase in handleSkipEvent.
     */
    private boolean mShowCoupon = false;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * Immersive mode, a display cutout and the status bar height pick the top and bottom paddings
     * in changeVideoSize; -1 only until initAdView reads the real height.
     */
    private boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    private int mTopImmersive = -1;

    /**
     * Banner bookkeeping for delivery type 6: whether the full banner is up, how many milliseconds
     * it has been up in total, and whether the skip guide is covering it.
     */
    private boolean mSkipAdFullBannerShowing;
    private int mSkipAdBannerShowTimeMillis;
    private boolean skipPreAdGuideIsShowing;

    /**
     * Java runs the instance initializers, including every listener and runnable field declared
     * lower down, before this body, so initAdView finds them non-null when it attaches them; the
     * statistics tool made here is later shared with the seek view.
     */
    public GPhonePreAdView(@NonNull Context context, @NonNull View preAdViewContainer,
                           @NonNull IAdInvoker adInvoker, boolean isLand) {
        this.mContext = context;
        this.mPreAdViewContainer = preAdViewContainer;
        mAdInvoker = adInvoker;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mIsLand = isLand;
        initAdView();
    }

    /**
     * Shrinks the landscape banner over 300 ms from its full width to one icon plus a margin on
     * each side, hiding the texts at the start and swapping the background for the corner icon at
     * the end.
     */
    private void startFoldBannerAnimation() {
        ValueAnimator animator = new ValueAnimator();
        int startWidth = (int) mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
        int endWidth = (int) (mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_size)
                + mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_icon_margin) * 2);
        // Example: with a full width of 300 px, an icon of 40 px and a margin of 8 px, the width
        // animates from 300 to 40 + 8 * 2 = 56 px.
        animator.setIntValues(startWidth, endWidth);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mSkipPreAdLandBannerLayout != null) {
                    // The banner's parent is a RelativeLayout, so its layout params can be cast
                    // and resized in place on each frame.
                    int width = (Integer) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdLandBannerLayout.getLayoutParams();
                    lp.width = width;
                    mSkipPreAdLandBannerLayout.setLayoutParams(lp);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mSkipPreAdTitle != null) {
                    mSkipPreAdTitle.setVisibility(View.GONE);
                }
                if (mSkipPreAdDetail != null) {
                    mSkipPreAdDetail.setVisibility(View.GONE);
                }
                if (mSkipPreAdDescription != null) {
                    mSkipPreAdDescription.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSkipPreAdLandBannerLayout != null) {
                    mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                }
                if (mSkipPreAdCornerIcon != null) {
                    mSkipPreAdCornerIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Looks up every view and attaches listeners in one pass, then applies the stored mute choice
     * and the current size; it runs once, from the constructor, before any ad model exists.
     */
    public void initAdView() {
        mFilterAdView = findViewById(R.id.filter_view_land_pre_ad);
        mAdDspLogo = findViewById(R.id.pre_ad_dsp_logo);
        mAdPlayBtn = findViewById(R.id.btn_ads_player_pre_ad);
        mAdVolumeBtn = findViewById(R.id.btn_ads_silence_pre_ad);
        mAdScreenConfigBtn = findViewById(R.id.btn_ads_to_landscape_pre_ad);
        mAdDetails = findViewById(R.id.btn_ads_detail);
        mAdDetailsTip = (TextView) findViewById(R.id.btn_ads_detail_tip);
        mVipAdDetails = findViewById(R.id.btn_ads_detail_vip);
        mAdBackBtn = findViewById(R.id.player_ads_back_pre_ad);
        mVipInfoLayout = findViewById(R.id.vip_ads_skip_info_area);
        mVipCountTime = findViewById(R.id.vip_ad_count_time);
        mVipCloseExpand = findViewById(R.id.vip_close_click_expand);
        mVipRecomText = findViewById(R.id.player_vip_ads_recom_text);
        mAdSkipLayout = findViewById(R.id.ads_skip_ad_info_area_pre_ad);
        mAdSkipAnimateLayout = findViewById(R.id.ads_skip_ad_info_area_pre_ad_with_animation);
        mAdTrueViewLayout = findViewById(R.id.ad_true_view_layout);
        mAdTrueViewSkipAbleTime = findViewById(R.id.skip_able_true_view_time);
        mAdTrueViewText = findViewById(R.id.skip_able_true_view_txt);
        mAdTrueViewClickBtn = findViewById(R.id.skip_able_true_view_btn);
        mAdCountTime = findViewById(R.id.account_ads_time_pre_ad);
        mAdSkipText = findViewById(R.id.skip_ads_pre_ad);
        mEmbeddedViewLayout = findViewById(R.id.embedded_view);
        mAppDownloadLayout = findViewById(R.id.ads_app_download_layout);
        mAdAppDownloadOKBtn = findViewById(R.id.ads_app_download_ok);
        mAdAppDownloadCancealBtn = findViewById(R.id.ads_app_download_cancel);
        mSkipAblePreAdTimeLy = findViewById(R.id.skip_able_pre_ad);
        mSkipAblePreAdSkipTime = findViewById(R.id.skip_time);
        mSkipAblePreAdSkipTip = findViewById(R.id.skip_able_pre_ad_text);
        mSkipAblePreAdPreTip = findViewById(R.id.skip_pre_ad_pre_tip);
        mSkipAblePreAdDuration = findViewById(R.id.ad_duration);
        mSkipAblePreAdGuideAnchor = findViewById(R.id.skip_pre_guide_anchor);
        mSkipPreAdLandBannerLayout = findViewById(R.id.skip_pre_ad_land_banner_layout);
        mSkipPreAdIcon = findViewById(R.id.skip_pre_ad_banner_icon);
        mSkipPreAdTitle = findViewById(R.id.skip_pre_ad_banner_title);
        mSkipPreAdDetail = findViewById(R.id.skip_pre_ad_banner_detail);
        mSkipPreAdDescription = findViewById(R.id.skip_pre_ad_banner_detail_description);
        mSkipPreAdCornerIcon = findViewById(R.id.skip_pre_ad_banner_corner_icon);
        mSkipPreAdLightBound = findViewById(R.id.skip_pre_ad_light_bound);
        mSkipAblePreAdTipWithAnimationLayout = findViewById(R.id.skip_pre_ad_tip_layout_with_animation);
        mSkipPreAdTextWithAnimation = findViewById(R.id.skip_pre_ad_pre_tip_with_animation);
        mSkipAblePreAdDurationWithAnimation = findViewById(R.id.ad_duration_with_animation);
        // The duration label sits inside the clickable animated skip layout; the null listener is
        // set on the label itself.
        if (mSkipAblePreAdDurationWithAnimation != null) {
            mSkipAblePreAdDurationWithAnimation.setOnClickListener(null);
        }

        // SubscribeView gets its own sub-layout and receives each new ad from updateAdModel.
        mSubscribeView = new SubscribeView(mContext, (RelativeLayout) findViewById(R.id.vip_ad_subscribe_select_layout));

        if (mSkipPreAdLandBannerLayout != null) {
            mSkipPreAdLandBannerLayout.setOnClickListener(mPreAdBannerClickListener);
        }
        if (mSkipPreAdDetail != null) {
            mSkipPreAdDetail.setOnClickListener(mPreAdBannerClickListener);
        }

        // mCupidAd is still null here, so this call returns at once; the banner first appears once
        // updateAdModel or changeVideoSize runs with a type 6 ad.
        updateSkipLandBanner(mIsLand);

        // 封装沉浸式
        mBottomArea = findViewById(R.id.btn_ads_bottom_pre_ad);
        mTopArea = findViewById(R.id.top_area_pre_ad);
        // Immersive mode is asked of the invoker again in updateAdModel, because it can differ
        // between ads, while cutout and status bar height are read only once.
        mIsEnableImmersive = mAdInvoker.isEnableImmersive(mPreAdViewContainer);
        mIsCutout = CutoutCompat.hasCutout(mPreAdViewContainer);
        mTopImmersive = PlayerTools.getStatusBarHeight(mContext);

        // The animations use the player's global context rather than mContext, so they do not
        // depend on which activity hosts the view.
        foldAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_fold);
        expandAnimation = AnimationUtils.loadAnimation(PlayerGlobalStatus.playerGlobalContext, R.anim.detail_expand);

        // Consuming every touch on the container keeps taps on empty ad space from reaching the
        // player views behind it.
        mPreAdViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The filter view covers the ad picture; filterTouch turns a press on it into a details
        // click. showCommonStyle and the type branches later rebind or remove it.
        mFilterAdView.setOnTouchListener(filterTouch);

        // Toggles play and pause, then tells VR observers with code 2, the code that updateVr
        // handles by refreshing this button.
        mAdPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePlayBtnStatus(true);
                if (mSubject != null) {
                    mSubject.notifyObservers(2);
                }
            }
        });
        mVipCloseExpand.setOnClickListener(closeAdListener);
        // The back button only forwards code 1 to the invoker and leaves the handling there.
        mAdBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null) {
                    mAdInvoker.adUIEvent(1, null);
                }
            }
        });

        mAdSkipText.setText(R.string.player_ad_skip);
        mAdSkipText.setVisibility(View.GONE);
        // Forwards code 8 from the screen-config button; changeVideoSize and showAdUi hide that
        // button in landscape.
        mAdScreenConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker != null) {
                    mAdInvoker.adUIEvent(8, null);
                }
            }
        });

        // The mute choice persists between ads; applying it with realMute false sends the event
        // and sets the icon without writing the preference back.
        mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext);
        setAdMute(mIsMute, false);
        mAdVolumeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true as realMute makes this tap persist the new state and count it in
                // statistics.
                setAdMute(!mIsMute, true);
                if (mSubject != null) {
                    mSubject.notifyObservers(1);
                }
            }
        });

        // The countdown label gets an explicit null listener, so taps on it do nothing.
        mAdCountTime.setOnClickListener(null);

        mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        mAdSkipAnimateLayout.setOnClickListener(skipLayoutOnClickListener);
        mAdDetails.setOnClickListener(detailOnClickListener);
        mAdTrueViewText.setOnClickListener(null);
        mAdTrueViewClickBtn.setOnClickListener(closeAdListener);
        mAdTrueViewSkipAbleTime.setOnClickListener(null);
        mVipInfoLayout.setOnClickListener(null);
        // The download dialog starts hidden and opens only from prepareDownloadApk; tapping
        // outside its buttons closes it and resumes playback unless the user had paused.
        mAppDownloadLayout.setVisibility(View.GONE);
        mAppDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker == null || mAppDownloadLayout == null) {
                    return;
                }
                pauseOrResume(false);
                mAppDownloadLayout.setVisibility(View.GONE);
            }
        });
        // Returning true consumes touches so that, while the dialog is open, presses fall neither
        // to the ad area nor to the player below.
        mAppDownloadLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mAdAppDownloadCancealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdInvoker == null || mAppDownloadLayout == null) {
                    return;
                }
                pauseOrResume(false);
                mAppDownloadLayout.setVisibility(View.GONE);
            }
        });

        // Picks the stored landscape or portrait size to match the orientation passed to the
        // constructor; mIsVR is still false at this point.
        int w;
        int h;
        if (mIsLand) {
            w = CommonStatus.getInstance().getLandWidth();
            h = CommonStatus.getInstance().getLandHeight();
        } else {
            w = CommonStatus.getInstance().getPortWidth();
            h = CommonStatus.getInstance().getPortHeight();
        }

        changeVideoSize(mIsVR, mIsLand, w, h);
    }

    /**
     * Sends code 4 for mute or 5 for unmute to the invoker. The button icon changes only when the
     * invoker reports the event handled. With realMute the choice is stored in mIsMute, written to
     * preferences for later ads and counted; without it, as from initAdView, showAdUi and
     * hideAdViews, the stored choice is left as it was.
     */
    @Override
    public void setAdMute(boolean isMute, boolean realMute) {
        boolean uiEventHandled = false;
        if (mAdInvoker != null) {
            uiEventHandled = mAdInvoker.adUIEvent(isMute ? 4 : 5, null);
            if (realMute) {
                mIsMute = isMute;
                PlayerSPUtility.setAdsSilenceStatus(mContext, isMute);
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsLand, mIsMute, 0);
            }
        }
        if (mAdVolumeBtn != null) {
            if (uiEventHandled) {
                mAdVolumeBtn.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
            }
        }
    }

    /**
     * With doStatistics the tap is a real toggle: a playing ad is sent code 3, any other state
     * code 2, and the icon follows only if the invoker handled it. Without it the icon is just
     * synced to the player state, as on activity pause, resume and the VR case 2.
     */
    private void updatePlayBtnStatus(boolean doStatistics) {
        if (mAdInvoker == null || mAdPlayBtn == null) {
            return;
        }
        BaseState currentState = mAdInvoker.getCurrentState();
        boolean callbackResult;
        boolean commandToPause = currentState.isOnPlaying();
        if (doStatistics) {
            callbackResult = mAdInvoker.adUIEvent(commandToPause ? 3 : 2, null);
            // isPaused records the command even when the invoker rejects it, and pauseOrResume
            // relies on that value later.
            isPaused = commandToPause;
            if (callbackResult) {
                mIPlayerStatisticsTool.onStatisticPlayPauseClick(mIsLand);
                mAdPlayBtn.setBackgroundResource(commandToPause ?
                        R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
            }
        } else {
            // Before the player is prepared the pause icon is shown, as if playing, so the button
            // does not offer play for an ad that is about to start.
            mAdPlayBtn.setBackgroundResource((commandToPause || currentState.isBeforePrepared()) ?
                    R.drawable.qiyi_sdk_play_ads_pause : R.drawable.qiyi_sdk_play_ads_player);
        }
    }

    /**
     * Shows the full-width app banner in landscape for delivery type 6 ads only, and only while
     * the skip guide is not on screen. In portrait it removes the banner. The banner's total
     * visible time is capped at five seconds across rotations, pauses and resumes, after which
     * only the folded corner icon is shown.
     */
    private void updateSkipLandBanner(boolean isLand) {
        if (mCupidAd == null || mCupidAd.getDeliverType() != 6) {
            return;
        }
        if (!skipPreAdGuideIsShowing) {
            if (isLand) {
                if (mCupidAd.getCreativeObject() != null) {
                    // Removing first settles any running show period and cancels a pending fold,
                    // so a repeat call on rotation or resume neither posts a second fold nor
                    // counts the same time twice.
                    removeSkipPreAdBanner();
                    mSkipAdFullBannerShowing = true;
                    mSkipPreAdLandBannerLayout.setVisibility(View.VISIBLE);
                    mSkipPreAdIcon.setVisibility(View.VISIBLE);
                    mSkipPreAdIcon.setImageURI(mCupidAd.getCreativeObject().getAppIcon());
                    mSkipPreAdTitle.setVisibility(View.VISIBLE);
                    mSkipPreAdTitle.setText(mCupidAd.getCreativeObject().getAppName());
                    mSkipPreAdDetail.setVisibility(View.VISIBLE);
                    mSkipPreAdDetail.setText(mCupidAd.getCreativeObject().getButtonTitle());
                    if (!TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppDescription())) {
                        mSkipPreAdDescription.setText(mCupidAd.getCreativeObject().getAppDescription());
                        mSkipPreAdDescription.setVisibility(View.VISIBLE);
                    } else {
                        mSkipPreAdDescription.setVisibility(View.GONE);
                    }
                    mSkipPreAdCornerIcon.setVisibility(View.GONE);
                    // Example: if the banner was already visible for 3200 ms before a rotation,
                    // leftTime is 5000 - 3200 = 1800 ms, so the full banner returns and folds 1800
                    // ms later.
                    int leftTime = 5 * 1000 - mSkipAdBannerShowTimeMillis;
                    DebugLog.i("GPhonePreAdView", "updateSkipLandBanner. leftTime is ", leftTime, "");
                    // With less than 500 ms left, the folded state is drawn directly instead of
                    // opening the full banner for a moment.
                    if (leftTime >= 500) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSkipPreAdLandBannerLayout.getLayoutParams();
                        lp.width = (int) mContext.getResources().getDimension(R.dimen.player_skip_pre_ad_full_banner_width);
                        mSkipPreAdLandBannerLayout.setLayoutParams(lp);
                        mSkipPreAdLandBannerLayout.setBackgroundResource(R.drawable.player_pre_ad_landscape_banner_bg);
                        mBeginShowBannerTimeStamp = System.currentTimeMillis();
                        mFoldBannerHandler.postDelayed(mFoldBannerRunnable, leftTime);
                    } else {
                        mSkipPreAdLandBannerLayout.setBackgroundResource(0);
                        mSkipPreAdTitle.setVisibility(View.GONE);
                        mSkipPreAdDetail.setVisibility(View.GONE);
                        mSkipPreAdCornerIcon.setVisibility(View.VISIBLE);
                        mSkipPreAdDescription.setVisibility(View.GONE);
                    }
                }
            } else {
                removeSkipPreAdBanner();
            }
        }
    }

    /**
     * Hides the banner and, if it was showing at full width, adds the time since it was shown to
     * the running total and cancels the pending fold, so a later updateSkipLandBanner resumes with
     * only the rest of the five seconds.
     */
    private void removeSkipPreAdBanner() {
        mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
        if (mSkipAdFullBannerShowing) {
            // The check ignores a clock that moved backwards, which would otherwise subtract from
            // the total.
            if (System.currentTimeMillis() > mBeginShowBannerTimeStamp) {
                mSkipAdBannerShowTimeMillis += (System.currentTimeMillis() - mBeginShowBannerTimeStamp);
            }
            if (mFoldBannerHandler != null) {
                mFoldBannerHandler.removeCallbacks(mFoldBannerRunnable);
            }
            mSkipAdFullBannerShowing = false;
        }
    }

    /**
     * Clears the accumulated banner time, so the next type 6 ad gets the full five seconds again;
     * onPreAdEnd and resetAdStatus call it.
     */
    private void resetSkipPreAdBannerStatus() {
        mSkipAdBannerShowTimeMillis = 0;
    }

    /**
     * Pauses with code 3 when asked or when the user had already paused, else resumes with code 2;
     * closing the download dialog therefore does not undo a pause the user chose.
     */
    private void pauseOrResume(boolean pause) {
        if (mAdInvoker != null && mAdPlayBtn != null) {
            mAdInvoker.adUIEvent((pause || isPaused) ? 3 : 2, null);
            mAdPlayBtn.setBackgroundResource((pause || isPaused) ? R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
        }
    }

    /**
     * Generic helper whose unchecked cast lets each field be assigned without a cast; a wrong view
     * type for an id fails with ClassCastException at the assignment.
     */
    private <T extends View> T findViewById(int viewId) {
        if (mPreAdViewContainer == null) {
            return null;
        } else {
            return (T) mPreAdViewContainer.findViewById(viewId);
        }
    }

    /**
     * Main entry for a new ad. It ignores an ad without a creative object. Otherwise it stores the
     * ad before anything else, because the text, details, delivery-type and count steps that
     * follow all read mCupidAd and mDeliverType.
     */
    @Override
    public void updateAdModel(CupidAD<PreAD> cupidAd) {
        if (cupidAd == null || cupidAd.getCreativeObject() == null || mAdSkipText == null) {
            return;
        }

        // Coupon data is fetched only while the field is null, so later ads shown by the same view
        // reuse the first result.
        if (mCouponData == null) {
            mCouponData = CouponsUtils.fetchSingleCouponsData("81d76cdfa769dc27");
        }
        mIsEnableImmersive = mAdInvoker.isEnableImmersive(mPreAdViewContainer);
        mCupidAd = cupidAd;
        mDeliverType = mCupidAd.getDeliverType();
        updateAdSkipText();
        setAdDetailsBtn();
        showAdDspLogo(cupidAd.getDspLogo());
        processDeliverType(mDeliverType);
        showAdUi();

        // Offline, skip and details are hidden after showAdUi, because the delivery-type branches
        // may have made them visible again.
        if (NetWorkTypeUtils.getNetworkStatus(mContext) == NetworkStatus.OFF) {
            mAdSkipText.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        }

        updateAdCountTime();
        if (mSubscribeView != null) {
            mSubscribeView.updateAdModel(mCupidAd);
        }
    }

    /**
     * Stopping the banner on pause halts its timer, so background time does not count toward its
     * five seconds.
     */
    @Override
    public void onActivityPause() {
        updatePlayBtnStatus(false);
        removeSkipPreAdBanner();
    }

    /**
     * The banner comes back with whatever of its five seconds remained when the activity paused.
     */
    @Override
    public void onActivityResume() {
        updatePlayBtnStatus(false);
        updateSkipLandBanner(mIsLand);
    }

    /**
     * On a membership change, reports a skip event to Cupid for delivery types 0, 1 and 4 only;
     * other types, and the case with no current ad, send nothing.
     */
    @Override
    public void memberStatusChange() {
        if (mCupidAd != null && (mDeliverType == 0 || mDeliverType == 4 || mDeliverType == 1)) {
            Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIP.value());
        }
    }

    /**
     * Stores the new VR and orientation flags even when it then returns early, so later calls see
     * them. It sets the padding that keeps controls clear of the status bar or cutout, and for UI
     * strategies other than 1, 2 and 3 it also updates the screen button, reports a landscape or
     * portrait ad impression, refreshes the VIP text and re-evaluates the banner.
     */
    @Override
    public void changeVideoSize(boolean isVR, boolean isLand, int w, int h) {
        mIsVR = isVR;
        mIsLand = isLand;
        if (mPreAdViewContainer == null || mAdInvoker == null) {
            return;
        }
        if (null != mOriginalSeekView) {
            mOriginalSeekView.changeVideoSize(mIsLand);
        }
        // Portrait with immersive mode pushes the top area below the status bar; landscape with a
        // cutout insets both areas sideways by the same height; any other case clears the padding.
        if (mIsEnableImmersive && !mIsLand) {
            mTopArea.setPadding(0, mTopImmersive, 0, 0);
            mBottomArea.setPadding(0, 0, 0, 0);
        } else if (mIsCutout && mIsLand) {
            mTopArea.setPadding(mTopImmersive, 0, mTopImmersive, 0);
            mBottomArea.setPadding(mTopImmersive, 0, mTopImmersive, 0);
        } else {
            mTopArea.setPadding(0, 0, 0, 0);
            mBottomArea.setPadding(0, 0, 0, 0);
        }

        if (mAdInvoker.getAdUIStrategy() != 1 &&
                mAdInvoker.getAdUIStrategy() != 2 &&
                mAdInvoker.getAdUIStrategy() != 3) {
            if (mAdScreenConfigBtn != null) {
                mAdScreenConfigBtn.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
            }
            if (mIsLand) {
                mIPlayerStatisticsTool.onStatisticShowLandAd();
            } else {
                final PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
                String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
                String tvid = PlayerInfoUtils.getTvId(playerInfo);
                // The category id is turned into a string by appending an empty string, the form
                // the portrait impression statistic takes.
                String ctype = PlayerInfoUtils.getCid(playerInfo) + "";
                mIPlayerStatisticsTool.onStatisticShowPortraitAd(ctype, albumId, tvid);
            }
            updateRecom();

            updateSkipLandBanner(mIsLand);
        }
    }

    /**
     * Ends the banner timing and clears the ad; mDeliverType is left as is, so hideAdViews can
     * still reset the right layout afterwards.
     */
    @Override
    public void onPreAdEnd() {
        removeSkipPreAdBanner();
        resetSkipPreAdBannerStatus();
        mCupidAd = null;
    }

    /**
     * For delivery types 3 and 7 only, sets the recommendation text: the full VIP title in
     * landscape, the short one in portrait, and a built-in string when the ad gives none, the
     * sport string for type 7 and the orientation's default string otherwise.
     */
    private void updateRecom() {
        if (null == mCupidAd) {
            return;
        }
        if ((mCupidAd.getDeliverType() == 3
                || mCupidAd.getDeliverType() == 7)) {
            PreAD ad = mCupidAd.getCreativeObject();
            if (ad == null) {
                return;
            }

            if (mIsLand) {
                if (TextUtils.isEmpty(ad.getVipTitle())) {
                    if (mDeliverType == 7) {
                        mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                    } else {
                        mVipRecomText.setText(R.string.player_module_landscape_vip_ad_pre_recom);
                    }
                } else {
                    mVipRecomText.setText(ad.getVipTitle());
                }
            } else {
                if (TextUtils.isEmpty(ad.getVipShortTitle())) {
                    if (mDeliverType == 7) {
                        mVipRecomText.setText(R.string.player_module_sport_vip_ad_pre_recom);
                    } else {
                        mVipRecomText.setText(R.string.player_module_portrait_vip_ad_pre_recom);
                    }
                } else {
                    mVipRecomText.setText(ad.getVipShortTitle());
                }
            }
            updateRecomTextColor();
        }
    }

    /**
     * Type 7 gets the sport green colour and all other types the gold colour, in step with the
     * string chosen by updateRecom.
     */
    private void updateRecomTextColor() {
        if (mDeliverType == 7) {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(
                    R.color.player_sport_ad_green));
        } else {
            mVipRecomText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(
                    R.color.qiyi_player_sdk_gold));
        }
    }

    @Override
    public void setVRSubject(VRSubject current) {
        mSubject = current;
    }

    /**
     * Tears the ad view down: sends an unmute event without storing it, resets the current type's
     * layout, cancels the pending tip and click-area callbacks, hides the container and the
     * download dialog, and clears isPaused so the next ad starts unpaused.
     */
    @Override
    public void hideAdViews() {
        DebugLog.log("PLAY_SDK_AD", "PreAdView >> hideAdViews");
        setAdMute(false, false);
        resetAdStatus();
        if (mAdDetailsTip != null) {
            mAdDetailsTip.removeCallbacks(detailBtnTipShow);
        }

        if (mAdSkipLayout != null) {
            mAdSkipLayout.setVisibility(View.GONE);
        }
        if (mAdSkipAnimateLayout != null) {
            mAdSkipAnimateLayout.setVisibility(View.GONE);
        }
        if (mPreAdViewContainer != null) {
            mPreAdViewContainer.removeCallbacks(mCommonClickArea);
            mPreAdViewContainer.setVisibility(View.GONE);
        }

        if (mAppDownloadLayout != null) {
            mAppDownloadLayout.setVisibility(View.GONE);
        }
        isPaused = false;
    }

    /**
     * Undoes only the layout of the last processed delivery type; any type outside 2 to 7 falls
     * back to the common layout, and type 6 also clears the banner time.
     */
    private void resetAdStatus() {
        switch (mDeliverType) {
            case 2:
                showTrueViewAd(false);
                break;
            case 3:
                showVipAd(false);
                break;
            case 7:
                showSportAd(false);
                break;
            case 4:
                showOriginalRollAd(false);
                break;
            case 5:
                showClosableAd(false);
                break;
            case 6:
                showSkipAblePreAd(false);
                resetSkipPreAdBannerStatus();
                break;
            default:
                showCommonPreAd(false);
                break;
        }
    }

    /**
     * Called on each count tick. It writes the invoker's remaining count to the shared countdown
     * and then updates the current type's own timer: the VIP count, the true-view skippable time,
     * the type 6 skip timer or the seek view.
     */
    @Override
    public void updateAdCountTime() {
        // The count is read before the null check, so the invoker must be set even when no ad is
        // stored.
        int countTime = mAdInvoker.getAdDuration();
        DebugLog.i("PLAY_SDK_AD", "GPhonePreAdView", "; adDuration=", countTime + "");
        if (mCupidAd == null) {
            return;
        }
        String countTessTime = countTime + "";
        if (mAdCountTime != null) {
            mAdCountTime.setText(countTessTime);
        }

        if (mDeliverType == 3 || mDeliverType == 7) {
            // When the count drops below 1, the VIP panel is hidden instead of showing 0.
            if (countTime < 1) {
                showVipAd(false);
            } else {
                mVipCountTime.setText(countTessTime);
            }

        }

        if (mDeliverType == 2) {
            // Once getTrueViewAdTime drops below 1 the skippable countdown is replaced by the
            // close button.
            int trueViewTime = getTrueViewAdTime();
            if (trueViewTime < 1) {
                stopAccountTrueView();
            } else {
                mAdTrueViewSkipAbleTime.setText(mContext.getString(R.string.trueview_accountime, trueViewTime));
            }
        }

        if (mDeliverType == 6) {
            // The guide-animation preference selects which type 6 timer layout this tick updates,
            // matching the choice made in processDeliverType.
            if (needSkipGuideAnimation()) {
                updateSkipAbleTimeWithAnimation(countTime);
            } else {
                updateSkipAbleTime(countTime);
            }
        }

        if (mOriginalSeekSwitch) {
            if (null != mOriginalSeekView) {
                mOriginalSeekView.updateAdCountTime(countTime);
            }
        }
    }

    @Override
    public CupidAD<PreAD> getCupidAd() {
        return mCupidAd;
    }

    /**
     * Puts the layout in a known state for the new ad by hiding every type's views, then applies
     * the skip-text rules and shows the branch for the delivery type. Any type other than 2 to 7
     * takes the default common branch.
     */
    private void processDeliverType(int deliverType) {
        mDeliverType = deliverType;
        mIgnoreClickEvent = false;
        showOrHiddenPreView(true);
        showCommonPreAd(false);
        showOriginalRollAd(false);
        showTrueViewAd(false);
        showVipAd(false);
        showSportAd(false);
        showClosableAd(false);
        showSkipAblePreAd(false);
        mAdSkipText.setVisibility(View.VISIBLE);
        NetworkStatus netWorkType = NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext);

        // UI strategies 1 and 2 hide the skip text, but the jump-ad strategy shows it again
        // whenever the network is on, so that rule wins.
        if (mAdInvoker.getAdUIStrategy() == 1
                || mAdInvoker.getAdUIStrategy() == 2) {
            mAdSkipText.setVisibility(View.GONE);
        }
        if (PlayerStrategy.getInstance().isNeedShowJumpAd() && netWorkType != NetworkStatus.OFF) {
            mAdSkipText.setVisibility(View.VISIBLE);
        }
        // The volume button shows only when the creative says the ad has sound.
        mAdVolumeBtn.setVisibility(mCupidAd.getCreativeObject().isEnableSound() ? View.VISIBLE : View.GONE);

        switch (deliverType) {
            default:
                showCommonPreAd(true);
                String btnTitle = mCupidAd.getCreativeObject().getButtonTitle();
                showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),
                        (TextUtils.isEmpty(btnTitle) ? "" : btnTitle));
                checkCounponsView();
                // Posting waits for layout, so expandClickArea reads the skip area's final hit
                // rectangle rather than an empty one.
                mPreAdViewContainer.post(mCommonClickArea);

                if (netWorkType == NetworkStatus.OFF) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                // The skip listener is rebound only outside strategies 1 and 2, outside Taiwan
                // mode and while online; in those cases the layout keeps the listener it already
                // had.
                if (1 != mAdInvoker.getAdUIStrategy() &&
                        2 != mAdInvoker.getAdUIStrategy() &&
                        !QYContextUtil.isTaiwanMode() && netWorkType != NetworkStatus.OFF) {
                    mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
                }
                mAdSkipLayout.setVisibility(View.VISIBLE);
                break;
            case 5:
                String clientBtnTitle = mCupidAd.getCreativeObject().getButtonTitle();
                showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),
                        (TextUtils.isEmpty(clientBtnTitle) ? "" : clientBtnTitle));
                if (netWorkType == NetworkStatus.OFF) {
                    mAdSkipText.setVisibility(View.GONE);
                    mAdDetails.setVisibility(View.GONE);
                }
                showClosableAd(true);
                break;
            case 2:
                showTrueViewAd(true);
                break;
            case 3:
                showVipAd(true);
                break;
            case 7:
                showSportAd(true);
                String buttonTitle = mCupidAd.getCreativeObject().getButtonTitle();
                if (TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
                    mAdDetails.setVisibility(View.GONE);
                } else {
                    showCommonStyle(mCupidAd.getCreativeObject().getInteractiveStyle(),
                            (TextUtils.isEmpty(buttonTitle) ? "" : buttonTitle));
                }
                break;
            case 4:
                // Accelerable type 4 ads hand the controls to the seek view, whose layout replaces
                // the normal top and bottom areas; other type 4 ads keep the normal areas with
                // skip and details hidden.
                if (mCupidAd.isAcceleratable()) {
                    addAdSeekView();
                    mOriginalSeekSwitch = true;
                    mOriginalSeekView.startShowAd(mCupidAd);
                } else {
                    showOriginalRollAd(true);
                    if (netWorkType == NetworkStatus.OFF) {
                        mAdSkipText.setVisibility(View.GONE);
                        mAdDetails.setVisibility(View.GONE);
                    }
                }
                break;
            case 6:
                // The guide-animation preference picks between the animated and the plain
                // skippable layout; the guide flag is cleared afterwards so the banner check below
                // can run.
                if (needSkipGuideAnimation()) {
                    showSkipAblePreAdWithAnimation();
                } else {
                    showSkipAblePreAd(true);
                }
                skipPreAdGuideIsShowing = false;
                updateSkipLandBanner(mIsLand);
                break;
        }
    }

    /**
     * Shows coupon text on the skip button, counts the impression and sets mShowCoupon, but not
     * for video type 1; an absent coupon or empty text leaves mShowCoupon false.
     */
    private void checkCounponsView() {
        if (mCupidAd.getVideoType() == 1) {
            return;
        }
        if (null != mCouponData && !TextUtils.isEmpty(mCouponData.getText()) && null != mAdSkipText) {
            mAdSkipText.setText(mCouponData.getText());
            // Coupon text gets its own colour; showCommonPreAd(false) sets the skip text back to
            // white for the next ad.
            mAdSkipText.setTextColor(Color.parseColor("#e4b57b"));
            mShowCoupon = true;
            mIPlayerStatisticsTool.onStatisticsShowAdCoupons(mCouponData, ScreenTool.isLandScape(mContext));
        } else {
            mShowCoupon = false;
        }
    }

    /**
     * For video type 1 outside the TW area mode, the skip goes to the sports VIP page and stops
     * there. Otherwise it opens the VIP purchase with the coupon state and the album id of the
     * playing video.
     */
    private void handleSkipEvent() {
        if (mCupidAd != null && mCupidAd.getVideoType() == 1 &&
                PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW) {
            PlayerPayAdapterHelper.toSportsVip(mContext, 1);
            return;
        }
        if (mAdInvoker == null) {
            return;
        }
        final PlayerInfo playerInfo = mAdInvoker.getPlayerInfo();
        String albumId = PlayerInfoUtils.getAlbumId(playerInfo);
        if (DebugLog.isDebug()) {
            DebugLog.i("GPhonePreAdView", "handleSkipEvent: [mShowCoupon] ? ", mShowCoupon, ", [mCouponData]: ", mCouponData);
        }
        BuyInfoUtils.doBuyVip(mContext, mShowCoupon, mCouponData, 1, albumId, "P-VIP-0003", "a3aa77e4bb08fdd9");
    }

    /**
     * Adds an external view into the embedded area. A view already in that area is left as it is,
     * and a view under another parent is detached first, because a view can have only one parent.
     */
    @Override
    public void addEmbeddedView(View view, RelativeLayout.LayoutParams params) {
        DebugLog.d("PLAY_SDK_AD", " addEmbeddedView", view);
        if (null == mEmbeddedViewLayout) {
            return;
        }

        if (null != view && null != view.getParent()) {
            if (view.getParent() == mEmbeddedViewLayout) {
                return;
            } else {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        if (params != null) {
            mEmbeddedViewLayout.addView(view, params);
        } else {
            mEmbeddedViewLayout.addView(view);
        }
    }

    /**
     * Case 2 resyncs the play icon with the player state, and case 1 reloads and reapplies the
     * stored mute choice; other codes do nothing.
     */
    @Override
    public void updateVr(int Vrstatus) {
        switch (Vrstatus) {
            case 2:
                updatePlayBtnStatus(false);
                break;
            case 1:
                mIsMute = PlayerSPUtility.isAdsSilenceStatus(mContext);
                setAdMute(mIsMute, false);
                break;
        }
    }

    /**
     * Sets the details button for delivery types 0, 2, 6 and 7 only; other types keep the state
     * their own layout code gives it.
     */
    private void setAdDetailsBtn() {
        final int deliverType = mCupidAd.getDeliverType();
        CupidClickThroughType adClickType = mCupidAd.getAdClickType();
        String clickThroughUrl = mCupidAd.getClickThroughUrl();
        if (deliverType == 0 || deliverType == 2
                || deliverType == 6
                || deliverType == 7) {
            // Because the URL is empty on the left side, the inner test reduces to the click type
            // not being VIP: the button hides when there is no URL and no VIP click type, and is
            // shown otherwise.
            if (TextUtils.isEmpty(clickThroughUrl) &&
                    (!TextUtils.isEmpty(clickThroughUrl) ||
                            adClickType != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP)) {
                mAdDetails.setVisibility(View.GONE);
            } else {
                if (adClickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD) {
                    mAdDetails.setText(mContext.getString(R.string.player_module_ad_pre_btn_adsdownload));
                } else {
                    mAdDetails.setText(mContext.getString(R.string.player_module_ad_pre_btn_adsDetails));
                }
                mAdDetails.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates the seek layout only on the first accelerable ad and reuses it after that; the seek
     * view then takes the place of the top, bottom and filter areas, which are hidden.
     */
    private void addAdSeekView() {
        if (null == mSeekContainer) {
            RelativeLayout relativeMode = findViewById(R.id.btn_ads_simulate_pre_ad);

            QYAppFacede facedeView = QYAppFacede.getInstance();
            LayoutInflater viewInflate = facedeView.getLayoutInflater();

            mSeekContainer = viewInflate.inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
            LinearLayout.LayoutParams mContainerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (null != relativeMode) {
                relativeMode.addView(mSeekContainer, mContainerParams);
            }

            mOriginalSeekView = new OriginalSeekView(mContext, mSeekContainer, mAdInvoker, mIPlayerStatisticsTool,
                    mIsLand);
        }
        mSeekContainer.setVisibility(View.VISIBLE);
        showOrHiddenPreView(false);
    }

    /**
     * Sets up the details button and the picture's touch handling for an interactive style. Styles
     * 0 and 1 show a green button with an arrow, and 0 also makes the picture clickable. Style 2
     * shows a black tip button that folds itself after three seconds. Any other style changes
     * nothing.
     */
    public void showCommonStyle(int interactiveStyle, String buttonTitle) {
        int titleLength = 0;
        if (!TextUtils.isEmpty(buttonTitle)) {
            titleLength = buttonTitle.length();
        }
        switch (interactiveStyle) {
            case 0:
                if (titleLength > 0) {
                    // Titles are cut to six characters: "Install now" becomes "Instal"; an empty
                    // title keeps the button's current text.
                    mAdDetails.setText(titleLength > 6 ? buttonTitle.subSequence(0, 6) : buttonTitle);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                mFilterAdView.setOnTouchListener(filterTouch);
                mFilterAdView.setOnClickListener(detailOnClickListener);
                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                mAdDetails.setOnClickListener(detailOnClickListener);
                break;
            case 1:
                if (titleLength > 0) {
                    mAdDetails.setText(titleLength > 6 ? buttonTitle.subSequence(0, 6) : buttonTitle);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                mFilterAdView.setOnClickListener(null);
                mFilterAdView.setOnTouchListener(null);
                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
                mAdDetails.setOnClickListener(detailOnClickListener);
                break;
            case 2:
                if (titleLength > 0) {
                    // Style 2 allows seven characters, so "Install now" becomes "Install", and an
                    // empty title falls back to the built-in tip string.
                    mAdDetails.setText(titleLength > 7 ? buttonTitle.subSequence(0, 7) : buttonTitle);
                } else {
                    mAdDetails.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_module_ad_pre_btn_ads_tip));
                }

                mFilterAdView.setOnTouchListener(filterTouch);
                mFilterAdView.setOnClickListener(detailOnClickListener);

                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_detail_tip), null, null, null);
                mAdDetails.setOnClickListener(detailAnimation);
                mAdDetailsTip.setOnClickListener(detailTipAnimation);

                // After three seconds detailBtnAnimation folds the button into its tip, provided
                // it is still visible and not already folded.
                mAdDetails.postDelayed(detailBtnAnimation, 3000);
                break;
        }
    }

    /**
     * Shows the container and sets the common controls by UI strategy. Strategy 1 hides screen,
     * play, back and volume; strategy 2 also hides details and the tappable picture; strategy 3
     * hides only screen and back. All other strategies show back, hide the screen button in
     * landscape and reapply the stored mute choice.
     */
    private void showAdUi() {
        mPreAdViewContainer.setVisibility(View.VISIBLE);
        BaseState mCurrentState = mAdInvoker.getCurrentState();
        DebugLog.i("PLAY_SDK_AD", "GPhonePreAdView", ", show ad UI, current state = ", mCurrentState);
        checkBackBehavior();
        mAdPlayBtn.setBackgroundResource(mCurrentState.isOnPaused() ?
                R.drawable.qiyi_sdk_play_ads_player : R.drawable.qiyi_sdk_play_ads_pause);
        if (1 == mAdInvoker.getAdUIStrategy()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdBackBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
        } else if (2 == mAdInvoker.getAdUIStrategy()) {
            mAdScreenConfigBtn.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.GONE);
            mAdVolumeBtn.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mFilterAdView.setVisibility(View.GONE);
            mFilterAdView.setOnTouchListener(null);
        } else {
            if (mAdInvoker.getAdUIStrategy() == 3) {
                mAdScreenConfigBtn.setVisibility(View.GONE);
                mAdBackBtn.setVisibility(View.GONE);
            } else if (null != mAdScreenConfigBtn) {
                mAdBackBtn.setVisibility(View.VISIBLE);
                mAdScreenConfigBtn.setVisibility(mIsLand ? View.GONE : View.VISIBLE);
            }
            setAdMute(mIsMute, false);
        }
        // Type 6 keeps the common countdown hidden, because the skippable layout shows its own
        // duration.
        if (mDeliverType != 6) {
            mAdCountTime.setVisibility(View.VISIBLE);
        }
        int countTime = mAdInvoker.getAdDuration();
        mAdCountTime.setText(String.valueOf(countTime));
    }

    /**
     * Ends the true-view countdown: its text and time hide, the close button appears, and the skip
     * area now closes the ad instead of opening the VIP purchase.
     */
    public void stopAccountTrueView() {
        mAdTrueViewText.setVisibility(View.GONE);
        mAdTrueViewSkipAbleTime.setVisibility(View.GONE);
        mAdTrueViewLayout.setVisibility(View.VISIBLE);
        mAdTrueViewClickBtn.setVisibility(View.VISIBLE);
        mAdSkipLayout.setOnClickListener(closeAdListener);
    }

    private void showAdDspLogo(String logoUrl) {
        if (mAdDspLogo == null) {
            return;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            mAdDspLogo.setVisibility(View.GONE);
        } else {
            mAdDspLogo.setVisibility(View.VISIBLE);
            mAdDspLogo.setImageURI(logoUrl);
        }
    }

    /**
     * Showing only reveals details when there is a click URL or a VIP click type. Hiding clears
     * the fold animation and flag, whitens the skip text and removes both skip layouts, the
     * details button, its tip and its drawables.
     */
    private void showCommonPreAd(boolean show) {
        if (null == mAdSkipLayout || null == mAdDetails) {
            return;
        }
        if (show) {
            if (!StringUtils.isEmpty(mCupidAd.getClickThroughUrl()) ||
                    mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIsFold) {
                mAdDetails.clearAnimation();
                mIsFold = false;
            }
            mAdSkipText.setTextColor(PlayerGlobalStatus.playerGlobalContext.getResources().getColor(R.color.color_white));
            mAdSkipLayout.setVisibility(View.GONE);
            mAdSkipAnimateLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Showing relabels the skip text as close, binds closing to the skip area and hides the play
     * button. Hiding restores the play button, the skip text and the skip listener.
     */
    private void showClosableAd(boolean show) {
        if (null == mAdSkipLayout || null == mAdDetails) {
            return;
        }
        if (show) {
            mAdSkipText.setText(mContext.getString(R.string.close_ad));
            mAdSkipLayout.setOnClickListener(closeAdListener);
            if (!StringUtils.isEmpty(mCupidAd.getClickThroughUrl()) ||
                    mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()) {
                mAdDetails.setVisibility(View.VISIBLE);
            }
            mAdSkipLayout.setVisibility(View.VISIBLE);
            mAdPlayBtn.setVisibility(View.GONE);
        } else {
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
            mAdPlayBtn.setVisibility(View.VISIBLE);
            updateAdSkipText();
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        }
    }

    /**
     * Video type 1 outside the TW area mode uses the sport skip text; every other case uses the
     * normal skip text.
     */
    private void updateAdSkipText() {
        if (mCupidAd != null &&
                mCupidAd.getVideoType() == 1 &&
                PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW) {
            mAdSkipText.setText(R.string.player_ad_skip_sport);
        } else {
            mAdSkipText.setText(R.string.player_ad_skip);
        }
    }

    private void checkBackBehavior() {
        // Show policy 1 gets the back-to-third-party drawable, any other policy the portrait back
        // drawable.
        if (mAdInvoker.getAdShowPolicy() == 1) {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_landscape_back_to_third_selector);
        } else {
            mAdBackBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ads_portrait_btn_back);
        }
    }

    /**
     * All inputs are seconds, from ad fields in milliseconds divided by 1000. Example: skippable
     * 5, duration 15, guide 3. A count of 17 gives leftTime 3 + 15 - 17 = 1, under 5, so "4"
     * seconds to skip is shown. A count of 13 gives leftTime 5, which is not under 5, so the ad
     * becomes skippable. A count of 3 or less shows the guide instead.
     */
    private void updateSkipAbleTime(int countTime) {
        int skipAbleTime = mCupidAd.getSkippableTime() / 1000;
        int duration = mCupidAd.getDuration() / 1000;
        int guideShowTime = mCupidAd.getGuideShowDuration() / 1000;
        int leftTime = guideShowTime + duration - countTime;
        if (countTime > guideShowTime) {
            if (mSkipAblePreAdDuration != null) {
                mSkipAblePreAdDuration.setText("" + countTime);
            }

            if (leftTime < skipAbleTime) {
                int skipTime = skipAbleTime - leftTime;
                if (mSkipAblePreAdSkipTime != null) {
                    mSkipAblePreAdSkipTime.setVisibility(View.VISIBLE);
                    mSkipAblePreAdSkipTime.setText("" + skipTime);

                }
                if (mSkipAblePreAdDuration != null) {
                    mSkipAblePreAdDuration.setTextColor(Color.parseColor("#ffffff"));
                }
                if (mSkipAblePreAdPreTip != null) {
                    mSkipAblePreAdPreTip.setVisibility(View.VISIBLE);
                }
                if (mSkipAblePreAdSkipTip != null) {
                    mSkipAblePreAdSkipTip.setText(R.string.player_skip_pre_ad_suffix_tip);
                }
            } else {
                if (mSkipAblePreAdDuration != null) {
                    mSkipAblePreAdDuration.setTextColor(Color.parseColor("#0bbe06"));
                }
                // Once skippable, the whole time layout closes the ad, and the seconds and pre-tip
                // are hidden.
                mSkipAblePreAdSkipTip.setText(R.string.player_module_ad_pre_skipads);
                mSkipAblePreAdSkipTime.setVisibility(View.GONE);
                mSkipAblePreAdPreTip.setVisibility(View.GONE);
                if (mSkipAblePreAdTimeLy != null) {
                    mSkipAblePreAdTimeLy.setOnClickListener(closeAdListener);
                }
            }
        }

        // skip guide layout show time
        if (countTime <= guideShowTime) {
            // A count of 0 does not open the guide, so the guide does not appear at the very end
            // of the ad.
            if (countTime > 0) {
                showOrHiddenSkipPreAdGuide(true);
            }
            if (mSkipAblePreAdGuideTime != null) {
                mSkipAblePreAdGuideTime.setText("" + countTime);
            }
        }
    }

    /**
     * Same timing as updateSkipAbleTime, for the animated layout: before the skippable point the
     * text shows the seconds left, and after it the text shrinks once and the layout closes the
     * ad. During the guide period the animated layout is hidden.
     */
    private void updateSkipAbleTimeWithAnimation(int countTime) {
        int skipAbleTime = mCupidAd.getSkippableTime() / 1000;
        int duration = mCupidAd.getDuration() / 1000;
        int guideShowTime = mCupidAd.getGuideShowDuration() / 1000;
        int leftTime = guideShowTime + duration - countTime;
        if (countTime > guideShowTime) {
            mSkipAblePreAdDurationWithAnimation.setText("" + countTime);

            if (leftTime < skipAbleTime) {
                int skipTime = skipAbleTime - leftTime;
                String skipText = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_can_skip_this_ad_after_seconds, skipTime);
                mSkipPreAdTextWithAnimation.setText(skipText);
            } else {
                if (!mSkipTextChanged) {
                    mSkipTextChanged = true;
                    changeSkipTextWithAnimation();
                }
                mAdSkipAnimateLayout.setOnClickListener(closeAdListener);
            }
        }

        // skip guide layout show time
        if (countTime <= guideShowTime) {
            mAdSkipAnimateLayout.setVisibility(View.GONE);
            if (countTime > 0) {
                showOrHiddenSkipPreAdGuide(true);
            }
            if (mSkipAblePreAdGuideTimeNewStyle != null) {
                mSkipAblePreAdGuideTimeNewStyle.setText("" + countTime);
            }
        }
    }

    /**
     * Narrows the skip text from 143 dp to 90 dp over 300 ms and sets it to the skip string at the
     * start, removing the flashing frame if it is still visible.
     */
    private void changeSkipTextWithAnimation() {
        if (mAdSkipAnimateLayout == null || mSkipPreAdTextWithAnimation == null) {
            return;
        }
        ValueAnimator animator = new ValueAnimator();
        animator.setIntValues(UIUtils.dip2px(143), UIUtils.dip2px(90));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mSkipPreAdTextWithAnimation != null) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSkipPreAdTextWithAnimation.getLayoutParams();
                    int width = (Integer) animation.getAnimatedValue();
                    lp.width = width;
                    mSkipPreAdTextWithAnimation.setLayoutParams(lp);
                }
            }
        });

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                if (mSkipPreAdLightBound != null && mSkipPreAdLightBound.getVisibility() == View.VISIBLE) {
                    mSkipPreAdLightBound.setVisibility(View.GONE);
                }
                if (mSkipPreAdTextWithAnimation != null) {
                    mSkipPreAdTextWithAnimation.setText(R.string.player_module_ad_pre_skipads);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * A stored preference, false by default, that chooses the animated skip layout and the
     * new-style guide header.
     */
    private boolean needSkipGuideAnimation() {
        return SharedPreferencesFactory.get(mContext, "SP_KEY_SKIP_PRE_AD_WITH_GUIDE", false);
    }

    private void initSkipPreAdGuideView() {
        if (mSkipAblePreAdGuide == null) {
            // With a non-null root, inflate attaches the guide layout to the anchor and returns
            // the anchor, so the lookups below search inside it; the null check on
            // mSkipAblePreAdGuide keeps this to one inflation.
            View view = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_skip_pre_guid_show_view,
                    mSkipAblePreAdGuideAnchor);
            LinearLayout preAdGuideLayout = (LinearLayout) view.findViewById(R.id.top_right_ly);
            LinearLayout preAdGuideLayoutNewStyle = (LinearLayout) view.findViewById(R.id.top_right_ly_new_style);
            mSkipAblePreAdGuide = (RelativeLayout) view.findViewById(R.id.guid_ly);
            mSkipAblePreAdGuideTime = (TextView) view.findViewById(R.id.skip_time);
            mSkipAblePreAdGuideTimeNewStyle = (TextView) view.findViewById(R.id.skip_time_new_style);
            mSkipPreAdGuideTipNewStyle = (TextView) view.findViewById(R.id.skip_ad_tip_new_style);
            mSkipPreAdGuideIcon = (PlayerDraweView) view.findViewById(R.id.guid_icon);
            mSkipPreAdGuideTitle = (TextView) view.findViewById(R.id.ad_title);
            mSkipPreAdGuideDetail = (TextView) view.findViewById(R.id.ad_detail);
            mSkipPreAdGuideBg = (PlayerDraweView) view.findViewById(R.id.guide_bg_view);
            mSkipPreAdGuideDetailLy = view.findViewById(R.id.guide_detail);
            // Only one of the two guide headers is shown, by the same preference that chose the
            // skip layout.
            boolean needAnimation = needSkipGuideAnimation();
            preAdGuideLayout.setVisibility(needAnimation ? View.GONE : View.VISIBLE);
            preAdGuideLayoutNewStyle.setVisibility(needAnimation ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the skip guide of type 6 ads, inflating it on first use. Showing fills it
     * from the creative only on a change from hidden to visible, so the ticks that follow do not
     * reload images or rebind listeners. It also hides the landscape banner and sets the flag that
     * keeps updateSkipLandBanner from bringing it back.
     */
    private void showOrHiddenSkipPreAdGuide(boolean visible) {
        initSkipPreAdGuideView();
        if (visible) {
            if (mSkipAblePreAdGuide != null && mSkipAblePreAdGuide.getVisibility() == View.GONE) {
                String icon = mCupidAd.getCreativeObject().getAppIcon();
                String bgUrl = mCupidAd.getCreativeObject().getBackground();
                String detailContent = mCupidAd.getCreativeObject().getButtonTitle();
                String appName = mCupidAd.getCreativeObject().getAppName();
                // The guide's initial countdown is the guide duration in whole seconds, for
                // example 3000 ms gives "3".
                String time = mCupidAd.getGuideShowDuration() / 1000 + "";

                mSkipAblePreAdGuide.setVisibility(View.VISIBLE);
                mSkipAblePreAdGuideAnchor.setVisibility(View.VISIBLE);
                if (mSkipAblePreAdGuideTime != null) {
                    mSkipAblePreAdGuideTime.setOnClickListener(closeAdListener);
                    mSkipAblePreAdGuideTime.setText(time);
                }
                if (mSkipAblePreAdGuideTimeNewStyle != null) {
                    mSkipAblePreAdGuideTimeNewStyle.setText(time);
                }
                if (mSkipPreAdGuideTipNewStyle != null) {
                    mSkipPreAdGuideTipNewStyle.setOnClickListener(closeAdListener);
                }
                if (mSkipPreAdGuideIcon != null) {
                    PlayerImageConfig.Builder builder = new PlayerImageConfig.Builder();
                    builder.cornersRadius(10);
                    mSkipPreAdGuideIcon.setImageURI(icon, builder.build());
                }
                if (mSkipPreAdGuideTitle != null) {
                    mSkipPreAdGuideTitle.setText(appName);
                }
                if (mSkipPreAdGuideDetail != null) {
                    mSkipPreAdGuideDetail.setText(detailContent);
                }
                if (mSkipPreAdGuideBg != null) {
                    if (!StringUtils.isEmpty(bgUrl)) {
                        mSkipPreAdGuideBg.setImageURI(bgUrl);
                    }
                }

                // For the default click type, the icon and title go through handleClickDetails.
                // For direct download they open the detail page through generateParams(true). The
                // detail button goes through handleClickDetails in both cases, and other click
                // types bind nothing on these three views.
                int clickThroughType = mCupidAd.getClickThroughType();
                if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value()) {
                    if (mSkipPreAdGuideDetail != null) {
                        mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                    }
                    if (mSkipPreAdGuideIcon != null) {
                        mSkipPreAdGuideIcon.setOnClickListener(mGuideNotButtonDetailClickListener);
                    }
                    if (mSkipPreAdGuideTitle != null) {
                        mSkipPreAdGuideTitle.setOnClickListener(mGuideNotButtonDetailClickListener);
                    }
                } else if (clickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                    if (mSkipPreAdGuideDetail != null) {
                        mSkipPreAdGuideDetail.setOnClickListener(mGuideDetailClickListener);
                    }
                    if (mSkipPreAdGuideIcon != null) {
                        mSkipPreAdGuideIcon.setOnClickListener(mGuideViewIconAndAppNameClickListener);
                    }
                    if (mSkipPreAdGuideTitle != null) {
                        mSkipPreAdGuideTitle.setOnClickListener(mGuideViewIconAndAppNameClickListener);
                    }
                }

                if (mSkipPreAdLandBannerLayout != null) {
                    mSkipPreAdLandBannerLayout.setVisibility(View.GONE);
                }
                skipPreAdGuideIsShowing = true;
                return;
            }
        }

        // Hiding also removes the skippable time layout and clears the guide flag, so
        // updateSkipLandBanner can show the banner again.
        if (!visible) {
            if (mSkipAblePreAdGuide != null && mSkipAblePreAdGuide.getVisibility() == View.VISIBLE) {
                mSkipAblePreAdGuide.setVisibility(View.GONE);
            }
            if (mSkipAblePreAdTimeLy != null) {
                mSkipAblePreAdTimeLy.setVisibility(View.GONE);
            }
            skipPreAdGuideIsShowing = false;
        }

    }

    /**
     * Any call, showing or hiding, posts a new click-area expansion. Showing turns the skip area
     * into the countdown holder with no click action; hiding gives the area back the normal skip
     * listener.
     */
    private void showTrueViewAd(boolean show) {
        if (null == mAdSkipLayout || null == mAdTrueViewSkipAbleTime) {
            return;
        }
        mPreAdViewContainer.post(mCommonClickArea);
        if (show) {
            mAdSkipLayout.setOnClickListener(null);
            mAdTrueViewLayout.setVisibility(View.VISIBLE);
            mAdTrueViewSkipAbleTime.setVisibility(View.VISIBLE);
            mAdTrueViewText.setVisibility(View.VISIBLE);
            mAdTrueViewClickBtn.setVisibility(View.GONE);
            mAdSkipText.setVisibility(View.GONE);
            mAdSkipLayout.setVisibility(View.VISIBLE);
            mFilterAdView.setOnTouchListener(filterTouch);
            mFilterAdView.setOnClickListener(detailOnClickListener);
            mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
            if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                mAdDetails.setVisibility(View.GONE);
            } else {
                mAdDetails.setVisibility(View.VISIBLE);
            }
        } else {
            mAdTrueViewLayout.setVisibility(View.GONE);
            mAdSkipLayout.setOnClickListener(skipLayoutOnClickListener);
        }
    }

    /**
     * Showing sets up the plain skippable layout: the time holder is visible but does nothing when
     * tapped until updateSkipAbleTime makes it close the ad, and the picture is not tappable.
     * Hiding keeps the skip area visible and hides the guide.
     */
    private void showSkipAblePreAd(boolean show) {
        DebugLog.i("PLAY_SDK", "GPhonePreAdView", "show or hidden skip preAd ui : ", show);
        mPreAdViewContainer.post(mCommonClickArea);
        if (show && mCupidAd != null) {
            mSkipAblePreAdTimeLy.setVisibility(View.VISIBLE);
            mSkipAblePreAdSkipTime.setVisibility(View.VISIBLE);
            mSkipAblePreAdPreTip.setVisibility(View.VISIBLE);
            mAdCountTime.setVisibility(View.GONE);
            mAdSkipText.setVisibility(View.GONE);
            mSkipAblePreAdTimeLy.setOnClickListener(null);
            mFilterAdView.setOnTouchListener(null);
            mFilterAdView.setOnClickListener(null);
            if (mAdSkipLayout != null) {
                mAdSkipLayout.setVisibility(View.VISIBLE);
                mAdSkipLayout.setOnClickListener(null);
            }
            mAdDetails.setOnClickListener(detailOnClickListener);

            int skippableTime = mCupidAd.getSkippableTime();
            // A skippable time of 0 or less leaves the seconds text as it was; 5000 ms shows "5".
            if (skippableTime > 0) {
                mSkipAblePreAdSkipTime.setText("" + skippableTime / 1000);
            }
            mSkipAblePreAdSkipTip.setText(R.string.player_skip_pre_ad_suffix_tip);
            mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
            if (mCupidAd.getCreativeObject() != null) {
                mAdDetails.setText(mCupidAd.getCreativeObject().getButtonTitle());
            }
            if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                mAdDetails.setVisibility(View.GONE);
            } else {
                mAdDetails.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdSkipLayout != null) {
                mAdSkipLayout.setVisibility(View.VISIBLE);
            }
            showOrHiddenSkipPreAdGuide(false);
        }
    }

    /**
     * Animated variant of showSkipAblePreAd: it swaps the plain skip area for the animated one,
     * starts the flashing frame and leaves closing to updateSkipAbleTimeWithAnimation. Offline,
     * the details button is hidden.
     */
    private void showSkipAblePreAdWithAnimation() {
        DebugLog.i("PLAY_SDK", "GPhonePreAdView", "showSkipAblePreAdWithAnimation");
        mPreAdViewContainer.post(mCommonClickArea);

        mFilterAdView.setOnTouchListener(null);
        mFilterAdView.setOnClickListener(null);
        if (mAdSkipLayout != null) {
            mAdSkipLayout.setVisibility(View.GONE);
        }
        if (mAdSkipAnimateLayout != null) {
            mAdSkipAnimateLayout.setVisibility(View.VISIBLE);
            showSKipPreAdLightAnimation();
            mAdSkipAnimateLayout.setOnClickListener(null);
        }
        if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            mAdDetails.setVisibility(View.GONE);
        } else {
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
            if (mCupidAd.getCreativeObject() != null) {
                mAdDetails.setText(mCupidAd.getCreativeObject().getButtonTitle());
                mAdDetails.setOnClickListener(detailOnClickListener);
            }
        }
    }

    /**
     * Resets the skip text to its full 143 dp width and the tip margin to 0, then flashes the
     * frame around the skip area before moving the tip 5 dp in.
     */
    private void showSKipPreAdLightAnimation() {
        if (mSkipPreAdTextWithAnimation != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSkipPreAdTextWithAnimation.getLayoutParams();
            lp.width = UIUtils.dip2px(143);
            mSkipPreAdTextWithAnimation.setLayoutParams(lp);
            mSkipTextChanged = false;
        }
        if (mSkipAblePreAdTipWithAnimationLayout != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSkipAblePreAdTipWithAnimationLayout.getLayoutParams();
            lp.rightMargin = UIUtils.dip2px(0);
            mSkipAblePreAdTipWithAnimationLayout.setLayoutParams(lp);
        }

        // The alpha runs 600 ms and repeats six more times; the repeat mode value 2 is
        // Animation.REVERSE, so the frame fades out and in for 7 * 600 = 4200 ms in total.
        Animation mAnimation = new AlphaAnimation(1f, 0f);
        mAnimation.setDuration(600);
        mAnimation.setRepeatCount(6);
        mAnimation.setRepeatMode(2);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSkipPreAdLightBound != null) {
                    mSkipPreAdLightBound.setVisibility(View.GONE);
                }
                if (mSkipAblePreAdTipWithAnimationLayout != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSkipAblePreAdTipWithAnimationLayout.getLayoutParams();
                    params.rightMargin = UIUtils.dip2px(5);
                    mSkipAblePreAdTipWithAnimationLayout.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //do nothing
            }
        });
        if (mSkipPreAdLightBound != null) {
            mSkipPreAdLightBound.setVisibility(View.VISIBLE);
            mSkipPreAdLightBound.startAnimation(mAnimation);
        }
    }

    /**
     * Showing hides the skip areas and the generic details button in favour of the VIP panel. A
     * button title adds a VIP details button and sets mIgnoreClickEvent so taps on the picture do
     * nothing for type 3. Hiding restores the normal details listener.
     */
    private void showVipAd(boolean show) {
        if (null == mVipInfoLayout || null == mAdSkipLayout) {
            return;
        }
        if (show) {
            updateRecom();
            mAdSkipLayout.setVisibility(View.GONE);
            mAdSkipAnimateLayout.setVisibility(View.GONE);

            mVipInfoLayout.setVisibility(View.VISIBLE);
            mVipCloseExpand.setVisibility(View.VISIBLE);
            mAdDetails.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mCupidAd.getCreativeObject().getButtonTitle())) {
                mIgnoreClickEvent = true;
                mVipAdDetails.setVisibility(View.VISIBLE);
                // The VIP details button reports a click and jumps to the plugin with the ad's
                // click URL, but only when the ad carries a tunnel.
                mVipAdDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CupidDeliver.deliverAd(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK);
                        final CupidRegistrationParams regParams = new CupidRegistrationParams();
                        regParams.setRegistrationUrl(mCupidAd.getClickThroughUrl());
                        regParams.setType(4103);
                        if (null != mCupidAd.getTunnel()) {
                            regParams.setTunnel(mCupidAd.getTunnel());
                            AdsUtilsHelper.onJumpToPlugin(regParams);
                        }
                    }
                });
            } else {
                mVipAdDetails.setVisibility(View.GONE);
            }
        } else {
            mVipAdDetails.setVisibility(View.GONE);
            mVipInfoLayout.setVisibility(View.GONE);
            mVipCloseExpand.setVisibility(View.GONE);
            mAdDetails.setOnClickListener(detailOnClickListener);
        }
    }

    /**
     * Sport ads reuse the VIP panel, but keep the generic details button visible; without a
     * current ad or creative the call changes nothing.
     */
    private void showSportAd(boolean show) {
        if (null == mVipInfoLayout || null == mAdSkipLayout) {
            return;
        }
        PreAD ad = null;
        if (mCupidAd != null) {
            ad = mCupidAd.getCreativeObject();
        }
        if (ad == null) {
            return;
        }
        if (show) {
            updateRecom();
            mAdSkipLayout.setVisibility(View.GONE);
            mAdSkipAnimateLayout.setVisibility(View.GONE);

            mAdDetails.setVisibility(View.VISIBLE);
            mVipInfoLayout.setVisibility(View.VISIBLE);
            mVipCloseExpand.setVisibility(View.VISIBLE);
        } else {
            mVipInfoLayout.setVisibility(View.GONE);
            mVipCloseExpand.setVisibility(View.GONE);
        }
    }

    /**
     * Showing only hides skip and details; hiding removes the seek layout and stops forwarding
     * counts to the seek view.
     */
    private void showOriginalRollAd(boolean show) {
        if (null == mAdSkipLayout || null == mAdDetails) {
            return;
        }
        if (show) {
            mAdSkipLayout.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.GONE);
        } else {
            if (null != mSeekContainer) {
                mSeekContainer.setVisibility(View.GONE);
            }
            mOriginalSeekSwitch = false;
        }
    }

    /**
     * The top, bottom and filter areas move together; addAdSeekView hides them while the seek view
     * is in use.
     */
    private void showOrHiddenPreView(boolean show) {
        mBottomArea.setVisibility(show ? View.VISIBLE : View.GONE);
        mTopArea.setVisibility(show ? View.VISIBLE : View.GONE);
        mFilterAdView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Enlarges the skip area's touch target by 50 px upward and 100 px to the right and downward
     * through a TouchDelegate on its parent. A parent holds only one delegate, so each posted run
     * replaces the last.
     */
    private void expandClickArea(LinearLayout mAdSkipLayout) {
        Rect r = new Rect();
        mAdSkipLayout.getHitRect(r);
        r.top -= 50;
        r.right += 100;
        r.bottom += 100;
        TouchDelegate touchDelegate = new TouchDelegate(r, mAdSkipLayout);

        if (View.class.isInstance(mAdSkipLayout.getParent())) {
            ((View) mAdSkipLayout.getParent()).setTouchDelegate(touchDelegate);
        }
    }

    /**
     * Main details action. It stops when there is no ad, for VIP type 3 with its own button, when
     * there is no click URL and no VIP click type, or offline. Otherwise it records the URL,
     * reports the click, sends code 11 with the parameters, and lets CupidClickEvent handle the
     * click. When that returns false, a download target opens the download dialog and a
     * half-screen target is sent as code 7.
     */
    private void handleClickDetails() {
        if (mCupidAd == null) {
            return;
        }
        if (mCupidAd.getDeliverType() == 3 && mIgnoreClickEvent) {
            return;
        }
        if (TextUtils.isEmpty(mCupidAd.getClickThroughUrl()) &&
                mCupidAd.getAdClickType() != CupidClickThroughType.CLICK_THROUGH_TYPE_VIP) {
            return;
        }

        if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
            return;
        }

        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }
        CupidDeliver.deliverAd(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK);
        PlayerCupidAdParams params = generateParams(false);

        if (mAdInvoker != null) {
            mAdInvoker.adUIEvent(11, params);
        }
        // A true result means the click was fully handled, so the download and half-screen steps
        // are skipped.
        if (CupidClickEvent.onAdClicked(mContext, params)) {
            return;
        }

        if (params != null) {
            // A download click type, or a URL with the custom apk prefix, pauses the ad and asks
            // for confirmation before downloading.
            if (params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                    || params.mCupidClickThroughUrl.startsWith("iqiyi_apk")) {
                pauseOrResume(true);
                prepareDownloadApk(params.mCupidClickThroughUrl);
            } else {
                if (params.mIsShowHalf && mAdInvoker != null) {
                    mAdInvoker.adUIEvent(7, params);
                }
            }
        }
    }

    /**
     * The URL travels to the OK handler in the button's tag, so only one dialog target is held at
     * a time.
     */
    private void prepareDownloadApk(String downloadUrl) {
        mAdAppDownloadOKBtn.setTag(downloadUrl);
        mAppDownloadLayout.setVisibility(View.VISIBLE);
        mAdAppDownloadOKBtn.setText(PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_ads_download_ok));
        mAdAppDownloadOKBtn.setOnClickListener(mDownloadOkClicklistener);
    }

    private void showPreLoadGuide(String ad_link, int sourceType) {
        if (1 != sourceType) {
            mAppDownloadLayout.setVisibility(View.GONE);
            if (ad_link.startsWith("iqiyi_apk")) {
                ad_link = "http" + ad_link.substring(9);
            }
        }

        CupidToAppStoreParams parms = new CupidToAppStoreParams();
        parms.ad_link = ad_link;
        parms.type = 4103;
        final PreAD ad = mCupidAd.getCreativeObject();
        parms.ad_name = ad.getAppName();
        parms.list_logo = ad.getAppIcon();
        parms.pack_name = ad.getPackageName();
        parms.tunnel = mCupidAd.getTunnel();
        PlayerAdHelper.downloadAppRecomment(PlayerGlobalStatus.playerGlobalContext, parms);
        pauseOrResume(false);
    }

    /**
     * Seconds of the skippable window still left for a type 2 ad, and 0 for other types. Example:
     * skippable 5000 ms, duration 30000 ms and 28 remaining gives 5 - (30 - 28) = 3.
     */
    private int getTrueViewAdTime() {
        if (mCupidAd.getDeliverType() != 2) {
            return 0;
        }
        int skipAbleTime = mCupidAd.getSkippableTime() / 1000;
        int duration = mCupidAd.getDuration() / 1000;
        int trueViewTime = skipAbleTime - (duration - mAdInvoker.getAdDuration());
        return trueViewTime;
    }

    /**
     * Builds the click parameters from the current ad, or returns null without an ad or creative.
     * With isNeedPassClickUrl and a detail page, the target becomes that page opened as a web view
     * and the normal click URL is kept as the apk download URL; otherwise the normal click URL and
     * type are used.
     */
    private PlayerCupidAdParams generateParams(boolean isNeedPassClickUrl) {
        if (null == mCupidAd || mCupidAd.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams params = new PlayerCupidAdParams();
        params.mAdId = mCupidAd.getAdId();
        params.mDeliverType = mCupidAd.getDeliverType();
        params.mCupidClickThroughType = mCupidAd.getAdClickType() == null ? 0 : mCupidAd.getAdClickType().value();
        String detailPageUrl = mCupidAd.getCreativeObject().getDetailPage();
        if (!isNeedPassClickUrl || StringUtils.isEmpty(detailPageUrl)) {
            params.mCupidClickThroughUrl = mCupidAd.getClickThroughUrl();
        } else {
            params.mCupidClickThroughUrl = mCupidAd.getCreativeObject().getDetailPage();
            params.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();
            params.mApkDownloadUrl = mCupidAd.getClickThroughUrl();
        }
        params.mCupidType = 4103;
        params.mCupidTunnel = mCupidAd.getTunnel();
        params.mGamaCenterAdType = "ad_before_video";
        params.mQiXiuAdType = "xiu_ad_preroll";
        params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        params.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        params.mQipuId = mCupidAd.getClickThroughUrl();
        params.mAppIcon = mCupidAd.getCreativeObject().getAppIcon();
        params.mAppName = mCupidAd.getCreativeObject().getAppName();
        params.mPlaySource = mCupidAd.getCreativeObject().getPlaySource();
        params.mDeeplink = mCupidAd.getCreativeObject().getDeeplink();
        params.mOrderItemType = mCupidAd.getOrderItemType();
        return params;
    }

    /**
     * Reports which element was clicked, as a JSON object with a single "cla" field, and only for
     * type 6 ads; a JSON failure still sends the object as built so far.
     */
    private void skipPreAdClickEventType(String cla) {
        if (mCupidAd != null && mDeliverType == 6) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("cla", cla);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(),
                    obj.toString());
        }
    }

    /**
     * Type 6 views: the first three belong to the skippable time layout found in initAdView, the
     * rest to the guide that initSkipPreAdGuideView inflates later.
     */
    private TextView mSkipAblePreAdSkipTime;
    private TextView mSkipAblePreAdPreTip;
    private LinearLayout mSkipAblePreAdTimeLy;
    private PlayerDraweView mSkipPreAdGuideIcon;
    private TextView mSkipPreAdGuideDetail;
    private TextView mSkipPreAdGuideTipNewStyle;
    private PlayerDraweView mSkipPreAdGuideBg;
    private View mSkipPreAdGuideDetailLy;

    // folds the landscape banner once its show time is used up
    private Handler mFoldBannerHandler = new Handler();
    /**
     * Runs about five seconds, less any earlier show time, after the full banner appeared; it
     * starts the fold and closes the current show period, so removeSkipPreAdBanner later adds
     * nothing twice.
     */
    private Runnable mFoldBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSkipPreAdLandBannerLayout != null) {
                startFoldBannerAnimation();
                mSkipAdFullBannerShowing = false;
                if (System.currentTimeMillis() > mBeginShowBannerTimeStamp) {
                    mSkipAdBannerShowTimeMillis += (System.currentTimeMillis() - mBeginShowBannerTimeStamp);
                }
            }
        }
    };

    /**
     * Second half of the timed fold: 180 ms after the fold animation starts, the tip replaces the
     * details button.
     */
    private Runnable detailBtnTipShow = new Runnable() {
        @Override
        public void run() {
            if (mAdDetailsTip != null) {
                mAdDetailsTip.setVisibility(View.VISIBLE);
                mAdDetails.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Folds the details button only if it is still visible and unfolded when the three seconds
     * pass; a button hidden in the meantime stays as it is.
     */
    private Runnable detailBtnAnimation = new Runnable() {
        @Override
        public void run() {
            if (!mIsFold && mAdDetails != null && null != mAdDetailsTip && mAdDetails.getVisibility() == View.VISIBLE) {
                mAdDetailsTip.setVisibility(View.GONE);
                mAdDetails.startAnimation(foldAnimation);
                mIsFold = true;
                mAdDetails.postDelayed(detailBtnTipShow, 180);
            }
        }
    };

    /**
     * Offline taps do nothing. Otherwise the tap is counted, with coupon data when a coupon is
     * shown, reported as a skip-button click and then handled by handleSkipEvent.
     */
    private View.OnClickListener skipLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext) == NetworkStatus.OFF) {
                return;
            }
            if (mIPlayerStatisticsTool != null) {
                if (mShowCoupon) {
                    mIPlayerStatisticsTool.onStatisticsClickSkipWhenCouponsShow(mCouponData, ScreenTool.isLandScape(mContext));
                } else {
                    mIPlayerStatisticsTool.onStatisticsClickSkip(ScreenTool.isLandScape(mContext));
                }
            }
            if (mCupidAd != null) {
                CupidDeliver.deliverAd(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK);
            }
            handleSkipEvent();
        }
    };

    /**
     * Closes the ad on the view side: it records the click URL, hides the VIP panel and the
     * container, and reports a skip event; does nothing without a current ad.
     */
    private View.OnClickListener closeAdListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == mCupidAd || null == mVipInfoLayout) {
                return;
            }
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
            mVipInfoLayout.setVisibility(View.GONE);
            mVipCloseExpand.setVisibility(View.GONE);
            CupidDeliver.deliverAd(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIP);
            mPreAdViewContainer.setVisibility(View.GONE);
        }
    };

    /**
     * Tapping the folded tip brings the details button back with the expand animation and clears
     * the fold flag.
     */
    private View.OnClickListener detailTipAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.setVisibility(View.VISIBLE);
            mAdDetails.startAnimation(expandAnimation);
            mIsFold = false;
        }
    };

    /**
     * Tapping the style 2 details button folds it right away, the same way detailBtnAnimation does
     * after three seconds.
     */
    private View.OnClickListener detailAnimation = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAdDetailsTip.setVisibility(View.GONE);
            mAdDetails.startAnimation(foldAnimation);
            mIsFold = true;
            mAdDetailsTip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdDetailsTip.setVisibility(View.VISIBLE);
                    mAdDetails.setVisibility(View.GONE);
                }
            }, 180);
        }
    };

    /**
     * Posted through the container so the hit rectangle is read after layout.
     */
    private Runnable mCommonClickArea = new Runnable() {
        @Override
        public void run() {
            expandClickArea(mAdSkipLayout);
        }
    };

    /**
     * Passes the URL stored in the tag to showPreLoadGuide with source type 0, so the dialog
     * closes and the apk prefix is rewritten.
     */
    private View.OnClickListener mDownloadOkClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showPreLoadGuide(String.valueOf(v.getTag()), 0);
        }
    };

    private View.OnClickListener mDwonloadOkToInstallClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAppDownloadLayout.setVisibility(View.GONE);
            ApkInstallUtils.installapk(PlayerGlobalStatus.playerGlobalContext, (String) v.getTag());
        }
    };
    /**
     * Acts on the down event only; returning true consumes the whole gesture, so one press gives
     * one details action and one content-click statistic, with flag 1 for type 3 ads and 0 for all
     * others.
     */
    private View.OnTouchListener filterTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleClickDetails();
                if (mIPlayerStatisticsTool != null && mCupidAd != null) {
                    mIPlayerStatisticsTool.onStatisticsClickAdContent(mIsLand, mCupidAd.getDeliverType() == 3 ? 1 : 0);
                }
            }
            return true;
        }
    };
    /**
     * Counts the details-button statistic and the "play_button" click before the details action.
     */
    private View.OnClickListener detailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onStatisticAdDetailButtonClick(mIsLand);
            }
            skipPreAdClickEventType("play_button");
            handleClickDetails();
        }
    };

    /**
     * Guide detail button: reports "ext_button", then runs the normal details action.
     */
    private View.OnClickListener mGuideDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            skipPreAdClickEventType("ext_button");
            handleClickDetails();
        }
    };

    /**
     * Guide icon or name for direct-download ads: reports "ext_graphic" and opens the detail page
     * through generateParams(true), without the checks and reporting in handleClickDetails.
     */
    private View.OnClickListener mGuideViewIconAndAppNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            skipPreAdClickEventType("ext_graphic");
            PlayerCupidAdParams params = generateParams(true);
            CupidClickEvent.onAdClicked(mContext, params);
        }
    };

    /**
     * Guide icon or name for default-click ads: reports "ext_graphic", then runs the normal
     * details action.
     */
    private View.OnClickListener mGuideNotButtonDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            skipPreAdClickEventType("ext_graphic");
            handleClickDetails();
        }
    };

    /**
     * The banner's button reports "play_button_banner" and uses the normal click target. The rest
     * of the banner reports "play_graphic_banner" and, for direct-download ads, opens the detail
     * page instead.
     */
    private View.OnClickListener mPreAdBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCupidAd != null) {
                PlayerCupidAdParams params = generateParams(false);
                if (view.getId() == R.id.skip_pre_ad_banner_detail) {
                    skipPreAdClickEventType("play_button_banner");
                } else {
                    skipPreAdClickEventType("play_graphic_banner");
                    if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                        params = generateParams(true);
                    }
                }
                CupidClickEvent.onAdClicked(mContext, params);
            }
        }
    };
}
