/*
 * Shows one corner image ad over the video, sizes and places it from the ad's scales, and reports
 * clicks, closes and impressions through CupidDeliver. updateAdModel stores the ad, re-attaches
 * the inflated view, starts the image load, and in interval mode starts a timer. Two runnables
 * pass control back and forth on the scheduled task: hideCornerAdRunnable counts shown seconds up
 * to the show duration, then hands off to nextTimeShowCornerAdRunnable, which counts the interval
 * down and shows the ad again. The pixel bounds in selfLeft..selfBottom, set by
 * setNormalPhotoSize, drive overlap checks with other ads and the position code sent in player
 * state.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.wholecorner;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.WholeCornerAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdStateUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import java.util.List;

import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerImageInfo;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.tools.PlayerTools;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 全屏角标广告View管理
 */
public class WholeCornerAdViewManager implements IQYAdContract.IQYWholeCornerAdView, View.OnClickListener {
    private final static String TAG = "WholeCornerAdViewManager";

    private Context mContext;
    private CupidAD<WholeCornerAD> mAdData;
    /**
     * Orientation used when picking the video size; set at construction and by changeVideoSize.
     */
    private boolean mIsland = false;
    private boolean mIsPip = false;
    private int mPipWidth = 0;
    private int mPipHeight = 0;
    /**
     * Bounds of the image in container coordinates, written only by setNormalPhotoSize; selfBottom
     * excludes the extra close-button height.
     */
    private int selfLeft = 0;
    private int selfTop = 0;
    private int selfRight = 0;
    private int selfBottom = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Size reported by the image loader, used as the image size when the creative gives a width or
     * height of 0.
     */
    private int mCurrentWidth;
    private int mCurrentHeight;
    private IScheduledAsyncTask mScheduledAsyncTask;
    private IQYAdContract.IQYAdPresenter mAdPresenter;
    private int mShownTime; // 广告已展示的时长，单位：秒
    private int mTimeToNextShow; // 下次展示还需等待的时长，单位：秒
    /**
     * True while one of the two timer runnables is expected to be pending, so resume and the
     * no-overlap path do not post a second chain.
     */
    private boolean isMonitoringTime = false;
    /**
     * Set by the close button; makes both runnables return without re-posting, ending the cycle
     * until updateAdModel resets it.
     */
    private boolean isClosedByUser = false;

    private IAdInvoker mAdInvoker;

    private ViewGroup mAllAdContainer;
    private RelativeLayout mAdContainer;
    private RelativeLayout mWholeCorner;
    private ImageView mAdFlag;
    private PlayerDraweView mAdDrawView;
    private ImageView mCloseAd;
    private View mWholeCornerRoot;
    private ImageLoadListener mImageLoadListener;

    /**
     * The inflated root is not attached to the container here; updateAdModel adds it each time a
     * new ad arrives.
     */
    public WholeCornerAdViewManager(@NonNull Context context, @NonNull ViewGroup allAdContainer, @NonNull IAdInvoker iAdInvoker, @NonNull IScheduledAsyncTask scheduledAsyncTask, boolean isLandscape) {
        mContext = context;
        mAdInvoker = iAdInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        mAllAdContainer = allAdContainer;
        mAdContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_whole_corner_container);
        mWholeCornerRoot = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_whole_corner, null);
        mWholeCorner = (RelativeLayout) mWholeCornerRoot.findViewById(R.id.whole_corner_ly);
        mCloseAd = (ImageView) mWholeCornerRoot.findViewById(R.id.close_whole_corner);
        mAdDrawView = (PlayerDraweView) mWholeCornerRoot.findViewById(R.id.whole_corner_img);
        mAdFlag = (ImageView) mWholeCornerRoot.findViewById(R.id.whole_corner_ad_flag);

        mCloseAd.setOnClickListener(this);
        mAdDrawView.setOnClickListener(this);
        mIsland = isLandscape;
    }


    /**
     * Only the orientation affects layout; hasBarrageAd, width and height are just logged before
     * the image is resized for the new orientation.
     */
    public void changeVideoSize(boolean hasBarrageAd, boolean isToLandscape, int width, int height) {
        mIsland = isToLandscape;
        DebugLog.log("PLAY_SDK_AD",TAG," isToLandscape = ",isToLandscape," ; width = ",width," ; height = ",height);
        if (mAdDrawView != null) {
            setNormalPhotoSize(mAdDrawView);
        }
    }

    public void notifyObservers(int cmd) {

    }

    /**
     * Cancels the timer only in interval mode; mShownTime and mTimeToNextShow are kept so that
     * onActivityResume continues from the same point.
     */
    public void onActivityPause() {
        DebugLog.i(TAG, "onActivityPause. isClosedByUser ? ", isClosedByUser, ", isIntervalShowMode ? ", isIntervalShowMode(),
                ", mShowTime: ", mShownTime, ", mTimeToNextShow: ", mTimeToNextShow);
        if (mScheduledAsyncTask != null && isIntervalShowMode()) {
            mScheduledAsyncTask.cancelInMainThread(nextTimeShowCornerAdRunnable);
            mScheduledAsyncTask.cancelInMainThread(hideCornerAdRunnable);
            isMonitoringTime = false;
        }
    }

    public void onActivityResume() {
        if (mAdData == null) {
            return;
        }
        DebugLog.i(TAG, "onActivityResume. isClosedByUser ? ", isClosedByUser, ", isIntervalShowMode ? ", isIntervalShowMode(),
                ", isMonitoringTime ? ", isMonitoringTime, ", mShowTime: ", mShownTime, ", mTimeToNextShow: ", mTimeToNextShow);

        // In interval mode the ad is shown again only if its show time was not used up; otherwise
        // it stays hidden and the interval countdown resumes.
        boolean isInShowDuration = false;
        if (!isIntervalShowMode()) {
            showOrHidenAdView(true);
            return;
        } else if (mShownTime < getShowDuration()) {
            isInShowDuration = true;
            showOrHidenAdView(true);
        }

        // No chain is restarted after the user closed the ad, and none when one is already
        // running, to avoid two timers counting at once.
        if (mScheduledAsyncTask != null && !isClosedByUser && !isMonitoringTime) {
            if (isInShowDuration) {
                mScheduledAsyncTask.executeInMainThread(hideCornerAdRunnable, 1000);
            } else {
                mScheduledAsyncTask.executeInMainThread(nextTimeShowCornerAdRunnable, 1000);
            }

            isMonitoringTime = true;
        }
    }

    /**
     * Resets counters and the closed flag before touching views, so a new ad starts a fresh show
     * cycle even if the previous one was closed by the user.
     */
    public void updateAdModel(CupidAD<WholeCornerAD> mAdModel) {
        if (mAdModel == null) {
            return;
        }

        // 保存数据
        mAdData = mAdModel;

        // 初始数据变量, 重置广告已展示的时长, 重新计时
        mShownTime = 0;
        isMonitoringTime = false;
        isClosedByUser = false;

        // 移除所有Views, 然后重新添加
        if (mAdContainer != null && mWholeCornerRoot != null) {
            // The root may have been removed by a close or release, so it is detached and added
            // again here.
            mAdContainer.removeAllViews();
            mAdContainer.addView(mWholeCornerRoot);
        }

        // Show first stage, load image.
        showOrHideAdView(true, false);

        // Stays empty when there is no creative object; close and badge visibility are then left
        // as they were.
        String creativeUrl = "";
        if (mAdData.getCreativeObject() != null) {
            creativeUrl = mAdData.getCreativeObject().getCreativeUrl();
            if (mAdData.getCreativeObject().isCloseable()) {
                mCloseAd.setVisibility(View.VISIBLE);
            } else {
                mCloseAd.setVisibility(View.GONE);
            }

            if (mAdData.getCreativeObject().isNeedAdBadge()) {
                mAdFlag.setVisibility(View.VISIBLE);
            } else {
                mAdFlag.setVisibility(View.GONE);
            }
        }
        CupidDeliver.deliverAd(mAdData.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, creativeUrl);
        mImageLoadListener = new ImageLoadListener(creativeUrl);
        mAdDrawView.setImageURI(creativeUrl, mImageLoadListener);

        // 添加计时任务
        if (mScheduledAsyncTask != null) {
            // Both runnables are cancelled first so that the previous ad's cycle cannot keep
            // ticking against the new data.
            mScheduledAsyncTask.cancelInMainThread(nextTimeShowCornerAdRunnable);
            mScheduledAsyncTask.cancelInMainThread(hideCornerAdRunnable);
            DebugLog.i(TAG, "updateAdModel. showInterval(s): ", getShowInterval(), ", showDuration(s): ", getShowDuration());
            if (isIntervalShowMode()) {
                mShownTime = 0;
                // A delay of 1 starts counting at once; the first run raises mShownTime from 0 to
                // 1.
                mScheduledAsyncTask.executeInMainThread(hideCornerAdRunnable, 1);
                isMonitoringTime = true;
            }
        }
    }

    /**
     * 是否为: 间隔展示+时长展示广告.
     */
    private boolean isIntervalShowMode() {
        if (mAdData != null) {
            int showInterval = getShowInterval();
            int showDuration = getShowDuration();
            // Both values are whole seconds after division, so for example a duration of 500 ms
            // becomes 0 and the ad is shown without any timed hiding.
            return showInterval != 0 && showDuration != 0;
        }
        return false;
    }

    /**
     * 广告展示时长, 单位: 秒.
     */
    private int getShowDuration() {
        // Integer division by 1000 drops the remainder: 5500 ms gives 5 seconds.
        return (mAdData != null) ? mAdData.getShowDuration() / 1000 : 0;
    }

    /**
     * 广告展示频率, 单位: 秒.
     */
    private int getShowInterval() {
        return (mAdData != null) ? mAdData.getShowInterval() / 1000 : 0;
    }

    /**
     * Returns 4 when the image's top-left corner lies past the middle of the video both across and
     * down, 3 when it lies past the horizontal middle and the image bottom is above the vertical
     * middle, and 0 in every other case; for example, on a 1920x1080 video, left 1600 and top 700
     * gives 4.
     */
    private int calcuteAdPosition() {
        int videoHeight;
        int videoWidth;
        if (mIsPip) {
            videoWidth = mVideoWidth;
            videoHeight = (int) (((double) videoWidth) * 9.0 / 16.0);
        } else if (mIsland) {
            videoHeight = CupidAdUtils.getLandHeight();
            videoWidth = CupidAdUtils.getLandWidth();
        } else {
            videoHeight = (int) (((double) CupidAdUtils.getPortWidth()) * 9.0 / 16.0);
            videoWidth = CupidAdUtils.getPortWidth();
        }
        if (selfLeft > videoWidth / 2 && selfTop > videoHeight / 2) { //right-bot
            return 4;
        }
        if (selfLeft > videoWidth / 2 && selfBottom < videoHeight / 2) { //top-right
            return 3;
        }

        return 0;
    }

    public void showOrHidenWithOtherView(int adType, int left, int top, int right, int bottom) {
        boolean isOverLap = false;

        DebugLog.log("PLAY_SDK_AD", TAG, " cooperation with other ads adType = ", adType, " left = ", left, ", Top = "
                , top, ", right = ", right, ", Bottom = ", bottom);

        // Inclusive rectangle test, so edges that only touch count as overlap: self
        // (100,50,200,150) against other (200,150,300,250) overlaps.
        if (selfLeft <= right) {
            if (selfTop <= bottom) {
                if (selfRight >= left) {
                    if (selfBottom >= top) {
                        isOverLap = true;
                    }
                }
            }
        }
        DebugLog.log("PLAY_SDK_AD", TAG, " whole corner self ad isOverLap = ", isOverLap, " ; selfLeft = ", selfLeft
                , " selfTop = ", selfTop, " selfRight = ", selfRight, " selfBottom = ", selfBottom);
        if (isOverLap) {
            handleOverLapCondition();
        } else {
            handleNotOverLapCondition();
        }
    }

    /**
     * Hides without removing views and stops the timer, so the shown and remaining counters freeze
     * until the other ad no longer overlaps.
     */
    private void handleOverLapCondition() {
        // Hide Ad
        showOrHideAdView(false, false);

        DebugLog.i(TAG, "showOrHidenWithOtherView isOverLap ", " isMonitoringTime ? ", isMonitoringTime,
                ", isIntervalShowMode ? ", isIntervalShowMode(), ", mShowTime: ", mShownTime, ", mTimeToNextShow: ", mTimeToNextShow);
        if (isMonitoringTime && isIntervalShowMode()) {
            if (mScheduledAsyncTask != null) {
                mScheduledAsyncTask.cancelInMainThread(nextTimeShowCornerAdRunnable);
                mScheduledAsyncTask.cancelInMainThread(hideCornerAdRunnable);
                isMonitoringTime = false;
            }
        }
    }

    /**
     * Same decision as onActivityResume, but it does not check isClosedByUser before posting a
     * runnable; a posted runnable then returns at once if the ad was closed.
     */
    private void handleNotOverLapCondition() {
        boolean isInShowDuration = false;

        DebugLog.i(TAG, "showOrHidenWithOtherView is not OverLap ", " isMonitoringTime ? ", isMonitoringTime,
                ", isIntervalShowMode ? ", isIntervalShowMode(), ", mShowTime: ", mShownTime, ", mTimeToNextShow: ", mTimeToNextShow);
        if (!isIntervalShowMode()) {
            showOrHideAdView(true, false);
            return;
        } else if (mShownTime < getShowDuration()) {
            isInShowDuration = true;

            // In range of show duration
            showOrHideAdView(true, false);
        }

        // Restarts whichever countdown matches the current phase, with a one-second delay.
        if (!isMonitoringTime && mScheduledAsyncTask != null) {
            if (isInShowDuration) {
                mScheduledAsyncTask.executeInMainThread(hideCornerAdRunnable, 1000);
            } else {
                mScheduledAsyncTask.executeInMainThread(nextTimeShowCornerAdRunnable, 1000);
            }

            isMonitoringTime = true;
        }
    }

    public void showOrHidenAdView(boolean show) {
        if (!show) {
            // Hide
            showOrHideAdView(false, false);
        } else {
            // Show
            showOrHideAdView(true, false);
        }
    }

    /**
     * Each run below the duration adds one second and re-posts itself with delay 1000; at the
     * limit it hides the ad, loads the interval into mTimeToNextShow and hands off to the other
     * runnable. With a duration of 5, runs 1 to 5 count up and the sixth run hides.
     */
    private Runnable hideCornerAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdData == null || isClosedByUser) {
                return;
            }
            int showDuration = getShowDuration();
            if (mShownTime < showDuration) {
                mShownTime++;
                mScheduledAsyncTask.executeInMainThread(hideCornerAdRunnable, 1000);
            } else {
                DebugLog.i(TAG, "hideCornerAdRunnable. hide Ad. wait to next show.");
                // Hide without removing, so the same view can be shown again after the interval.
                showOrHideAdView(false, false);
                mTimeToNextShow = getShowInterval();
                mScheduledAsyncTask.executeInMainThread(nextTimeShowCornerAdRunnable, 1);
            }
        }
    };

    /**
     * Counts mTimeToNextShow down once per tick; with an interval of 30 it takes 30 decrements
     * plus one more run at 0 before showing again.
     */
    private Runnable nextTimeShowCornerAdRunnable = new Runnable() {

        @Override
        public void run() {
            if (mAdData == null || isClosedByUser) {
                return;
            }

            if (mTimeToNextShow >= 1) {
                mTimeToNextShow--;
                mScheduledAsyncTask.executeInMainThread(nextTimeShowCornerAdRunnable, 1000);
            } else {
                // 判断音频模式是否支持广告展示
                if (mAdInvoker.getCurrentAudioMode() != 0) {
                    // While the audio mode is not 0, it keeps polling once per tick with the
                    // counter at 0 instead of showing the ad.
                    mScheduledAsyncTask.executeInMainThread(nextTimeShowCornerAdRunnable, 1000);
                    return;
                }

                DebugLog.i(TAG, "Show again and wait to hide.");
                showOrHideAdView(true, false);

                mShownTime = 0;
                mScheduledAsyncTask.executeInMainThread(hideCornerAdRunnable, 1);
            }
        }
    };

    /**
     * Close removes the views and reports the close; a tap on the image goes to the click
     * handling.
     */
    @Override
    public void onClick(View v) {
        if (v == mCloseAd) {
            // If user click close button, remove this ad view.
            showOrHideAdView(false, true);

            CupidDeliver.deliverAd(mAdData.getAdId(), AdEvent.AD_EVENT_CLOSE);

            mAdInvoker.adUIEvent(10, null);
            notifyWholeAdStartOrEnd(false);
            // Set last, after the end state is sent; any pending runnable sees it and stops.
            isClosedByUser = true;
        } else if (v == mAdDrawView) {
            handleAdViewClickEvent();
        }
    }

    /**
     * Removes the views and stops both timers; a later updateAdModel re-adds the root and starts
     * over.
     */
    public void release() {
        // Remove ad views.
        showOrHideAdView(false, true);
        // Remove task
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancelInMainThread(nextTimeShowCornerAdRunnable);
            mScheduledAsyncTask.cancelInMainThread(hideCornerAdRunnable);
            isMonitoringTime = false;
        }
    }

    /**
     * 切换小屏
     */
    public void switchToPip(boolean isPip, int videoWidth, int videoHeight) {
        DebugLog.log("PLAY_SDK_AD", TAG, " isPip = ", isPip, " ; width = ", videoWidth, " ; height = ", videoHeight);
        mIsPip = isPip;
        // In picture-in-picture with a taller-than-wide video, the pip flag is stored but the old
        // sizes and layout are kept.
        if (isPip && videoHeight > videoWidth) {
            return;
        }

        mVideoWidth = PlayerTools.dpTopx(videoWidth);
        mVideoHeight = PlayerTools.dpTopx(videoHeight);
        setNormalPhotoSize(mAdDrawView);
    }

    /**
     * Needs the creative object; the ad's scales times the video size give the maximum image box,
     * and the helper's ratio scales the image into it. The view is then placed so that the point
     * (videoWidth*xScale, videoHeight*yScale) marks the horizontal center of the image, and the
     * self bounds are recorded for overlap and position checks.
     */
    private void setNormalPhotoSize(PlayerDraweView wpView) {
        int maxImageHeight;
        int maxImageWidth;
        int imageHeight;
        int imageWidth;
        int videoHeight;
        int videoWidth;
        if (mAdData == null || mAdData.getCreativeObject() == null) {
            return;
        }

        DebugLog.i(TAG, "setNormalPhotoSize. AdInfo: ", mAdData.getCreativeObject(), "");
        RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) wpView.getLayoutParams();

        // 获得视频宽高
        if (mIsPip) {
            videoWidth = mVideoWidth;
            videoHeight = (int) (((double) videoWidth) * 9.0 / 16.0);
        } else if (mIsland) {
            videoHeight = CupidAdUtils.getLandHeight();
            videoWidth = CupidAdUtils.getLandWidth();
        } else {
            videoHeight = (int) (((double) CupidAdUtils.getPortWidth()) * 9.0 / 16.0);
            videoWidth = CupidAdUtils.getPortWidth();
        }
        // 最大宽度由视频真实的宽度及后台下发的最大宽度比例决定,最大高度由视频高度及后台给出的最大高度比例决定。
        maxImageHeight = (int) (videoHeight * mAdData.getCreativeObject().getMaxHeightScale());
        maxImageWidth = (int) (videoWidth * mAdData.getCreativeObject().getMaxWidthScale());
        // The creative's declared size wins; the loaded image size is the fallback, so before the
        // image loads, a creative with 0 sizes uses the previous values of mCurrentWidth and
        // mCurrentHeight.
        imageWidth = mAdData.getCreativeObject().getWidth() != 0 ? mAdData.getCreativeObject().getWidth() : mCurrentWidth;
        imageHeight = mAdData.getCreativeObject().getHeight() != 0 ? mAdData.getCreativeObject().getHeight() : mCurrentHeight;

        // 根据最大宽高计算缩放比例
        double imageRatio = AdsUtilsHelper.calculateImageRatio(imageWidth, imageHeight, maxImageWidth, maxImageHeight);
        DebugLog.log("PLAY_SDK_AD", TAG, "whole corner imageWidth = ", imageWidth, " imageHeight = ", imageHeight
                , " maxWidth = ", maxImageWidth, " maxHeight = ", maxImageHeight, " screenHeight = ", videoHeight
                , " screenWidth = ", videoWidth, " imageRatio = ", imageRatio);

        // For example, a 400x200 image with a ratio of 0.5 gives a 200x100 view.
        adImageParams.width = (int) (imageWidth * imageRatio);
        adImageParams.height = (int) (imageHeight * imageRatio);

        wpView.setLayoutParams(adImageParams);

        int addHeight = 0;
        if (mAdData.getCreativeObject().isCloseable()) {
            addHeight = UIUtils.dip2px(18);
        }

        RelativeLayout.LayoutParams wholeParams = (RelativeLayout.LayoutParams) mWholeCorner.getLayoutParams();
        // With videoWidth 1920, xScale 0.9 and image width 200, the left margin is 1728 - 100 =
        // 1628.
        wholeParams.leftMargin = (int) (videoWidth * mAdData.getCreativeObject().getxScale() - adImageParams.width / 2.0);

        // The close-button height is subtracted from the top, so the block's bottom edge stays at
        // yScale point plus half the image height whether or not the close button is present.
        wholeParams.topMargin = (int) (videoHeight * mAdData.getCreativeObject().getyScale() - (adImageParams.height / 2.0 + addHeight * 1.0));
        wholeParams.height = adImageParams.height + addHeight;
        mWholeCorner.setLayoutParams(wholeParams);

        // Bounds use the image size only; the extra height added for the close button is not
        // included.
        selfLeft = wholeParams.leftMargin;
        selfRight = wholeParams.leftMargin + adImageParams.width;
        selfTop = wholeParams.topMargin;
        selfBottom = wholeParams.topMargin + adImageParams.height;
    }

    /**
     * Showing only makes the container visible when no watermark entry blocks it, the audio mode
     * is 0 and the presenter (if set) reports no overlap; otherwise the current visibility is left
     * unchanged. Hiding can also detach all child views.
     */
    private void showOrHideAdView(boolean show, boolean isNecessaryToRemove) {
        boolean isOverlapWith = false;
        if (mAdPresenter != null && mAdPresenter.overlapWithCommonOverlayAd(32, selfLeft, selfTop, selfRight, selfBottom)) {
            isOverlapWith = true;
        }
        if (show) {
            if (!videoWaterMarkExist() && mAdInvoker.getCurrentAudioMode() == 0 && !isOverlapWith) {
                if (mAdContainer != null) {
                    mAdContainer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (mAdContainer != null) {
                DebugLog.i(TAG, " showOrHideAdView:  hidden ");
                // Removal is used only for close and release; timed and overlap hiding keep the
                // views so they can be shown again cheaply.
                if (isNecessaryToRemove) {
                    mAdContainer.removeAllViews();
                }
                mAdContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the invoker's logo-hidden list contains the entry "2"; a null invoker, null
     * info or empty list gives false.
     */
    private boolean videoWaterMarkExist() {
        if (mAdInvoker != null) {
            VideoWaterMarkInfo waterMarkInfo = mAdInvoker.getVideoWaterMarkInfo();
            if (waterMarkInfo != null && !StringUtils.isEmpty(waterMarkInfo.getLogoHiddenList())) {
                List<String> logoHiddenList = waterMarkInfo.getLogoHiddenList();
                DebugLog.i(TAG, "videoWaterMarkExist ? getLogoHiddenList: [ ", logoHiddenList, " ]");
                if (logoHiddenList.contains("2")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Bound to one creative URL so the success event reports the URL this load was started with.
     */
    private class ImageLoadListener implements ImageLoaderListener {

        private String url;

        public ImageLoadListener(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(PlayerImageInfo info) {
            // Stored before layout so that setNormalPhotoSize can fall back to these values when
            // the creative gives no size.
            mCurrentHeight = info.getHeight();
            mCurrentWidth = info.getWidth();
            DebugLog.d("PLAY_SDK_AD", "whole corner ad manager load image success " +
                    "width = ", mCurrentWidth, " ; height = ", mCurrentHeight);
            // 发送创意加载成功事件
            CupidDeliver.deliverAd(mAdData.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1, url);
            // 发送广告展示事件
            CupidDeliver.deliverAd(mAdData.getAdId(), AdEvent.AD_EVENT_IMPRESSION);
            // Layout and the start notice run on the main-thread task; the start notice comes
            // second because calcuteAdPosition reads the bounds that setNormalPhotoSize has just
            // written.
            mScheduledAsyncTask.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    setNormalPhotoSize(mAdDrawView);
                    notifyWholeAdStartOrEnd(true);
                }
            });
        }

        @Override
        public void onFail(int errorCode) {

        }
    }

    /**
     * The click is always reported; the half-screen UI event is sent only when CupidClickEvent did
     * not handle the click and the ad asks for it.
     */
    private void handleAdViewClickEvent() {
        CupidDeliver.deliverAd(mAdData.getAdId(), AdEvent.AD_EVENT_CLICK);

        PlayerCupidAdParams adParams = generateParams();

        if (!CupidClickEvent.onAdClicked(mContext, adParams)) {
            if (mAdInvoker != null && adParams != null && adParams.mIsShowHalf) {
                mAdInvoker.adUIEvent(7, adParams);
            }
        }
    }

    /**
     * Returns null when there is no ad or no creative; the direct-download URL is filled in only
     * for the direct-download click-through type.
     */
    private PlayerCupidAdParams generateParams() {
        if (mAdData != null && mAdData.getCreativeObject() != null) {
            PlayerCupidAdParams params = new PlayerCupidAdParams();
            params.mAdId = mAdData.getAdId();
            params.mCupidClickThroughType = mAdData.getAdClickType() != null ? mAdData.getAdClickType().value() : 0;
            params.mCupidClickThroughUrl = mAdData.getClickThroughUrl();
            if (mAdData.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                params.mApkDownloadUrl = mAdData.getClickThroughUrl();
            }
            params.mCupidType = 4110;
            params.mCupidTunnel = mAdData.getTunnel();
            params.mGamaCenterAdType = "ad_pasue";
            params.mQiXiuAdType = "xiu_ad_subscript";
            params.mVideoAlbumId = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
            params.mVideoTvId = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
            params.mAppIcon = mAdData.getCreativeObject().getAppIcon();
            params.mAppName = mAdData.getCreativeObject().getAppName();
            params.mIsShowHalf = mAdData.getCreativeObject().isShowHalf();
            params.mQipuId = mAdData.getClickThroughUrl();
            params.mDeeplink = mAdData.getCreativeObject().getDeeplink();
            params.mOrderItemType = mAdData.getOrderItemType();

            return params;
        }

        return null;
    }

    private void notifyWholeAdStartOrEnd(boolean show) {
        if (show) {
            ArrayMap<String, Object> adInfo = new ArrayMap<>();
            // Start notices carry the position code from calcuteAdPosition under
            // "wholeAdPosition"; end notices carry no data.
            adInfo.put("wholeAdPosition", calcuteAdPosition());
            CupidAdStateUtils.setPlayerCupidAdStateAndData(mAdInvoker, 32,
                    101, adInfo);
        } else {
            CupidAdStateUtils.setPlayerCupidAdState(mAdInvoker, 32,
                    102);
        }
    }

    /**
     * The whole corner ad places itself on the player's landscape and portrait sizes (CupidAdUtils)
     * and its picture-in-picture size; it has no cooperate extras, container size, config, event or
     * one-argument pip switch of its own.
     */
    @Override
    public void handleCooperate(Bundle extras) {
    }

    @Override
    public void updateAdContainerSize(int width, int height) {
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig config) {
    }

    @Override
    public void postEvent(int code, int action, Bundle extras) {
    }

    @Override
    public void switchToPip(boolean pip) {
    }

}
