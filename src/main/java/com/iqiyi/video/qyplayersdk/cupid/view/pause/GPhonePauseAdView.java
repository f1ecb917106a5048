/*
 * Shows a pause-time ad inside a given container view, either as an image loaded through
 * PlayerDraweView or as a page loaded into PauseAdWebView, and reports its lifecycle through
 * CupidDeliver pingbacks and CupidAdStateUtils state changes. updateAdModel picks the path by
 * render type: the web path is shown at once, while the image path waits for the image loader
 * listener, which sizes the image and then calls showPauseAd on the main thread. showPauseAd
 * toggles the views, starts the seconds countdown and sends start or close events; hideAdViews and
 * the close listener both route through it. Layout methods size the ad against the landscape or
 * 16:9 portrait player area, center it, and pass the resulting rectangle to the presenter so other
 * ads can be coordinated. Flags for pip mode, orientation and whether an ad is showing are shared
 * by all these paths.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pause;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonPauseAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdStateUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.view.IPauseAdView;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;

import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerImageInfo;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * play the image or html5 ad when video is pause
 */
public class GPhonePauseAdView implements IPauseAdView {
    /**
     * Whole seconds left in the countdown, taken from the ad duration in milliseconds with integer
     * division, so a duration under 1000 gives 0 and no countdown is scheduled.
     */
    private int mAdCountTime;
    /**
     * Pixel size of the last loaded image, kept so changeVideoSize can lay the image out again
     * without reloading it.
     */
    private int mAdImageWidth, mAdImageHeigth;
    /**
     * Height in pixels of 45 dp, used by setWebViewSize to shrink the web area for template type
     * 8.
     */
    private int mTopViewHeight;
    private Context mContext;
    private View mAdContainer;
    private RelativeLayout mWebViewContainer;
    private CupidAD<CommonPauseAD> mCupidPauseAd;
    /**
     * The ad whose image last loaded successfully; onFail falls back to it when a newer image
     * fails to load.
     */
    private CupidAD<CommonPauseAD> mLastPauseCupidAD;
    private PlayerDraweView mPauseAdImage, mPauseAdDspLog;
    private ImageView mPauseImgAdText, mPauseWebAdText;
    private ImageView mPauseImgAdCloseBtn, mPauseWebAdCloseBtn;
    private View mPauseCloseView;
    private ProgressBar mWebProgressBar;
    private IScheduledAsyncTask mScheduledAsyncTask;
    private IAdInvoker mAdInvoker;
    private PauseAdWebView mWebView;
    private IQYAdContract.IQYAdPresenter mAdPresenter;

    private static String TAG = "GPhonePauseAdView";
    /**
     * Ticks once a second on the main thread: with 5 seconds it reschedules at 4, 3 and 2, and
     * when the count reaches 1 it sends the complete pingback instead of rescheduling, so
     * completion comes about four ticks after start.
     */
    private final Runnable adCountRunnable = new Runnable() {
        @Override
        public void run() {
            mAdCountTime--;
            if (mAdCountTime > 1) {
                mScheduledAsyncTask.executeInMainThread(adCountRunnable, 1000);
            } else {
                deliverADPingBack();
            }
        }
    };

    /**
     * True while showPauseAd last asked for an image or web ad; it says nothing about pip, so
     * isShow also checks real visibility.
     */
    private boolean mIsShowPauseAd;
    private boolean mIsPip = false;
    private boolean mIsLand = false;
    /**
     * Set when an image load succeeds and cleared on close; onFail uses it to choose between
     * hiding the container and restoring the previous ad.
     */
    private boolean isPauseAdImageshowed = false;
    /**
     * Lets only the first loader callback, success or failure, act for the current model;
     * updateAdModel resets it for each new model.
     */
    private boolean hasExcute = false;

    public GPhonePauseAdView(@NonNull Context context,
                             @NonNull View adContainer,
                             @NonNull IAdInvoker presenter,
                             @NonNull IScheduledAsyncTask scheduledAsyncTask, boolean isLand) {
        mContext = context;
        mAdContainer = adContainer;
        mAdInvoker = presenter;
        mScheduledAsyncTask = scheduledAsyncTask;
        // Density converts 45 dp to pixels with rounding, for example density 3 gives 135.5,
        // stored as 135; a non-positive density falls back to 1, giving 45.
        float scale = mContext.getResources().getDisplayMetrics().density;
        scale = scale > 0 ? scale : 1.0f;
        mTopViewHeight = (int) (45 * scale + 0.5f);

        mIsLand = isLand;
        initAdView();
    }

    /**
     * Looks up every child view once; later methods use these fields without checking them, so the
     * container layout must contain all these ids.
     */
    private void initAdView() {
        if (mAdContainer == null) {
            return;
        }

        mPauseAdImage = (PlayerDraweView) mAdContainer.findViewById(R.id.image_pause);
        mPauseImgAdText = (ImageView) mAdContainer.findViewById(R.id.pause_img_ad_text);
        mPauseImgAdCloseBtn = (ImageView) mAdContainer.findViewById(R.id.btn_ads_img_pause_close);
        mPauseAdDspLog = (PlayerDraweView) mAdContainer.findViewById(R.id.pause_ad_dsp_logo);

        mWebViewContainer = (RelativeLayout) mAdContainer.findViewById(R.id.pause_web_view_area);
        mWebProgressBar = (ProgressBar) mAdContainer.findViewById(R.id.loading_bar_web_view);
        mPauseWebAdCloseBtn = (ImageView) mAdContainer.findViewById(R.id.btn_ads_pause_web_view_close);
        mPauseWebAdText = (ImageView) mAdContainer.findViewById(R.id.pause_web_ad_text);
        mPauseCloseView = mAdContainer.findViewById(R.id.pause_ad_close_click_area);

        // If the web view cannot be built, mWebView stays null; updateAdModel then drops web ads
        // and showPauseAd clears the image directly instead of blanking the page.
        try {
            mWebView = new PauseAdWebView(mContext, mWebViewContainer, mWebProgressBar);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }

        // The dedicated close area and both close buttons share one listener, so closing works the
        // same for image and web ads.
        mPauseCloseView.setOnClickListener(closeAd);
        mPauseImgAdCloseBtn.setOnClickListener(closeAd);
        mPauseWebAdCloseBtn.setOnClickListener(closeAd);

        setPauseAdView();
    }

    @Override
    public void updateAdModel(@NonNull CupidAD<CommonPauseAD> adModel) {
        // Returns before touching any state, so an incomplete model leaves the current ad and the
        // loader guard unchanged.
        if (adModel == null || adModel.getCreativeObject() == null || mAdInvoker == null) {
            return;
        }
        hasExcute = false;

        mCupidPauseAd = adModel;

        // The countdown is reset here even when the URL below turns out to be empty and the method
        // returns.
        mAdCountTime = mCupidPauseAd.getDuration() / 1000;
        CommonPauseAD pauseADModel = adModel.getCreativeObject();
        String adUrl = pauseADModel.getUrl();
        if (TextUtils.isEmpty(adUrl)) {
            return;
        }
        CupidDeliver.deliverAd(adModel.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, pauseADModel.getUrl());

        // Render type 4 loads the URL into the web view and shows it at once; render type 2 loads
        // it as an image and waits for the loader listener to show it; other values only send the
        // loading pingback.
        if (pauseADModel.getRenderType() == 4) {
            if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
                adUrl = "http://" + adUrl;
            }

            if (mWebView == null) {
                return;
            }
            mWebView.loadUrl(adUrl, mCupidPauseAd.getAdId(), "");
            // Sizing runs before showPauseAd so the rectangle sent to the presenter matches the
            // new ad.
            setWebViewSize();
            showPauseAd(false, true);
        } else if (pauseADModel.getRenderType() == 2) {
            // The container is made visible before the image arrives, except in pip mode, so the
            // image view can load and lay out inside it.
            mAdContainer.setVisibility(mIsPip ? View.INVISIBLE : View.VISIBLE);
            mPauseAdImage.setImageURI(adUrl, mImageListener);
            if (mAdInvoker.getAdUIStrategy() == 2) {
                //2点播或者播前图片类去掉点击处理
                mPauseAdImage.setOnClickListener(null);
            } else {
                mPauseAdImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickDetails();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityPause() {
        DebugLog.log(TAG, "onActivityPause ");
        notifyPauseAdViewInvisible();
    }

    @Override
    public void onActivityResume() {
        DebugLog.log(TAG, "onActivityResume ");
        notifyPauseAdViewVisible();
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isLand, int xOffset, int yOffset) {
        mIsLand = isLand;
        // Only re-lays out an ad that is currently shown; stored image sizes come from the last
        // successful load.
        if (mCupidPauseAd != null
                && mCupidPauseAd.getCreativeObject() != null
                && mIsShowPauseAd) {
            CommonPauseAD adModel = mCupidPauseAd.getCreativeObject();

            if (adModel.getRenderType() == 2) {
                if (mCupidPauseAd.getTemplateType() == 8) {
                    setAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
                } else if (mCupidPauseAd.getTemplateType() == 22) {
                    setCommonAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
                }
            } else if (adModel.getRenderType() == 4) {
                setWebViewSize();
            }
            // Swaps the badge and close drawables to match the new orientation stored above.
            setPauseAdView();
        }
    }

    @Override
    public void hideAdViews() {
        DebugLog.log(TAG, "hideAdViews   mScheduledAsyncTask is null : ", mScheduledAsyncTask == null);
        if (mScheduledAsyncTask != null) {
            // Cancelling first stops a pending tick even when no ad is marked shown, in which case
            // showPauseAd sends no close event.
            mScheduledAsyncTask.cancelInMainThread(adCountRunnable);
        }
        showPauseAd(false, false);
    }

    /**
     * resumes the ad countdown when the ad view becomes visible
     */
    @Override
    public void notifyPauseAdViewVisible() {
        // The positive-count check keeps a closed ad, whose count showPauseAd set to 0, from
        // restarting its countdown.
        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.executeInMainThread(adCountRunnable, 1000);
        }
    }

    /**
     * stops the ad countdown when the ad view becomes invisible
     */
    @Override
    public void notifyPauseAdViewInvisible() {
        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.cancelInMainThread(adCountRunnable);
        }
    }

    @Override
    public void setAdPresent(IQYAdContract.IQYAdPresenter adPresent) {
        mAdPresenter = adPresent;
    }

    @Override
    public void switchToPip(boolean isPip) {
        // The flag is kept so later calls to showPauseAd and updateAdModel also hide the container
        // while in pip.
        mIsPip = isPip;
        if (mAdContainer != null) {
            // Hidden in pip or when no ad is shown; visible only when both allow it.
            mAdContainer.setVisibility((isPip || !mIsShowPauseAd) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public boolean isShow() {
        // Returns false in pip even while an ad is marked shown, because the container is then
        // invisible.
        return mIsShowPauseAd && mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE;
    }

    private final ImageLoaderListener mImageListener = new ImageLoaderListener() {

        @Override
        public void onSuccess(final PlayerImageInfo imageInfo) {
            // The success pingback and the image bookkeeping run on the loader's calling thread;
            // only view work is posted to the main looper.
            if (mAdContainer == null || mCupidPauseAd == null || hasExcute) {
                return;
            }
            hasExcute = true;
            CupidDeliver.deliverAd(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, ((CommonPauseAD) mCupidPauseAd.getCreativeObject()).getUrl());

            // Size and visibility changes are posted to the main looper so they run on the UI
            // thread; each field is checked again because release can clear them before the post
            // runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (mPauseAdImage == null) {
                        return;
                    }
                    if (mPauseImgAdText == null) {
                        return;
                    }
                    if (mCupidPauseAd == null) {
                        return;
                    }
                    CommonPauseAD adModel = mCupidPauseAd.getCreativeObject();
                    // The badge is shown or hidden from the creative's isNeedAdBadge flag before
                    // the image is sized.
                    mPauseImgAdText.setVisibility(adModel.isNeedAdBadge() ? View.VISIBLE : View.GONE);

                    mAdImageWidth = imageInfo.getWidth();
                    mAdImageHeigth = imageInfo.getHeight();
                    // Template type 8 uses the helper-based resize; 22 fits the image into a box
                    // scaled from the player area; other types keep the current layout.
                    if (mCupidPauseAd.getTemplateType() == 8) {
                        setAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
                    } else if (mCupidPauseAd.getTemplateType() == 22) {
                        setCommonAdSize(mPauseAdImage, mAdImageWidth, mAdImageHeigth);
                    }
                    showPauseAd(true, false);
                }
            });
            // Recorded at once, before the posted runnable runs, so a later failure can fall back
            // to this ad.
            isPauseAdImageshowed = true;
            mLastPauseCupidAD = mCupidPauseAd;
        }

        @Override
        public void onFail(int error) {
            //防止pauseAdmodel为空导致crash
            if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null || hasExcute) {
                return;
            }
            hasExcute = true;

            // With no earlier image on screen there is nothing to restore, so the container is
            // hidden on the main thread.
            if (isPauseAdImageshowed == false) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        if (mAdContainer != null) {
                            mAdContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                // Restores the previously shown ad and its countdown and reloads its image without
                // the listener, so this reload does not send pingbacks again.
                mCupidPauseAd = mLastPauseCupidAD;
                mAdCountTime = mCupidPauseAd.getDuration() / 1000;
                mPauseAdImage.setImageURI(((CommonPauseAD) mCupidPauseAd.getCreativeObject()).getUrl());
            }
            // The failure pingback uses mCupidPauseAd, which in the restore branch is the earlier
            // ad rather than the one that failed.
            CupidDeliver.deliverAd(mCupidPauseAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, ((CommonPauseAD) mCupidPauseAd.getCreativeObject()).getUrl());
        }
    };

    /**
     * Shared by the close area and both close buttons.
     */
    private View.OnClickListener closeAd = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // showPauseAd already sends close and state 102 when an ad was shown. These two lines
            // send them only when it did not.
            boolean reported = mIsShowPauseAd && mCupidPauseAd != null;
            showPauseAd(false, false);
            if (!reported) {
                if (mCupidPauseAd != null) {
                    CupidDeliver.deliverAd(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_CLOSE);
                }
                CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 22, 102);
            }
        }
    };

    /**
     * Picks full-screen or half-screen drawables for the image badge and close button from
     * mIsLand; the web ad badge and close button are not changed.
     */
    private void setPauseAdView() {
        if (mIsLand) {
            mPauseImgAdText.setImageDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.player_pause_ad_all_screen_simplified));
            mPauseImgAdCloseBtn.setImageDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.player_pause_ad_all_screen_close_btn));
        } else {
            mPauseImgAdText.setImageDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.player_pause_ad_half_screen_simplified));
            mPauseImgAdCloseBtn.setImageDrawable(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.player_pause_ad_half_screen_close_btn));
        }
    }

    /**
     * 设置暂停图片广告的显示大小
     */
    private void setAdSize(PlayerDraweView picView, int width, int height) {
        // The cast requires the image view to sit in a RelativeLayout.
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();

        // The helper resizes the two-element array in place from density and orientation, and the
        // result becomes the view size.
        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = width;
        widthAndHeight[1] = height;

        AdsUtilsHelper.resizePauseADBitmap(widthAndHeight, mContext.getResources().getDisplayMetrics().density, mIsLand);

        imgParams.width = widthAndHeight[0];
        imgParams.height = widthAndHeight[1];

        int containerWidth, containerHeight;
        if (mIsLand) {
            containerHeight = CommonStatus.getInstance().getLandHeight();
            containerWidth = CommonStatus.getInstance().getLandWidth();
        } else {
            containerWidth = CommonStatus.getInstance().getPortWidth();
            // Portrait uses the stored portrait width with a 16:9 height, for example width 1080
            // gives height 607.
            containerHeight = (int) (containerWidth * 9.0 / 16.0);
        }

        caculateCoordinate(containerWidth, containerHeight, imgParams.width, imgParams.height);

        picView.setLayoutParams(imgParams);
        picView.requestLayout();
    }

    /**
     * Fits the image into a box that is a fraction of the player area, scaling width and height by
     * one ratio so the image keeps its aspect ratio.
     */
    private void setCommonAdSize(PlayerDraweView picView, int width, int height) {
        if (picView == null) {
            return;
        }
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) picView.getLayoutParams();

        int playWidth, playHeight;
        int maxWidth, maxHeight;
        if (mIsLand) {
            playHeight = CommonStatus.getInstance().getLandHeight();
            playWidth = CommonStatus.getInstance().getLandWidth();
            // For example a 1920 by 1080 landscape area with width and height scales of 0.5 gives
            // a 960 by 540 box.
            maxWidth = (int) ((double)playWidth * mCupidPauseAd.getCreativeObject().getWidthScale());
            maxHeight = (int) ((double)playHeight * mCupidPauseAd.getCreativeObject().getHeightScale());
        } else {
            playWidth = CommonStatus.getInstance().getPortWidth();
            playHeight = (int) (playWidth * 9.0 / 16.0);
            maxWidth = (int) ((double)playWidth * mCupidPauseAd.getCreativeObject().getWidthScale());
            maxHeight = (int) ((double)playHeight * mCupidPauseAd.getCreativeObject().getHeightScale());
        }
        // The ratio comes from AdsUtilsHelper given the image size and the box limits.
        double ratio = AdsUtilsHelper.calculateImageRatio(width, height, maxWidth, maxHeight);
        imgParams.width = (int) (width * ratio);
        imgParams.height = (int) (height * ratio);

        caculateCoordinate(playWidth, playHeight, imgParams.width, imgParams.height);
        picView.setLayoutParams(imgParams);
        picView.requestLayout();
    }

    /**
     * Needs mCupidPauseAd and its creative to be set, since the template and scales are read
     * without checks.
     */
    private void setWebViewSize() {
        if (mWebViewContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebViewContainer.getLayoutParams();

        int playWidth, playHeight;
        if (mIsLand) {
            playHeight = CommonStatus.getInstance().getLandHeight();
            playWidth = CommonStatus.getInstance().getLandWidth();
        } else {
            playWidth = CommonStatus.getInstance().getPortWidth();
            playHeight = (int) (playWidth * 9.0 / 16.0);
        }

        // Template type 8 leaves room for two top-bar heights plus 20 px and uses a 6:5 shape: a
        // 607 px area with a 135 px top height gives height 317 and width 380.
        if (mCupidPauseAd.getTemplateType() == 8) {
            params.height = playHeight - mTopViewHeight * 2 - 20;
            params.width = params.height * 6 / 5;
        } else {
            // Other templates take the creative's width and height fractions of the player area.
            int adWidth = (int) ((double) playWidth * mCupidPauseAd.getCreativeObject().getWidthScale());
            int adHeight = (int) ((double) playHeight * mCupidPauseAd.getCreativeObject().getHeightScale());
            int width, height;
            // In landscape full screen the width is rebuilt from the box height and the creative's
            // own size, for example height 540 and a 600 by 400 creative give width 810; a zero or
            // negative size keeps the scaled width.
            if (mIsLand && CommonStatus.getInstance().isFullScreen()) {
                width = mCupidPauseAd.getCreativeObject().getWidth();
                height = mCupidPauseAd.getCreativeObject().getHeight();
                if (height > 0 && width > 0) {
                    adWidth = (int) (1.0 * adHeight * width / height);
                }
            }
            params.width = adWidth;
            params.height = adHeight;
        }
        caculateCoordinate(playWidth, playHeight, params.width, params.height);
        mWebViewContainer.setLayoutParams(params);
        mWebViewContainer.requestLayout();
    }

    /**
     * Centers the item in the container and reports its left, top, right and bottom: a 1080 by 607
     * area with a 380 by 317 item gives 350, 145, 730, 462.
     */
    private void caculateCoordinate(int playerContainerWidth, int playerContainerHeight, int itemViewWidth, int itemViewHeight) {
        int offSetX = (playerContainerWidth - itemViewWidth) / 2;
        int offSetY = (playerContainerHeight - itemViewHeight) / 2;

        cooperationWithWholeCornerAd(offSetX, offSetY, offSetX + itemViewWidth, offSetY + itemViewHeight);
    }

    /**
     * 与角标广告的协同
     */
    private void cooperationWithWholeCornerAd(int offsetX, int offsetY, int itemViewRight, int itemViewBottom) {
        // Without a presenter neither the rectangle nor the pause signal is sent.
        if (mAdPresenter != null) {
            mAdPresenter.showOrHidenWholeCornerAdView(22, offsetX, offsetY, itemViewRight, itemViewBottom);
            // A rectangle whose coordinates add up to more than zero signals pause to the other
            // ads; the all-zero rectangle sent on hide signals resume.
            cooperationWithOtherAd((offsetX + offsetY + itemViewRight + itemViewBottom) > 0);
        }
    }

    /**
     * showWebAd : true show webViewContainer and hide image
     */
    private void showPauseAd(boolean showImgAd, boolean showWebAd) {
        // After release the model is null, so this returns before touching any view.
        if(mCupidPauseAd == null) {
            return;
        }
        int pingbackAdid = mCupidPauseAd.getAdId();
        // Cleanup and the close pingback run only on the change from shown to hidden, so hiding
        // twice reports close once.
        if (!showImgAd && !showWebAd && mIsShowPauseAd) {
            mPauseAdImage.setImageBitmap(null);
            mPauseAdImage.setOnClickListener(null);
            isPauseAdImageshowed = false;
            mLastPauseCupidAD = null;
            // Zeroing the count keeps notifyPauseAdViewVisible from restarting the countdown of a
            // closed ad.
            mAdCountTime = 0;
            mScheduledAsyncTask.cancelInMainThread(adCountRunnable);

            CupidDeliver.deliverAd(pingbackAdid, AdEvent.AD_EVENT_CLOSE);
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 22, 102);
        }
        mIsShowPauseAd = (showImgAd || showWebAd);
        if (mAdContainer != null) {
            // Each show with seconds left schedules a tick one second later.
            if (mIsShowPauseAd && mAdCountTime > 0) {
                mScheduledAsyncTask.executeInMainThread(adCountRunnable, 1000);
            }
            mAdContainer.setVisibility((mIsShowPauseAd && !mIsPip) ? View.VISIBLE : View.INVISIBLE);
            mPauseImgAdCloseBtn.setVisibility(showImgAd ? View.VISIBLE : View.INVISIBLE);
            // The DSP logo is shown only for image ads that carry a logo URL.
            if (!TextUtils.isEmpty(mCupidPauseAd.getDspLogo()) && showImgAd) {
                mPauseAdDspLog.setVisibility(View.VISIBLE);
                mPauseAdDspLog.setImageURI(mCupidPauseAd.getDspLogo());
            } else {
                mPauseAdDspLog.setVisibility(View.INVISIBLE);
            }

            mWebViewContainer.setVisibility(showWebAd ? View.VISIBLE : View.INVISIBLE);
            mPauseWebAdCloseBtn.setVisibility(showWebAd ? View.VISIBLE : View.INVISIBLE);
            mPauseWebAdText.setVisibility(showWebAd && mCupidPauseAd.getCreativeObject().isNeedAdBadge() ? View.VISIBLE : View.INVISIBLE);
            if (!showWebAd) {
                if(mWebView != null) {
                    // Loading a blank page replaces any web ad content whenever the web ad is not
                    // the one being shown.
                    mWebView.loadUrl("about:blank", pingbackAdid, "");
                } else if (!showImgAd) {
                    // 如果出现webView不能用的情况，清理掉图片广告
                    mPauseImgAdText.setVisibility(View.GONE);
                    mPauseAdImage.setImageBitmap(null);
                }
            } else {
                // 展示网页广告时，清理掉图片广告
                mPauseImgAdText.setVisibility(View.GONE);
                mPauseAdImage.setImageBitmap(null);
            }
        }

        // Start pingback and state 101 are sent on every call that shows an ad; hiding instead
        // clears the coordination rectangle.
        if (mIsShowPauseAd) {
            CupidDeliver.deliverAd(pingbackAdid, AdEvent.AD_EVENT_START);
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 22, 101);
        } else {
            cooperationWithWholeCornerAd(0, 0, 0, 0);
        }
    }

    /**
     * 数据暂停,互斥暂停
     */
    private void cooperationWithOtherAd(boolean mIsPause) {
        if (mAdPresenter != null) {
            mAdPresenter.cooperationWithOtherAd(22, mIsPause);
        }
    }

    /**
     * click ad and open its details
     */
    private void handleClickDetails() {
        // A click acts only with a click type and either a click-through URL or the VIP click
        // type.
        if (mCupidPauseAd != null && mCupidPauseAd.getAdClickType() != null && (!TextUtils.isEmpty(mCupidPauseAd.getClickThroughUrl()) || mCupidPauseAd.getAdClickType() == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP)) {
            CupidDeliver.deliverAd(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_CLICK);

            PlayerCupidAdParams adParams = generateParams();

            // CupidClickEvent handles the click first; only when it returns false and the params
            // ask for a half view is the invoker given UI event 7.
            if (CupidClickEvent.onAdClicked(mContext, adParams)) {
            } else if (mAdInvoker != null && adParams != null && adParams.mIsShowHalf) {
                mAdInvoker.adUIEvent(7, adParams);
            }
        }
    }

    private PlayerCupidAdParams generateParams() {
        // Returns null with no ad or creative, which the caller checks before using mIsShowHalf.
        if (mCupidPauseAd == null || mCupidPauseAd.getCreativeObject() == null) {
            return null;
        }
        PlayerCupidAdParams adParams = new PlayerCupidAdParams();
        adParams.mAdId = mCupidPauseAd.getAdId();
        // A missing click type is sent as 0.
        adParams.mCupidClickThroughType = mCupidPauseAd.getAdClickType() != null ? mCupidPauseAd.getAdClickType().value() : 0;
        adParams.mCupidClickThroughUrl = mCupidPauseAd.getClickThroughUrl();
        adParams.mCupidType = 4104;
        adParams.mCupidTunnel = mCupidPauseAd.getTunnel();
        adParams.mGamaCenterAdType = "ad_pasue";
        adParams.mQiXiuAdType = "xiu_ad_pause";
        adParams.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        adParams.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        adParams.mAppIcon = mCupidPauseAd.getCreativeObject().getAppIcon();
        adParams.mAppName = mCupidPauseAd.getCreativeObject().getAppName();
        // The click-through URL is also passed as the qipu id.
        adParams.mQipuId = mCupidPauseAd.getClickThroughUrl();
        adParams.mDeeplink = mCupidPauseAd.getCreativeObject().getDeeplink();
        adParams.mOrderItemType = mCupidPauseAd.getOrderItemType();
        return adParams;
    }

    /**
     * Called by the countdown runnable when the count runs down, sending the complete event for
     * the current ad.
     */
    private void deliverADPingBack() {
        if(mCupidPauseAd != null) {
            CupidDeliver.deliverAd(mCupidPauseAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }
    }

    @Override
    public void release() {
        // Dropping both models makes showPauseAd and the loader callbacks return early; the views
        // and the countdown are not touched here.
        mCupidPauseAd = null;
        mLastPauseCupidAD = null;
        if (mWebView != null) {
            mWebView.release();
        }
    }

}
