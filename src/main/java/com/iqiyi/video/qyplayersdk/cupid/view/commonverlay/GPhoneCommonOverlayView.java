/*
 * Shows one overlay ad creative, either an image or a muted video, over the player, sizes and
 * positions it from the creative's scale fields, counts down its display time and reports each
 * stage to CupidDeliver. The constructor loads the creative at once. Images go through the image
 * loader callback into showCommonOverlayAd and setNormalPhotoSize; videos go through
 * initAdVideoPlayer, the player listener's onPrepared, showAdViewPlayer and
 * updateAdVideoPlayerSize. The once-per-second mAdCountTimeRunnable, together with mAdDuration and
 * mIsAdShowing, is the shared state that the pause, resume and webview hooks stop and restart.
 * destroyCommonOverlayAd ends it all by nulling the ad references, so an instance shows one ad
 * only.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.commonverlay;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.cupid.IQYAdContract;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CommonOverlay;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.AdDataUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.StorageUtils;
import com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player.QYAdPlayer;
import com.iqiyi.video.qyplayersdk.cupid.view.commonverlay.player.QYAdPlayerListener;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.IAdInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.image.ImageLoaderListener;
import org.teldetix.video.image.PlayerImageInfo;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.mode.PlayerGlobalStatus;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;

/**
 * Common overlay ad view, showing an image or a video creative.
 */

public class GPhoneCommonOverlayView {
    private final static String TAG = "PLAY_SDK_AD";
    private IAdInvoker mAdInvoker;
    private IScheduledAsyncTask mScheduledAsyncTask;
    private ICommonOverlayEventListener mEventListener;
    private View mControllerView;
    private View mCommonOverlayContainer;
    private RelativeLayout mAdVideoLayout;
    private RelativeLayout mCommonOverlayLayout;
    private ImageView mLeftTopCloseBtn;
    private PlayerDraweView mLeftTopImageView;
    private ImageView mLeftTopAdTextView;
    private QYAdPlayer mQYAdPlayer;
    private IQYAdContract.IQYAdPresenter mAdPresenter;

    private boolean mIsLand;
    private boolean mIsVR;
    private boolean mIsAdShowing;

    /**
     * The ad wrapper and its creative, set in the constructor and nulled by
     * destroyCommonOverlayAd; most methods check these for null first so that they do nothing
     * after teardown.
     */
    private CupidAD<CommonOverlay> mCupidCommonOverlayAd;
    private CommonOverlay mCommonOverlayAd;
    /**
     * Ad duration
     */
    private int mAdDuration = 0;

    // The width of the current picture
    private int mCurrentImageWidth;
    // The height of the current picture
    private int mCurrentImageHeight;

    // Record coordinate location
    private int selfLeft = 0;
    /**
     * Screen rectangle of the image creative, written by setNormalPhotoSize and read by
     * overlapWithCommonOverlayAd.
     */
    private int selfTop = 0;
    private int selfRight = 0;
    private int selfBottom = 0;

    /**
     * Reposts itself every 1000 ms and decrements mAdDuration until it is no longer above 1, then
     * destroys the ad. Example: a 5000 ms duration gives 5, the runs take it to 4, 3, 2 and 1, and
     * the fifth run destroys, so the ad lasts about five seconds. A duration under 2000 ms gives 0
     * or 1, and the first run destroys after one second.
     */
    private Runnable mAdCountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdDuration > 1) {
                mAdDuration--;
                mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            } else {
                destroyCommonOverlayAd();
            }
        }
    };
    /**
     * Image loader callback for image creatives. It reports success or an HTTP failure for the
     * creative URL, and on success it shows and sizes the image using the decoded bitmap's
     * dimensions.
     */
    private final ImageLoaderListener imageResultListener = new ImageLoaderListener() {

        @Override
        public void onSuccess(final PlayerImageInfo info) {
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                DebugLog.log(TAG, " ; GPhoneCommonOverlayView", "loading imageUrl finish, url = ", mCommonOverlayAd.getCreativeUrl());
                // Success is reported first and then the ad start event, both for the same ad id.
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1,
                        mCommonOverlayAd.getCreativeUrl());
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_START);
            }
            // Posts to the main looper so that the view changes run on the UI thread whichever
            // thread the loader calls back on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    alignAdFlagAndCloseBtn();
                    showCommonOverlayAd(info.getWidth(), info.getHeight());
                }
            });

        }

        @Override
        public void onFail(int errorCode) {
            // Nothing is reported if the ad was destroyed before the load finished.
            if (mCupidCommonOverlayAd == null || mCommonOverlayAd == null) {
                return;
            }
            DebugLog.log(TAG, " ; GPhoneCommonOverlayView", "loading imageUrl failure, url = ", mCommonOverlayAd.getCreativeUrl());
            CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                    mCommonOverlayAd.getCreativeUrl());
        }
    };

    /**
     * Keeps the collaborators and the creative, then calls initCommonOverlayAd straight away, so
     * the creative starts loading as soon as the object exists. The parent view must contain the
     * overlay layout ids looked up there, because the casts and listener calls assume they are
     * present.
     */
    public GPhoneCommonOverlayView(@NonNull View parent,
                                   @NonNull IAdInvoker adInvoker,
                                   @NonNull IScheduledAsyncTask scheduledAsyncTask,
                                   boolean isLandscape,
                                   @NonNull CupidAD<CommonOverlay> cupidCommonOverlayAd,
                                   boolean isVR,
                                   ICommonOverlayEventListener eventListener,
                                   IQYAdContract.IQYAdPresenter adPresenter) {
        this.mControllerView = parent;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        this.mIsLand = isLandscape;
        this.mIsVR = isVR;
        this.mCupidCommonOverlayAd = cupidCommonOverlayAd;
        this.mCommonOverlayAd = this.mCupidCommonOverlayAd.getCreativeObject();
        this.mEventListener = eventListener;
        this.mAdPresenter = adPresenter;
        initCommonOverlayAd();
    }

    /**
     * Looks up the overlay views inside the controller view, applies the landscape margins, wires
     * the close button and starts loading the creative.
     */
    private void initCommonOverlayAd() {
        mCommonOverlayContainer = mControllerView;
        mCommonOverlayLayout = (RelativeLayout) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay);
        mLeftTopImageView = (PlayerDraweView) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay_image_view);
        mLeftTopAdTextView = (ImageView) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay_text);
        mLeftTopCloseBtn = (ImageView) mCommonOverlayContainer.findViewById(R.id.left_top_common_overlay_close_btn);
        mAdVideoLayout = (RelativeLayout) mCommonOverlayContainer.findViewById(R.id.ad_video_layout);
        setAdFlagAndCloseBtn();
        mLeftTopCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "click close common overlay AD");
                // Closing goes through the same teardown as the countdown running out.
                destroyCommonOverlayAd();
                if (mCommonOverlayAd != null) {
                    CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
                    DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "Common Overlay AD 展示投递时间点 : ", mAdDuration,
                            " Common Overlay AD 广告id : ", mCupidCommonOverlayAd.getAdId());
                }
            }
        });
        setLeftTopAdView();
    }

    /**
     * Chooses where the creative comes from and which path shows it. If the ad is marked as cached
     * (getCacheCreative() == 1), the remote URL is swapped for a file URI under the player's
     * external files directory. For example, a URL whose last segment is "x.mp4" becomes a file
     * URI that ends with that directory and "x.mp4". The loading event is reported with whichever
     * URL will actually be used.
     */
    private void setLeftTopAdView() {
        if (mCupidCommonOverlayAd == null) {
            return;
        }
        boolean hasCache = false;
        String url = mCommonOverlayAd.getCreativeUrl();
        // An empty creative URL leaves the overlay hidden and reports nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mCupidCommonOverlayAd.getCacheCreative() == 1) {
            String fileName = StorageUtils.getUriLastSegment(url);
            url = Uri.parse("file://" + StorageUtils.getPlayerExternalFilesDir(PlayerGlobalStatus.playerGlobalContext, "puma/cube_cache/ad_cache") + fileName).toString();
            hasCache = true;
        }
        CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_LOADING, -1, url);

        // Video creatives go to the ad player and everything else goes to the image view.
        if (AdDataUtils.isVideoCommonOverlayAd(mCupidCommonOverlayAd)) {
            initAdVideoPlayer(hasCache, url);
        } else {
            mLeftTopImageView.setImageURI(url, imageResultListener);
        }
    }


    /**
     * QY ad player Listener
     */
    private QYAdPlayerListener mQYAdPlayerListener = new QYAdPlayerListener() {

        // Runs once the video can play. It reports success and the start event, mutes the player
        // again, shows the overlay and sizes it. The click handler is attached only here, so a
        // video that never prepares cannot be clicked.
        @Override
        public void onPrepared() {
            DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "onPrepared..");
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_SUCCESS, -1,
                        mCommonOverlayAd.getCreativeUrl());
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_START);
            }
            if (mQYAdPlayer != null) {
                mQYAdPlayer.setMute(true);
            }
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.VISIBLE);
                showAdViewPlayer();
                alignAdFlagAndCloseBtn();
            }
            if (mAdVideoLayout != null) {
                mAdVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickEvents(mCupidCommonOverlayAd);
                    }
                });
            }
        }

        @Override
        public void onMovieStart() {
            DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "onMovieStart");
            if (mCupidCommonOverlayAd != null) {
                // The start event is reported here as well as in onPrepared.
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_START);
            }

        }

        @Override
        public void onCompletion() {
            // Natural end of the video. It releases the player, empties the video container, hides
            // the overlay and reports completion. The countdown is not cancelled here.
            DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "onCompletion");
            if (mQYAdPlayer != null) {
                mQYAdPlayer.release();
            }
            if (mAdVideoLayout != null) {
                mAdVideoLayout.removeAllViews();
            }
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.GONE);
            }
            if (mCupidCommonOverlayAd != null) {
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }
            mIsAdShowing = false;
        }

        @Override
        public void onError(String errorMsg) {
            // Reports the failure against the original creative URL, releases the player and hides
            // the overlay.
            DebugLog.i(TAG, " ; GPhoneCommonOverlayView", "onError. ", errorMsg);
            if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1,
                        mCommonOverlayAd.getCreativeUrl());
            }
            if (mQYAdPlayer != null) {
                mQYAdPlayer.release();
            }
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.GONE);
            }
            mIsAdShowing = false;
        }
    };

    /**
     * Creates the ad player once and reuses it, re-initialising it on every call. The container is
     * sized before playback starts so that the first frame draws at the final size. Cached
     * creatives play from the local file URI.
     */
    private void initAdVideoPlayer(boolean useLocalCache, String videoUrl) {
        // only create the player in the default audio mode
        if (mCupidCommonOverlayAd == null || mAdInvoker.getCurrentAudioMode() != 0)
            return;
        if (mQYAdPlayer == null) {
            mQYAdPlayer = new QYAdPlayer(PlayerGlobalStatus.playerGlobalContext, mAdVideoLayout, mQYAdPlayerListener);
        }
        mQYAdPlayer.init();
        updateAdVideoPlayerSize();
        if (useLocalCache) {
            mQYAdPlayer.playLocal(videoUrl);
        } else {
            mQYAdPlayer.play(videoUrl);
        }
        // 广告静音播放
        mQYAdPlayer.setMute(true);
    }

    /**
     * For video creatives only, restarts the countdown from the full duration and shows the video
     * container at its computed size. The cancel before the execute keeps two countdown chains
     * from running together when this is called again from changeVideoSize. The final rectangle is
     * then handed to the presenter.
     */
    private void showAdViewPlayer() {
        if (mCupidCommonOverlayAd != null && AdDataUtils.isVideoCommonOverlayAd(mCupidCommonOverlayAd)) {
            if (mScheduledAsyncTask != null) {
                mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
                // Count down the ad duration; the ad is destroyed when it runs out
                mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
                mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            }

            mAdVideoLayout.setVisibility(View.VISIBLE);
            updateAdVideoPlayerSize();
            mIsAdShowing = true;

            /* 与全角标的互斥关系 */
            RelativeLayout.LayoutParams params = updateAdVideoPlayerSize();
            if (params != null) {
                cooperationWithWholeCornerAd(params.leftMargin, params.topMargin,
                        params.leftMargin + params.width, params.topMargin + params.height);
            }
        }
    }

    /**
     * Update the AD player size
     */
    private RelativeLayout.LayoutParams updateAdVideoPlayerSize() {
        // Computes the video container's size and position. The reference area is the landscape
        // screen (halved in each dimension for VR) or, in portrait, the portrait width with a 16:9
        // height. The maximum box is that area times the creative's max width and height scales.
        // The creative's own width and height are used when they are non-zero, otherwise the
        // maximum box, and both are multiplied by the same ratio so the aspect ratio holds.
        if (mCommonOverlayAd == null) {
            return null;
        }

        int portHorizonWidth;
        int portHorizonHeight;

        final int landWidth;
        final int landHeight;

        if (mIsLand) {
            if(mIsVR){
                landWidth = CupidAdUtils.getLandWidth()/2;
            }else{
                landWidth = CupidAdUtils.getLandWidth();
            }

            if(mIsVR){
                landHeight = CupidAdUtils.getLandHeight()/2;
            }else{
                landHeight = CupidAdUtils.getLandHeight();
            }

            portHorizonWidth = (int) (landWidth * mCommonOverlayAd.getMaxWidthScale());
            portHorizonHeight = (int) (landHeight * mCommonOverlayAd.getMaxHeightScale());
        } else {
            landWidth = CupidAdUtils.getPortWidth();
            // Portrait height follows 16:9 from the width. For example, a width of 1080 gives
            // 607.5, truncated to 607.
            landHeight = (int) (landWidth * 9 / 16.0);

            portHorizonWidth = (int) (landWidth * mCommonOverlayAd.getMaxWidthScale());
            portHorizonHeight = (int) (landHeight * mCommonOverlayAd.getMaxHeightScale());
        }

        int w;
        int h;
        if (mCommonOverlayAd.getWidth() != 0) {
            w = mCommonOverlayAd.getWidth();
        } else {
            w = portHorizonWidth;
        }
        if (mCommonOverlayAd.getHeight() != 0) {
            h = mCommonOverlayAd.getHeight();
        } else {
            h = portHorizonHeight;
        }

        double sizeScale = AdsUtilsHelper.calculateImageRatio(w, h, portHorizonWidth, portHorizonHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdVideoLayout.getLayoutParams();
        params.width = (int) (w * sizeScale);
        params.height = (int) (h * sizeScale);

        // The margins put the creative's centre at the x and y scale points of the reference area.
        // For example, with a width of 1080, an xScale of 0.5 and a container 200 wide, the left
        // margin is 540 - 100 = 440.
        params.leftMargin = (int) (landWidth * mCommonOverlayAd.getxScale() - params.width / 2.0);
        params.topMargin = (int) (landHeight * mCommonOverlayAd.getyScale() - params.height / 2.0);

        DebugLog.log(TAG, " ; GPhoneCommonOverlayView", "updateAdVideoPlayerSize. Common Overlay AD  src w = ",w, " , src h = ",h," ; width =  ",params.width," , height = ",params.height, " , left = ",params.leftMargin, " , top = ", params.topMargin);
        mAdVideoLayout.setLayoutParams(params);

        if (mQYAdPlayer != null) {
            // The player is told the new size so that its video surface matches the container.
            mQYAdPlayer.doChangeVideoSize(params.width, params.height, mIsLand);
        }

        return params;
    }

    /**
     * Align the ad tag and the close button to the creative view
     */
    private void alignAdFlagAndCloseBtn() {
        // Anchors the ad badge to the bottom-left and the close button to the top-right of
        // whichever view holds the creative, then shows each of them only if the creative asks for
        // it.
        if (mCupidCommonOverlayAd == null || mCupidCommonOverlayAd.getCreativeObject() == null) {
            return;
        }

        // record anchor
        int anchor = R.id.left_top_common_overlay_image_view;
        if (AdDataUtils.isVideoCommonOverlayAd(mCupidCommonOverlayAd)) {
            anchor = R.id.ad_video_layout;
        }

        // Adjust the alignment of the ad tag
        RelativeLayout.LayoutParams adTextParams = (RelativeLayout.LayoutParams) mLeftTopAdTextView.getLayoutParams();
        adTextParams.addRule(RelativeLayout.ALIGN_LEFT, anchor);
        adTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
        mLeftTopAdTextView.setLayoutParams(adTextParams);
        // Adjust close button position
        RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) mLeftTopCloseBtn.getLayoutParams();
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, anchor);
        closeBtnParams.addRule(RelativeLayout.ALIGN_TOP, anchor);
        mLeftTopCloseBtn.setLayoutParams(closeBtnParams);

        if (!mCupidCommonOverlayAd.getCreativeObject().isCloseable()) {
            mLeftTopCloseBtn.setVisibility(View.GONE);
        } else {
            mLeftTopCloseBtn.setVisibility(View.VISIBLE);
        }
        if (!mCupidCommonOverlayAd.getCreativeObject().isNeedAdBadge()) {
            mLeftTopAdTextView.setVisibility(View.GONE);
        } else {
            mLeftTopAdTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Set the position of the AD tag and the close button in landscape mode
     */
    private void setAdFlagAndCloseBtn() {
        // The max width scale reaches 1.0 only when the creative may span the full width. In
        // landscape that case pulls the badge 5 dp in from the left and bottom and the close
        // button 5 dp in from the right.
        boolean isLandscape = (mCommonOverlayAd != null && mCommonOverlayAd.getMaxWidthScale() >= 1.0);
        if (mIsLand && isLandscape) {
            RelativeLayout.LayoutParams adTextParams = (RelativeLayout.LayoutParams) mLeftTopAdTextView.getLayoutParams();
            adTextParams.setMargins(UIUtils.dip2px(5.0F), adTextParams.topMargin, adTextParams.rightMargin, UIUtils.dip2px(5.0F));
            mLeftTopAdTextView.setLayoutParams(adTextParams);
            // Adjust close button position
            RelativeLayout.LayoutParams closeBtnParams = (RelativeLayout.LayoutParams) mLeftTopCloseBtn.getLayoutParams();
            closeBtnParams.setMargins(closeBtnParams.leftMargin, closeBtnParams.topMargin, UIUtils.dip2px(5.0F), closeBtnParams.bottomMargin);
            mLeftTopCloseBtn.setLayoutParams(closeBtnParams);
        }
    }

    /**
     * show CommonOverlayAd image
     */
    private void showCommonOverlayAd(int imageWidth, int imageHeight) {
        // The image is shown only in audio mode 0 and only while the ad and the scheduler exist;
        // otherwise it stays hidden and no countdown starts.
        if (mCupidCommonOverlayAd != null && mScheduledAsyncTask != null && mAdInvoker.getCurrentAudioMode() == 0) {
            mAdDuration = mCupidCommonOverlayAd.getDuration() / 1000;
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            this.mCurrentImageWidth = imageWidth;
            this.mCurrentImageHeight = imageHeight;
            mIsAdShowing = true;

            mCommonOverlayLayout.setVisibility(View.VISIBLE);
            mLeftTopImageView.setVisibility(View.VISIBLE);
            // When the advertising strategy returns 2, the image gets no click listener.
            // handleClickEvents applies the same check.
            if (2 == PlayerStrategy.getInstance().getAdvertisingStrategy()) {
                mLeftTopImageView.setOnClickListener(null);
            } else {
                mLeftTopImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClickEvents(mCupidCommonOverlayAd);
                    }
                });
            }
            setNormalPhotoSize(mLeftTopImageView, imageWidth, imageHeight);
        }
    }

    /**
     * 与全角标的互斥关系
     */
    private void cooperationWithWholeCornerAd(int selfLeft, int selfTop, int selfRight, int selfBottom) {
        // Passes the creative's rectangle to the presenter with code 21 so that it can decide
        // whether the whole-corner ad may show. The all-zero call from destroyCommonOverlayAd
        // clears the rectangle.
        if (null != mAdPresenter) {
            mAdPresenter.showOrHidenWholeCornerAdView(21, selfLeft, selfTop, selfRight, selfBottom);
        }
    }

    /**
     * Set the size of the normal picture
     */
    private void setNormalPhotoSize(View view, int imageWidth, int imageHeight) {
        // Lays out the image creative in the same way as updateAdVideoPlayerSize. The differences
        // are that a missing creative width or height falls back to the decoded image size instead
        // of the maximum box, and that the result is also stored in the self rectangle for overlap
        // checks.
        if (mCupidCommonOverlayAd == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        final int landWith;
        final int landHeight;
        int portHorizonWidth;
        int portHorizonHeight;

        DebugLog.log(TAG, " ; GPhoneCommonOverlayView", "Common Overlay AD setNormalPhotoSize: mIsLand ? ", mIsLand, ", mCommonOverlayAd: ", mCommonOverlayAd);
        if (mIsLand) {
            if(mIsVR){
                landWith = CupidAdUtils.getLandWidth()/2;
            }else{
                landWith = CupidAdUtils.getLandWidth();
            }

            if(mIsVR){
                landHeight = CupidAdUtils.getLandHeight()/2;
            }else{
                landHeight = CupidAdUtils.getLandHeight();
            }
            portHorizonWidth = (int) (landWith * mCommonOverlayAd.getMaxWidthScale());
            portHorizonHeight = (int) (landHeight * mCommonOverlayAd.getMaxHeightScale());
        } else {
            landWith = CupidAdUtils.getPortWidth();
            landHeight = (int) (landWith * 9 / 16.0);
            portHorizonWidth = (int) (landWith * mCommonOverlayAd.getMaxWidthScale());
            portHorizonHeight = (int) (landHeight * mCommonOverlayAd.getMaxHeightScale());
        }

        int w;
        int h;
        // A non-zero size from the ad data takes priority over the bitmap's real size; the ratio
        // then scales it to fit the maximum box.
        if (mCommonOverlayAd.getWidth() != 0) {
            w = mCommonOverlayAd.getWidth();
        } else {
            w = imageWidth;
        }
        if (mCommonOverlayAd.getHeight() != 0) {
            h = mCommonOverlayAd.getHeight();
        } else {
            h = imageHeight;
        }

        double scale = AdsUtilsHelper.calculateImageRatio(w, h, portHorizonWidth, portHorizonHeight);

        params.width = (int) (w * scale);
        params.height = (int) (h * scale);

        params.leftMargin = (int) (landWith * mCommonOverlayAd.getxScale() - params.width / 2.0);
        params.topMargin = (int) (landHeight * mCommonOverlayAd.getyScale() - params.height / 2.0);
        DebugLog.log(TAG, " ; GPhoneCommonOverlayView","setNormalPhotoSize： Common Overlay AD  src w = ",imageWidth,
                " , src h = ",imageHeight," ; width =  ",params.width," , height = ",params.height,
                " , left = ",params.leftMargin, " , top = ", params.topMargin);

        /* 与全角标的互斥关系 */
        cooperationWithWholeCornerAd(params.leftMargin, params.topMargin,
                params.leftMargin + params.width, params.topMargin + params.height);

        if (!mCommonOverlayAd.isCloseable()) {
            mLeftTopCloseBtn.setVisibility(View.GONE);
        } else {
            mLeftTopCloseBtn.setVisibility(View.VISIBLE);
        }
        if (!mCommonOverlayAd.isNeedAdBadge()) {
            mLeftTopAdTextView.setVisibility(View.GONE);
        } else {
            mLeftTopAdTextView.setVisibility(View.VISIBLE);
        }

        mCommonOverlayLayout.setVisibility(View.VISIBLE);
        mLeftTopImageView.setVisibility(View.VISIBLE);
        // The layout params are applied only after the visibility changes, and requestLayout
        // forces them to take effect straight away.
        view.setLayoutParams(params);
        view.requestLayout();

        // Record coordinate information
        selfLeft = params.leftMargin;
        selfRight = params.leftMargin + params.width;
        selfTop = params.topMargin;
        selfBottom = params.topMargin + params.height;
    }

    /**
     * Release AD resources, hide AD playback panel
     */
    public void destroyCommonOverlayAd() {
        if (mQYAdPlayer != null) {
            mQYAdPlayer.release();
        }
        if (mScheduledAsyncTask != null) {
            // Stop the ad countdown
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);

        }
        if (mCupidCommonOverlayAd != null && mCommonOverlayAd != null) {
            if (!mCommonOverlayAd.isFinish()) {
                mCommonOverlayAd.setFinish(true);
                CupidDeliver.deliverAd(mCupidCommonOverlayAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
            }

            DebugLog.log(TAG, " ; GPhoneCommonOverlayView", " Common Overlay AD pingback  : Common Overlay AD time : ", " Common Overlay AD id :", mCupidCommonOverlayAd.getAdId());
            // The views are torn down while the ad references still exist; they are nulled just
            // below.
            onUIDestroy();
        }

        mIsAdShowing = false;

        // The owner is told about the teardown before the presenter's rectangle is cleared.
        if (mEventListener != null) {
            mEventListener.onCommonOverlayViewDestroy();
        }
        mAdInvoker = null;
        mCupidCommonOverlayAd = null;
        mCommonOverlayAd = null;

        /* 清除全角标的互斥数据 */
        cooperationWithWholeCornerAd(0, 0, 0, 0);
    }

    /**
     * Hides the overlay pieces, detaches the container from its parent and drops the view
     * references. Null checks elsewhere then skip those views, and the player gets its own UI
     * teardown last.
     */
    private void onUIDestroy() {
        if (mAdVideoLayout != null) {
            mAdVideoLayout.removeAllViews();
            mAdVideoLayout.setVisibility(View.GONE);
        }
        if (mCommonOverlayLayout != null) {
            mCommonOverlayLayout.setVisibility(View.GONE);
            mLeftTopAdTextView.setVisibility(View.GONE);
            mLeftTopCloseBtn.setVisibility(View.GONE);
        }

        if (mCommonOverlayContainer != null) {
            ViewParent parent = mCommonOverlayContainer.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mCommonOverlayContainer);
            }
        }

        mControllerView = null;
        mCommonOverlayLayout = null;

        if (mQYAdPlayer != null) {
            mQYAdPlayer.onUIDestroy();
        }
    }

    public void onActivityResume() {
        // Resumes whenever the ad is showing. mScheduledAsyncTask is not null-checked here.
        if (mIsAdShowing) {
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityResume();
        }
    }

    /**
     * Stops the countdown and hides the overlay while the app is in the background. mAdDuration is
     * kept, so a resume continues from the remaining seconds.
     */
    public void onActivityPause() {
        if (mIsAdShowing && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.GONE);
            }
        }
        if (mQYAdPlayer != null) {
            mQYAdPlayer.onActivityPause();
        }
    }

    public void onAdWebviewOpen() {
        // Pauses only when more than a second remains. Clearing mIsAdShowing makes a later
        // onActivityResume leave the countdown alone until onAdWebviewClosed restarts it.
        if (mIsAdShowing && mAdDuration > 1 && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.cancelInMainThread(mAdCountTimeRunnable);
            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.GONE);
            }
            mIsAdShowing = false;
        }
        if (mQYAdPlayer != null) {
            mQYAdPlayer.pause();
        }

    }

    public void onAdWebviewClosed() {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, " ; GPhoneCommonOverlayView", " , onAdWebviewClosed. mAdDuration: ", mAdDuration, "");
        }
        // Resumes whenever more than a second remains, showing the container again, restarting the
        // countdown and setting mIsAdShowing back to true.
        if (mAdDuration > 1) {
            mScheduledAsyncTask.executeInMainThread(mAdCountTimeRunnable, 1000);

            if (mCommonOverlayContainer != null) {
                mCommonOverlayContainer.setVisibility(View.VISIBLE);
            }

            if (mCommonOverlayLayout != null) {
                mCommonOverlayLayout.setVisibility(View.VISIBLE);
            }
            if (mQYAdPlayer != null) {
                mQYAdPlayer.start();
            }
            mIsAdShowing = true;
        }
    }

    /**
     * Click Common Overlay Ad
     */
    private void handleClickEvents(final CupidAD<CommonOverlay> ad) {
        // With no network the click is ignored and no click event is reported.
        if (NetworkStatus.OFF == NetWorkTypeUtils.getNetworkStatus(PlayerGlobalStatus.playerGlobalContext))
            return;
        // A click counts only if the ad has a creative, has a click-through URL or the VIP click
        // type, and the advertising strategy is not 2.
        if (ad != null && ad.getCreativeObject() != null &&
                (!TextUtils.isEmpty(ad.getClickThroughUrl()) || ad.getAdClickType() == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP) &&
                PlayerStrategy.getInstance().getAdvertisingStrategy() != 2) {
            DebugLog.log(TAG, " ; GPhoneCommonOverlayView", "Common Overlay clicked. ", ad, "");
            // Deliver the click pingback before handling the click
            CupidDeliver.deliverAd(ad.getAdId(), AdEvent.AD_EVENT_CLICK);

            // In landscape, an ad that wants its webview there is passed to the owner's listener.
            // Every other case goes through the shared click handler with params built from the ad
            // and the current player info.
            if (mIsLand && AdDataUtils.needShowAdWebviewInLand(mCupidCommonOverlayAd)) {
                mEventListener.onWebviewAdClicked(mCupidCommonOverlayAd);
            } else {
                PlayerCupidAdParams playerCupidAdParams = AdDataUtils.converOverlayAdToCupidAdParams(mCupidCommonOverlayAd, mAdInvoker.getPlayerInfo());
                if (AdDataUtils.needShowAdWebviewInLand(mCupidCommonOverlayAd)) {
                    // Outside landscape, the same ads get the query parameter iqiyi_showclose=0
                    // added to their click-through URL.
                    playerCupidAdParams.mCupidClickThroughUrl = AdDataUtils.attachParamInUrl(playerCupidAdParams.mCupidClickThroughUrl, "iqiyi_showclose", "0");
                }
                boolean clickHandled = CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, playerCupidAdParams);
                if (!clickHandled) {
                    // Click not handled: show the half-screen page if requested
                    if (mAdInvoker != null && playerCupidAdParams != null && playerCupidAdParams.mIsShowHalf) {
                        mAdInvoker.adUIEvent(7, playerCupidAdParams);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 once the ad has been destroyed.
     */
    public int getAdCategory() {
        if (mCupidCommonOverlayAd != null) {
            return mCupidCommonOverlayAd.getAdCategory();
        }
        return -1;
    }

    /**
     * Change video size
     */
    public void changeVideoSize(boolean isVR, boolean isLand) {
        // Ignored until a show has set a countdown of at least one second, so an orientation or VR
        // change before then does nothing.
        if (mAdDuration < 1) {
            return;
        }
        this.mIsVR = isVR;
        this.mIsLand = isLand;
        if (mLeftTopImageView != null) {
            // The image layout check depends on mLeftTopImageView, but inside it video creatives
            // are re-shown (which also restarts the countdown from the full duration), while
            // images are laid out again from the stored bitmap size.
            if (AdDataUtils.isVideoCommonOverlayAd(mCupidCommonOverlayAd)) {
                if (mCommonOverlayLayout != null) {
                    mCommonOverlayLayout.setVisibility(View.VISIBLE);
                }
                showAdViewPlayer();
                if (mQYAdPlayer != null) {
                    mQYAdPlayer.start();
                }
            } else {
                setNormalPhotoSize(mLeftTopImageView, mCurrentImageWidth, mCurrentImageHeight);
            }
        }
        // The anchors are applied again and then the landscape margins, using the updated mIsLand.
        alignAdFlagAndCloseBtn();
        setAdFlagAndCloseBtn();
    }

    public boolean isAdShowing() {
        return mIsAdShowing;

    }

    /**
     * Whether the given rectangle overlaps the ad while it is showing.
     */
    public boolean overlapWithCommonOverlayAd(int paramInt, int x, int y, int right, int bottom) {
        // Inclusive rectangle intersection against the image rectangle recorded by
        // setNormalPhotoSize, so shared edges count. For example, a rectangle whose right edge is
        // 100 overlaps an ad whose left edge is 100.
        boolean overlap = selfLeft <= right && selfTop <= bottom && selfRight >= x && selfBottom >= y;
        return overlap && mIsAdShowing;
    }
}
