/*
 * Displays one corner image ad in the left or right slot of its layout, reports its lifecycle
 * through CupidDeliver, and removes it after a once-per-second countdown. updateAdModel closes any
 * ad on screen, stores the new one and starts loading its image. A successful load reports
 * creative success and ad start, then, on the main thread, sizes the image and calls
 * showAdView(true), which reveals the matching slot and schedules the countdown. The shared state
 * mCupidCornerAd and mIsAdShowing is cleared by hideAdViews. That method is the common end of
 * completion, close, the close buttons, leaving full screen and shake events, and it notifies the
 * VR subject with code 1.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.corner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CornerAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.view.ICornerAdView;
import com.iqiyi.video.qyplayersdk.cupid.vr.VRSubject;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerImageInfo;
import org.teldetix.video.image.PlayerDraweView;

/**
 * 底部角标广告view（倒计时结束自动关闭）</br>
 * 关键入口：1) 非全屏时关闭 {@link #changeVideoSize(boolean, boolean, int, int)}</br>
 * 2) 切换{@link #onActivityPause()} 3)切回{@link #onActivityResume()} 4) 显示 {@link #showAdView(boolean)} 5) 完播 {@link #onAdCompletion()} 6) 关闭 {@link #onAdClose()}
 */
@SuppressWarnings("CanBeFinal")
class GPhoneCornerAdView implements ICornerAdView {
    /**
     * 初始化相关
     */
    private final Context mContext;

    /**
     * Only touched by hideAdViews, which hides it together with the close-gesture layout.
     */
    private TextView mCornerAdPointTipText;
    private RelativeLayout mCornerAdCloseGestureLayout;

    /**
     * 左侧Corner广告相关
     */
    private RelativeLayout mLeftCornerAdLayout;
    private ImageView mLeftCornerAdCloseBtn;
    private PlayerDraweView mLeftCornerAdImage;
    private TextView mLeftCornerAdText;

    /**
     * 右侧Corner广告相关
     */
    private RelativeLayout mRightCornerAdLayout;
    private ImageView mRightCornerAdCloseBtn;
    private PlayerDraweView mRightCornerAdImage;
    private TextView mRightCornerAdText;

    private IScheduledAsyncTask mScheduledAsyncTask;
    /**
     * 当前角标广告
     */
    private CupidAD<CornerAD> mCupidCornerAd;

    /**
     * Seconds left on the countdown; the runnable decrements it and completes the ad once it is 1
     * or less.
     */
    private int mAdDuration;

    /**
     * Set by showAdView and cleared by hideAdViews; pause, resume and updateAdModel read it to
     * decide whether a countdown or a close is needed.
     */
    private boolean mIsAdShowing;

    private final View mAdViewContainer;

    private IAdInvoker mAdInvoker;

    /**
     * Set by the manager; hideAdViews notifies it, and it stays null for a view that was never
     * given one.
     */
    private VRSubject mVRSubject;

    /**
     * 广告倒计时器
     */
    private Runnable mAdCountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // With mAdDuration at 3, ticks one, two and three seconds after scheduling leave 2,
            // then 1, then complete the ad; a value of 1 or less completes on the first tick.
            if (mAdDuration > 1) {
                mAdDuration--;
                // The runnable reschedules itself, so one instance carries the whole countdown and
                // a single cancelInMainThread stops it.
                mScheduledAsyncTask.executeInMainThread(this, 1000);

            } else {
                // 广告时间结束
                onAdCompletion();
            }
        }
    };

    /**
     * 角标广告图片拉取监听
     */
    private final ImageLoaderListener mImageResultListener = new ImageLoaderListener() {
        @Override
        public void onSuccess(final PlayerImageInfo info) {
            // An empty position skips both reports and the display, so such an ad stays stored but
            // is never shown.
            if (mCupidCornerAd != null && mCupidCornerAd.getCreativeObject() != null
                    && !TextUtils.isEmpty(mCupidCornerAd.getCreativeObject().getPosition())) {
                CupidDeliver.deliverAd(
                        mCupidCornerAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1,
                        mCupidCornerAd.getCreativeObject().getImgUrl());
                CupidDeliver.deliverAd(mCupidCornerAd.getAdId(), AdEvent.AD_EVENT_START);
                // Sizing and showAdView touch views, so they are posted to the main looper
                // whatever thread the loader calls back on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ad is read again when the post runs; if hideAdViews cleared it in
                        // the meantime, nothing is shown.
                        if (mCupidCornerAd == null || mCupidCornerAd.getCreativeObject() == null) {
                            return;
                        }
                        // Any position other than "left" selects the right image.
                        PlayerDraweView playerDraweView = mCupidCornerAd.getCreativeObject().getPosition().equals("left") ?
                                mLeftCornerAdImage : mRightCornerAdImage;
                        setCornerAdImgSize(
                                info.getWidth(), info.getHeight(), playerDraweView);
                    }
                });
            }
        }

        @Override
        public void onFail(int code) {
            // A failed load only reports the failure; the ad stays stored but is never shown, and
            // mIsAdShowing stays false.
            if (mCupidCornerAd != null && mCupidCornerAd.getCreativeObject() != null) {
                CupidDeliver.deliverAd(
                        mCupidCornerAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR,
                        -1, mCupidCornerAd.getCreativeObject().getImgUrl());
            }
        }
    };

    public GPhoneCornerAdView(Context context, View rootView, IAdInvoker adInvoker, IScheduledAsyncTask taskScheduler) {
        this.mContext = context;
        this.mAdViewContainer = rootView;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = taskScheduler;
        // Every other method dereferences the looked-up views, so this lookup must run before
        // anything else.
        initAdView();
    }

    private void initAdView() {
        mCornerAdPointTipText = mAdViewContainer.findViewById(R.id.cue_point_tip);
        mCornerAdCloseGestureLayout = mAdViewContainer.findViewById(R.id.cue_point_close_gesture_layout);

        mLeftCornerAdLayout = mAdViewContainer.findViewById(R.id.cue_point_left_layout);
        mRightCornerAdLayout = mAdViewContainer.findViewById(R.id.cue_point_right_layout);
        mLeftCornerAdImage = mAdViewContainer.findViewById(R.id.cue_point_left_img);
        mRightCornerAdImage = mAdViewContainer.findViewById(R.id.cue_point_right_img);
        mLeftCornerAdText = mAdViewContainer.findViewById(R.id.left_corner_text);
        mRightCornerAdText = mAdViewContainer.findViewById(R.id.right_corner_text);
        mLeftCornerAdCloseBtn = mAdViewContainer.findViewById(R.id.btn_ads_img_left_close);
        mRightCornerAdCloseBtn = mAdViewContainer.findViewById(R.id.btn_ads_img_right_close);

        // Both close buttons close the ad with an AD_EVENT_CLOSE report, whichever slot is
        // showing.
        mLeftCornerAdCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseBtnClicked();
            }
        });

        mRightCornerAdCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseBtnClicked();
            }
        });
    }

    /**
     * 每次收到corner广告，更新对象；若有广告正在显示，先关闭
     */
    public void updateAdModel(CupidAD<CornerAD> adModel) {
        // Null models, or models without a creative, are ignored and leave the current ad
        // untouched.
        if (adModel == null || adModel.getCreativeObject() == null) {
            return;
        }

        // Closing first reports the close for the old ad; it must come before the assignment below
        // because hideAdViews nulls mCupidCornerAd.
        if (mIsAdShowing) {
            onAdClose();
        }

        mCupidCornerAd = adModel;
        CornerAD cornerAD = adModel.getCreativeObject();

        CupidDeliver.deliverAd(mCupidCornerAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, cornerAD.getImgUrl());

        // Display waits for the image listener; this only starts the load into the slot chosen by
        // position, where any value other than "left" means the right slot.
        PlayerDraweView playerDraweView = cornerAD.getPosition().equals("left") ? mLeftCornerAdImage : mRightCornerAdImage;
        playerDraweView.setImageURI(cornerAD.getImgUrl(), mImageResultListener);

    }

    /**
     * 获取当前角标广告
     */
    public CupidAD<CornerAD> getCupidAd() {
        return mCupidCornerAd;
    }

    @Override
    public void onActivityPause() {
        if (mIsAdShowing) {
            // Only a showing ad has a countdown to cancel; the remaining mAdDuration is kept, so
            // resume continues from it.
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
        }
    }

    @Override
    public void onActivityResume() {
        // Reschedules the pending tick; the countdown runnable decides between counting down and completing.
        if (mIsAdShowing) {
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
        }

    }

    @Override
    public void changeVideoSize(boolean isPortrait, boolean isFullVideo, int width, int height) {
        // hideAdViews runs even with no ad, and the close report is sent only when an ad is
        // stored.
        if (!isFullVideo) { //非全屏时，消掉角标广告
            onAdClose();
        }
    }

    @Override
    public void setVRSubject(VRSubject subject) {
        mVRSubject = subject;
    }

    /**
     * Shows the view for the current ad; when isFirst is true the countdown timer is started.
     */
    public void showAdView(boolean isFirst) {
        if (mCupidCornerAd == null || mCupidCornerAd.getCreativeObject() == null) {
            return;
        }
        // Only the first display starts the timer; showAdView(false) refreshes slot visibility and
        // click handling without scheduling another tick.
        mIsAdShowing = true;
        if (isFirst) {
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
        }
        String position = mCupidCornerAd.getCreativeObject().getPosition();
        //是否需要显示广告icon
        boolean isShowAdBadge = mCupidCornerAd.getCreativeObject().isNeedAdBadge();
        // A position that is neither "left" nor "right" hides both slots, though the ad still
        // counts as showing.
        mLeftCornerAdLayout.setVisibility(position.equals("left") ? View.VISIBLE : View.GONE);
        mRightCornerAdLayout.setVisibility(position.equals("right") ? View.VISIBLE : View.GONE);

        if (position.equals("left")) {
            mLeftCornerAdText.setVisibility(!isShowAdBadge ? View.GONE : View.VISIBLE);
            // With UI strategy 2 the image takes no clicks; otherwise a click opens the ad's
            // click-through.
            if (mAdInvoker.getAdUIStrategy() == 2) {
                mLeftCornerAdImage.setOnClickListener(null);
            } else {
                mLeftCornerAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads mCupidCornerAd at click time rather than capturing it; hideAdViews
                        // removes this listener whenever it clears that field.
                        handleClickEvent(mCupidCornerAd);
                    }
                });
            }
        } else if (position.equals("right")) {
            mRightCornerAdText.setVisibility(!isShowAdBadge ? View.GONE : View.VISIBLE);
            if (mAdInvoker.getAdUIStrategy() == 2) {
                mRightCornerAdImage.setOnClickListener(null);
            } else {
                mRightCornerAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickEvent(mCupidCornerAd);
                    }
                });
            }
        }
    }

    @Override
    public void updateVr(int code) {
    }

    /**
     * 广告结束
     */
    public void onAdCompletion() {
        if (mCupidCornerAd != null) {
            CupidDeliver.deliverAd(mCupidCornerAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
        hideAdViews();
    }

    /**
     * 关闭角标广告
     */
    public void onAdClose() {
        if (mCupidCornerAd != null) {
            CupidDeliver.deliverAd(mCupidCornerAd.getAdId(), AdEvent.AD_EVENT_CLOSE);
        }
        hideAdViews();
    }

    @Override
    public void onShakeEvent() {
        // Unlike completion and close, a shake hides the ad without any CupidDeliver report.
        hideAdViews();
    }

    @Override
    public void hideAdViews() {
        // Clearing the ad first makes a still-pending posted image callback return early, and
        // makes pause and resume skip the timer.
        mCupidCornerAd = null;
        mIsAdShowing = false;
        mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
        // 角标广告消失 notify观察者
        if (mVRSubject != null) {
            // For a managed view this calls CornerAdViewManager.notifyObservers, which passes code
            // 1 to each listed view's updateVr.
            mVRSubject.notifyObservers(1);
        }

        mLeftCornerAdImage.setOnClickListener(null);
        mRightCornerAdImage.setOnClickListener(null);
        mCornerAdPointTipText.setVisibility(View.GONE);
        mLeftCornerAdLayout.setVisibility(View.GONE);
        mRightCornerAdLayout.setVisibility(View.GONE);
        mCornerAdCloseGestureLayout.setVisibility(View.GONE);
    }

    /**
     * 关闭按钮点击事件
     */
    private void onCloseBtnClicked() {
        onAdClose();
    }

    /**
     * 设置角标图片大小
     */
    private void setCornerAdImgSize(int imgWidth, int imgHeight, View cueImg) {
        if (cueImg != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cueImg.getLayoutParams();
            int[] imgSize = {imgWidth, imgHeight};
            // resizeCornerADBitmap rewrites imgSize in place using the screen density; its two
            // entries then become the layout width and height.
            AdsUtilsHelper.resizeCornerADBitmap(imgSize, mContext.getResources().getDisplayMetrics().density);
            lp.width = imgSize[0];
            lp.height = imgSize[1];
            cueImg.setLayoutParams(lp);
            cueImg.requestLayout();
        }

        // Runs even when cueImg is null, in which case the ad is shown at its existing size.
        showAdView(true);
    }

    /**
     * 处理角标广告点击跳转
     */
    private void handleClickEvent(CupidAD<CornerAD> adModel) {
        PlayerCupidAdParams playerCupidAdParams = getCupidAdParams(adModel);
        CupidClickEvent.onAdClicked(mContext, playerCupidAdParams);
    }

    /**
     * 获取点击跳转用的PlayerCupidAdParams参数
     */
    private PlayerCupidAdParams getCupidAdParams(CupidAD<CornerAD> adModel) {
        // Returns null for a missing ad or creative; handleClickEvent passes that result on
        // unchanged.
        if (adModel == null || adModel.getCreativeObject() == null) return null;
        PlayerCupidAdParams playerCupidAdParams = new PlayerCupidAdParams();
        playerCupidAdParams.mAdId = adModel.getAdId();
        // A missing click type becomes 0.
        playerCupidAdParams.mCupidClickThroughType = adModel.getAdClickType() != null ? adModel.getAdClickType().value() : 0;
        playerCupidAdParams.mCupidClickThroughUrl = adModel.getClickThroughUrl();
        // These three values are the same for every corner ad click.
        playerCupidAdParams.mCupidType = 4105;
        playerCupidAdParams.mQiXiuAdType = "xiu_ad_subscript";
        playerCupidAdParams.mGamaCenterAdType = "ad_subscript";
        playerCupidAdParams.mCupidTunnel = adModel.getTunnel();
        // Album and tv ids come from the current player info, supplied by the ad invoker.
        playerCupidAdParams.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        playerCupidAdParams.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        playerCupidAdParams.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        playerCupidAdParams.mQipuId = adModel.getCreativeObject().getAppQipuId();
        playerCupidAdParams.mAppIcon = adModel.getCreativeObject().getAppIcon();
        playerCupidAdParams.mAppName = adModel.getCreativeObject().getAppName();
        return playerCupidAdParams;
    }
}
