/*
 * Shows one chapter ad and reports what the user sees and does to the ads SDK client. bindData
 * parses the server payload and registers it with the SDK to get a result id and a CupidAd. It
 * then either collapses the view to a one-pixel placeholder or shows a title, tag, button and
 * either a cover image or a muted video player. The host feeds scroll positions into
 * onScrollChanged, which computes the visible fraction, sends one-time tracking events and plays
 * or pauses video. Clicks pass through an optional ChapterAdCallback that may intercept them, and
 * lifecycle callbacks registered in attach are forwarded to the player.
 */
package com.iqiyi.acg.adcomponent.commercial.chapterad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.adcomponent.commercial.AdServerData;
import com.iqiyi.acg.adcomponent.commercial.CommercialAdUtils;
import com.iqiyi.acg.componentmodel.ad.ChapterAdContract;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodel.ad.AdSdkManager;
import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.router.ad.video.AdVideoPlayer;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.constants.AdCard;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;

public class ChapterAdView extends BaseChapterAdView implements Application.ActivityLifecycleCallbacks, View.OnClickListener {
    private View rootView;
    private SimpleDraweeView coverImage;
    private View titleContainer;
    private TextView titleView;
    private TextView tagView;
    private View closeButton;
    private TextView downloadButton;
    private FrameLayout videoContainer;
    private View placeholderView;

    private AdServerData adServerData;
    private AdVideoPlayer videoPlayer;
    private AdServerData.Ad ad;
    private AdServerData.CreativeObject creativeObject;

    private int currentHeight;
    private int expandedHeight;
    private int collapsedHeight;

    private FragmentActivity activity;
    private volatile int videoState = -1;//-1:initial,1:播放中,2.暂停,4.已关闭
    /**
     * Fraction of currentHeight on screen, from 0 to 1, recomputed on every scroll update.
     */
    private volatile float displayRatio = 0;

    private CupidAd cupidAd;
    /**
     * Visible fraction needed before the display event is sent; it comes from the CupidAd, or is
     * 0.5 when bindData fails.
     */
    private double displayProportion;
    /**
     * These two flags make impression and display go out at most once each until resetState clears
     * them.
     */
    private volatile boolean impressionSent = false;
    private volatile boolean displaySent = false;
    /**
     * SDK handle for the registered payload, passed to every presenter action; it is 0 after a
     * failed bind.
     */
    private int resultId;

    private ChapterAdContract.ChapterAdCallback adCallback;

    public ChapterAdView(@NonNull Context context) {
        this(context, null);
    }

    public ChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Example with a 1080 px screen at density 3: (1080 - 96) / 2 + 216 = 708 px. The
        // one-pixel collapsed height keeps currentHeight nonzero, so the ratio divisions in
        // onScrollChanged never divide by zero.
        expandedHeight = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(context, 32.0F)) / 2 + DensityUtil.dip2px(context, 72.0F);
        collapsedHeight = 1;
    }

    @Override
    public AdPresenter getPresenter() {
        // Each call builds a fresh AdPresenter, separate from the presenter field that the base
        // constructor wired to this view.
        return new AdPresenter(context);
    }

    @Override
    protected void initViews() {
        // Called from the base constructor, before this class's field initializers run. The view
        // fields have no initializers, so these assignments survive; giving one an initializer
        // would null it again.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_chapter_ad, this);
        coverImage = rootView.findViewById(R.id.ad_cover_img);
        coverImage.setOnClickListener(this);
        titleContainer = rootView.findViewById(R.id.ad_title_container);
        titleView = rootView.findViewById(R.id.ad_title);
        titleView.setOnClickListener(this);
        tagView = rootView.findViewById(R.id.ad_tag);
        tagView.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.ad_close);
        closeButton.setOnClickListener(this);
        downloadButton = rootView.findViewById(R.id.ad_download_btn);
        downloadButton.setOnClickListener(this);
        videoContainer = rootView.findViewById(R.id.ad_video_container);
        placeholderView = rootView.findViewById(R.id.empty_placeholder);
    }

    @Override
    public boolean attach(ViewGroup parent, int index) {
        // Casting assumes the parent's context is a FragmentActivity. The return value tells the
        // caller whether ad data is already bound.
        parent.addView(this, index);
        activity = (FragmentActivity) parent.getContext();
        activity.getApplication().registerActivityLifecycleCallbacks(this);

        return adServerData != null;
    }

    @Override
    public void detach(ViewGroup parent) {
        // Unregisters before dropping the activity reference so the application stops calling this
        // view. Bound ad data is kept, but the player and callback are cleared.
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }

        parent.removeView(this);
        if (presenter != null) {
            presenter.release();
        }

        videoPlayer = null;
        adCallback = null;
    }

    @Override
    public void setVisibility(int visibility) {
        // Without bound data, any request to show becomes GONE. For example, VISIBLE with
        // adServerData null results in GONE.
        if (visibility == View.GONE || adServerData != null) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnChapterADCallback(ChapterAdContract.ChapterAdCallback ADCallback) {
        adCallback = ADCallback;
    }

    @Override
    protected void resetState() {
        impressionSent = false;
        displaySent = false;
        if(videoPlayer != null && videoState == 1){
            videoPlayer.pause();
            videoState = 2;
        } else {
            videoState = -1;
        }
    }

    @Override
    public void onScrollChanged(int relativeTop, int offset) {
        // Nothing is tracked before a successful bind or after the user closed the ad.
        if (cupidAd == null || videoState == 4) {
            return;
        }
        if (cupidAd.isEmptyAd()) {
            // An empty ad has no creative. Only one card-show event is sent, once offset is
            // nonnegative and relativeTop has reached it; returning here skips the ratio and video
            // logic.
            if (offset >= 0 && relativeTop >= offset && !impressionSent) {
                impressionSent = true;
                AdSdkManager.INSTANCE.getAdsClient().onAdCardShowWithProperties(resultId, AdCard.AD_CARD_MOBILE_FLOW, new HashMap<String, Object>() {{
                    put(EventProperty.EVENT_PROP_KEY_AD_ZONE_ID.value(), cupidAd.getAdZoneId());
                    put(EventProperty.EVENT_PROP_KEY_TIME_SLICE.value(), cupidAd.getTimeSlice());
                }});
            }
            return;
        }

        // Example with currentHeight 708: offset 200 and relativeTop 554 give (554 - 200) / 708 =
        // 0.5. A negative offset of -177 gives (-177 + 708) / 708 = 0.75.
        if (offset >= 0) {
            //刚出现在屏幕底部
            if (offset >= relativeTop) {
                displayRatio = 0f;
            } else if (offset + currentHeight <= relativeTop) {
                displayRatio = 1f;
            } else {
                displayRatio = (relativeTop - offset) * 1.0f / currentHeight;
            }
        } else {
            //处于屏幕顶部并向上滑动
            if (-offset >= currentHeight) {
                displayRatio = 0f;
            } else {
                displayRatio = (offset + currentHeight) * 1.0f / currentHeight;
            }
        }

        // The impression is sent on the first visible pixel. The display event is sent once the
        // ratio reaches displayProportion, and carries the ratio at that moment.
        if (displayRatio > 0 && !impressionSent) {
            impressionSent = true;
            AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_IMPRESSION, null);
        }
        if (displayRatio >= displayProportion && !displaySent) {
            displaySent = true;
            AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_DISPLAY, new HashMap<String, Object>() {{
                put(EventProperty.KEY_DISPLAY_PROPORTION.value(), displayRatio);
            }});
        }

        // Video follows a fixed 0.5 threshold, independent of displayProportion. From paused (2)
        // it resumes, from initial (-1) it starts, and below the threshold a playing video is
        // paused.
        if (ad != null && ("native_video".equalsIgnoreCase(ad.templateType) || "roll".equalsIgnoreCase(ad.templateType)) && videoPlayer != null) {
            if (displayRatio >= 0.5f) {
                if (videoState == 2)
                    {videoPlayer.resume();}
                else if (videoState != 1)
                    {videoPlayer.play();}

                videoState = 1;
            } else if (videoState == 1) {
                videoPlayer.pause();
                videoState = 2;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cover, title and tag share one path. If the callback intercepts, it gets neither
        // onAdClick nor the SDK event or landing page. The cover reports the graphic click area
        // and the other two report the button area.
        if (id == R.id.ad_cover_img || id == R.id.ad_title || id == R.id.ad_tag) {
            boolean callCompoent = true;
            if (adCallback != null) {
                callCompoent = !adCallback.interceptAdClick();
                if (callCompoent) {
                    adCallback.onAdClick();
                }
            }

            if (callCompoent && creativeObject != null && ad != null) {
                AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(),
                        AdEvent.AD_EVENT_CLICK,
                        new HashMap<String, Object>() {{
                            put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(),
                                    id == R.id.ad_cover_img ? ClickArea.AD_CLICK_AREA_GRAPHIC : ClickArea.AD_CLICK_AREA_BUTTON);
                        }});

                if (presenter != null) {
                    // When clickThroughType is "11" the creative's detail page is opened;
                    // otherwise ad.clickThroughUrl is opened.
                    presenter.openLandingPage(resultId,
                            "11".equalsIgnoreCase(ad.clickThroughType) ? creativeObject.detailPage : ad.clickThroughUrl);
                }
            }
        } else if (id == R.id.ad_close) {
            // An intercepted close does nothing more. Otherwise the view must be attached
            // (activity set) and bound (cupidAd set), and the close event is sent right away.
            boolean callCompoent = true;
            if (adCallback != null){
                callCompoent = !adCallback.interceptClose();
            }

            if (callCompoent && activity != null && cupidAd != null) {
                AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLOSE, null);
                // With feedback options, the pause, closed state, onAdClose and the
                // negative-feedback click event all happen inside onDislike, that is, only after
                // the user picks an entry in the dialog anchored at the close button.
                if (hasNfcChild()) {
                    //有负反馈
                    CommercialAdUtils.showDislikeDialog(activity.getSupportFragmentManager(), adServerData.nfc,
                            CommercialAdUtils.getViewPosition(closeButton),
                            new CommercialAdUtils.DislikeCallback() {
                                @Override
                                public void onDislike(boolean dislike, int index, String dislikeName, long dislikeId) {
                                    //视频暂停
                                    if (videoPlayer != null) {
                                        videoPlayer.pause();
                                        videoState = 4;
                                    }
                                    if (adCallback != null)
                                        {adCallback.onAdClose();}

                                    AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {{
                                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(),
                                                ClickArea.AD_CLICK_AREA_NEGATIVE);
                                        put(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID.value(), dislikeId);
                                        put(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS.value(), dislikeName);
                                    }});
                                }
                            });
                } else {
                    //若有广告正在播放，暂停
                    if (videoPlayer != null) {
                        videoPlayer.pause();
                        // State 4 makes onScrollChanged return early until resetState runs.
                        videoState = 4;
                    }
                    if (adCallback != null)
                        {adCallback.onAdClose();}
                }
            }
        } else if (id == R.id.ad_download_btn) {
            // Same intercept pattern as the cover click. The SDK button-area click event is sent
            // even when ad or creativeObject is missing; only the presenter action depends on
            // them.
            boolean callCompoent = true;
            if (adCallback != null) {
                callCompoent = !adCallback.interceptDownloadClick();
                if(callCompoent){
                    adCallback.onDownloadClick();
                }
            }

            if (callCompoent) {
                AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK,
                        new HashMap<String, Object>() {{
                            put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_BUTTON);
                        }});
                if (creativeObject != null && ad != null) {
                    // The presenter action is chosen by clickThroughType: "4" or "11" starts an
                    // app download, "14" opens a direct link, "15" opens app details, and anything
                    // else opens the landing page.
                    if ("4".equalsIgnoreCase(ad.clickThroughType) || "11".equalsIgnoreCase(ad.clickThroughType)) {
                        if (presenter != null) {
                            presenter.downloadApp(resultId, creativeObject.appName, creativeObject.apkName, creativeObject.appIcon, ad.clickThroughUrl);
                        }
                    } else if ("14".equalsIgnoreCase(ad.clickThroughType)) {
                        if (presenter != null) {
                            presenter.openDirectLink(resultId, ad.clickThroughUrl);
                        }
                    } else if ("15".equalsIgnoreCase(ad.clickThroughType)) {
                        if (presenter != null) {
                            presenter.openAppDetail(resultId, creativeObject.appName, creativeObject.apkName, creativeObject.detailPage, ad.clickThroughUrl);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.openLandingPage(resultId, ad.clickThroughUrl);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean hasValidAd() {
        // True only after a bind that produced a non-empty ad with its creative.
        return adServerData != null && ad != null && creativeObject != null;
    }

    @Override
    public void bindData(Object data) {
        String coverUrl = "";

        // Any failure, including an empty CupidAd list from get(0), lands in the catch. That
        // clears the data and sets the display threshold to 0.5.
        try {
            // The payload is serialized to JSON once for parsing into AdServerData and again for
            // SDK registration, so both see the same content.
            adServerData = JsonUtils.fromJson(JsonUtils.toJsonString(data, true), AdServerData.class);
            resultId = AdSdkManager.INSTANCE.getAdsClient()
                    .onRequestMobileServerSucceededWithAdData(JsonUtils.toJsonString(data, true), "", "AD_PLACEMENT_ID_PLACEHOLDER", false);
            // Written to the static field, which changes the SEI sent by every instance's
            // sendEvent.
            serverSei = adServerData.sei;
            cupidAd = AdSdkManager.INSTANCE.getAdsClient().getCupidAdList(resultId).get(0);
            displayProportion = cupidAd.getDisplayProportion();
        } catch (Throwable t) {
            cupidAd = null;
            adServerData = null;
            resultId = 0;
            displayProportion = 0.5;
            t.printStackTrace();
        }
        // Cleared first so that a failed or empty bind never keeps the previous ad. Only the first
        // ad of the first slot is used, and only for a non-empty CupidAd.
        ad = null;
        creativeObject = null;
        if (cupidAd != null && !cupidAd.isEmptyAd() && adServerData != null &&
                adServerData.adSlots != null &&
                adServerData.adSlots.length != 0 &&
                adServerData.adSlots[0].ads != null &&
                adServerData.adSlots[0].ads.length != 0 &&
                adServerData.adSlots[0].ads[0] != null) {
            ad = adServerData.adSlots[0].ads[0];
            creativeObject = ad.creativeObject;
        }

        //数据错误时 , 数据为空时 cupidAd为空
        if (cupidAd != null && cupidAd.isEmptyAd() || adServerData == null || ad == null || creativeObject == null) {
            // Reached when the CupidAd is empty or when any of data, ad or creative is missing; a
            // null CupidAd always lands here because ad stays null. The && binds tighter than ||,
            // so the empty-ad test applies only to a non-null CupidAd.
            currentHeight = collapsedHeight;
            ad = null;
            creativeObject = null;
            coverImage.setVisibility(GONE);
            videoContainer.setVisibility(GONE);
            titleContainer.setVisibility(GONE);
            placeholderView.setVisibility(VISIBLE);
        } else {
            currentHeight = expandedHeight;
            placeholderView.setVisibility(GONE);
            titleContainer.setVisibility(VISIBLE);
            titleView.setText(creativeObject.title);
            tagView.setText(creativeObject.appName);
            // The close button shows only when feedback options have children; the download
            // button's right margin of 0 or 10 dp follows that choice.
            if (!hasNfcChild()) {
                closeButton.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dip2px(context, 0.0F);
            } else {
                closeButton.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                layoutParams.rightMargin = DensityUtil.dip2px(context, 10.0F);
            }
            downloadButton.setText(creativeObject.buttonTitle);
            // An empty button title hides the download button entirely.
            downloadButton.setVisibility(!TextUtils.isEmpty(creativeObject.buttonTitle) ? VISIBLE : GONE);
            if ("mobile_flow_new".equalsIgnoreCase(ad.templateType)) {
                coverImage.setVisibility(VISIBLE);
                videoContainer.setVisibility(GONE);
                if (creativeObject != null) {
                    coverUrl = creativeObject.url;
                    coverImage.setImageURI(coverUrl);
                }
            } else if ("native_video".equalsIgnoreCase(ad.templateType) || "roll".equalsIgnoreCase(ad.templateType)) {
                coverImage.setVisibility(GONE);
                // Half the usable width. For example, a 1080 px screen at density 3 gives (1080 -
                // 96) / 2 = 492 px.
                videoContainer.getLayoutParams().height = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(AppContextHolder.appContext, 32.0F)) / 2;
                videoContainer.setVisibility(VISIBLE);
                // native_video takes its cover from coverUrl and its id from tvId; roll takes
                // background and qipuid converted to a string.
                String imgUrl = "native_video".equalsIgnoreCase(ad.templateType) ? creativeObject.coverUrl : creativeObject.background;
                coverUrl = imgUrl;
                AdVideoBean videoBean = new AdVideoBean();
                videoBean.setCover(imgUrl);
                videoBean.setAppName(creativeObject.appName);
                videoBean.setVideoId("native_video".equalsIgnoreCase(ad.templateType) ? creativeObject.tvId : creativeObject.qipuid + "");
                videoBean.setTitle(creativeObject.title);
                videoBean.setResultId(resultId);
                videoBean.setIcon(creativeObject.appIcon);
                // Types "4", "11", "14" and "15" pass clickThroughUrl; any other type passes the
                // creative's detail page.
                if ("4".equalsIgnoreCase(ad.clickThroughType) || "11".equalsIgnoreCase(ad.clickThroughType)) {
                    videoBean.setDown_load_url(ad.clickThroughUrl);
                } else if ("14".equalsIgnoreCase(ad.clickThroughType) || "15".equalsIgnoreCase(ad.clickThroughType)) {
                    videoBean.setDown_load_url(ad.clickThroughUrl);
                } else
                    {videoBean.setDown_load_url(creativeObject.detailPage);}

                // The player is fetched once through the MarchManager component call and reused on
                // later binds. If the response or its result is null, the video setup below is
                // skipped.
                if (videoPlayer == null) {
                    MarchResponse response = MarchManager.obtain("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_AD_VIDEO")
                            .build().execute();
                    if (response != null && response.getMarchResult() != null) {
                        videoPlayer = (AdVideoPlayer) response.getMarchResult().getResult();
                    }
                }
                if(videoPlayer != null) {
                    videoPlayer.setData(videoBean);
                    // Starts muted. The callback is replaced on each bind so clicks use the
                    // current ad, and a video click follows the cover-click path with the graphic
                    // click area.
                    videoPlayer.setMute(true);
                    videoPlayer.setIAdVideoCb(new AdVideoPlayer.AdVideoCallback() {
                        @Override
                        public void onVideoProgress(long position) {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoClick() {
                            boolean callCompoent = true;
                            if (adCallback != null) {
                                callCompoent = !adCallback.interceptAdClick();
                                if (callCompoent) {
                                    adCallback.onAdClick();
                                }
                            }

                            if (callCompoent && creativeObject != null && ad != null) {
                                AdSdkManager.INSTANCE.getAdsClient().onAdEvent(cupidAd.getAdId(),
                                        AdEvent.AD_EVENT_CLICK,
                                        new HashMap<String, Object>() {{
                                            put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(),
                                                    ClickArea.AD_CLICK_AREA_GRAPHIC);
                                        }});

                                if (presenter != null) {
                                    presenter.openLandingPage(resultId,
                                            "11".equalsIgnoreCase(ad.clickThroughType) ? creativeObject.detailPage : ad.clickThroughUrl);
                                }
                            }

                        }
                    });
                    // Added only when the player has no parent, so rebinding never adds it twice.
                    if (((View) videoPlayer).getParent() == null) {
                        videoContainer.addView((View) videoPlayer);
                    }
                }
            }
        }

        // Called on both the shown and collapsed paths; coverUrl stays empty when no image or
        // video cover was set.
        if(adCallback != null)
            {adCallback.onAdLoaded(coverUrl);}
    }

    @Override
    public void onLoadFailed(Throwable t) {
        // Collapses like a failed bind, but leaves resultId and the tracking flags unchanged and
        // does not call onAdLoaded.
        adServerData = null;
        cupidAd = null;
        ad = null;
        creativeObject = null;
        currentHeight = collapsedHeight;
        coverImage.setVisibility(GONE);
        videoContainer.setVisibility(GONE);
        titleContainer.setVisibility(GONE);
        placeholderView.setVisibility(VISIBLE);
    }

    private boolean hasNfcChild() {
        // Checks the second feedback entry when there is more than one and otherwise the first.
        // For example, with three entries only nfc[1] decides, while the dialog still receives the
        // whole array.
        if (adServerData != null && adServerData.nfc != null &&
                adServerData.nfc.length != 0) {
            AdServerData.Nfc nfc = adServerData.nfc.length > 1 ? adServerData.nfc[1] : adServerData.nfc[0];
            if (nfc.child != null && nfc.child.length != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Registered on the Application, so callbacks arrive for every activity; the identity
        // check passes only those of the host activity to the player.
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (videoPlayer != null && activity == this.activity) {
            videoPlayer.onActivityDestroyed(activity);
        }
    }
}
