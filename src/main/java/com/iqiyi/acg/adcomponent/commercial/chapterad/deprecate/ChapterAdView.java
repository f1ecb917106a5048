/*
 * Chapter-page ad view that shows a placeholder, an image ad or a muted video ad from a bound
 * response, and routes taps to click, close and download reporting. A host calls attachTo to
 * insert it and start receiving activity lifecycle events, then requestAd from the base class to
 * load. The result arrives through bindData or onLoadError, which set the cupidAd, ad and creative
 * fields that onClick and the video callbacks read. detachFrom undoes attachTo, releases the
 * presenter and drops the player and listener. An attached ChapterAdEvents.Listener can take over
 * cover, close and download taps; otherwise the view reports the event to AdManager and opens the
 * target itself.
 */
package com.iqiyi.acg.adcomponent.commercial.chapterad.deprecate;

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
import com.iqiyi.acg.adcomponent.commercial.CommercialAdHelper;
import com.iqiyi.acg.componentmodel.ad.ChapterAdEvents;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.basemodel.ad.AdManager;
import com.iqiyi.acg.runtime.basemodel.ad.AdVideoBean;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.router.component.video.AdVideoPlayer;
import com.norvabex.ads.CupidAd;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.EventProperty;

import java.util.HashMap;

public class ChapterAdView extends BaseChapterAdView implements Application.ActivityLifecycleCallbacks,
        View.OnClickListener {
    /**
     * Set back to -1 by every requestAd, and set to 4 when a close path stops the video player.
     */
    private volatile int clickState = -1;
    private volatile float playProgress = 0;
    private volatile boolean hasClicked = false;
    private volatile boolean hasExposed = false;
    /**
     * Id that AdManager returns for the bound response. It is passed to every open or download
     * call and to the video bean, and is 0 after a bind that throws.
     */
    private int resultId;

    private FrameLayout videoContainer;
    private View rootView, placeholderView;
    private SimpleDraweeView coverImage;
    private View closeButton, titleContainer;
    private TextView titleView;
    private TextView tagView;
    private TextView downloadButton;
    private CupidAd cupidAd;
    /**
     * Display proportion of the first CupidAd, or 0.5 when binding throws.
     */
    private double adProportion;
    /**
     * Set by each bind: normalHeight when an ad is shown, defaultHeight (1) when the placeholder
     * is shown.
     */
    private int currentHeight;
    private int normalHeight;
    private int defaultHeight;

    private AdServerData.CreativeObject creative;
    private AdServerData.Ad ad;
    private AdVideoPlayer adVideoPlayer;
    private ChapterAdEvents.Listener chapterAdListener;
    private FragmentActivity activity;
    private AdServerData serverData;

    public ChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Half the screen width after 16dp side margins, plus 72dp. For example, a 1080px screen
        // at density 3 gives (1080 - 96) / 2 + 216 = 708px.
        normalHeight = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(context, 16f * 2)) / 2 + DensityUtils.dpToPx(context, 16f + 56f);
        defaultHeight = 1;
    }

    public ChapterAdView(@NonNull Context context) {
        this(context, null);
    }

    public ChapterAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a new presenter from the stored context on every call, separate from the presenter
     * field created in the base constructor.
     */
    @Override
    public ChapterAdPresenter getPresenter() {
        return new ChapterAdPresenter(context);
    }

    @Override
    protected void initViews() {
        // Called from the base constructor before this class's field initializers run. The view
        // fields set here have no initializers, so they keep these values; adding an initializer
        // would overwrite them with null. The layout is inflated directly into this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.s8, this);
        coverImage = (SimpleDraweeView) rootView.findViewById(R.id.ad_cover_img);
        coverImage.setOnClickListener(this);
        titleContainer = rootView.findViewById(R.id.ad_title_container);
        titleView = (TextView) rootView.findViewById(R.id.ad_title);
        titleView.setOnClickListener(this);
        tagView = (TextView) rootView.findViewById(R.id.ad_tag);
        tagView.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.ad_close);
        closeButton.setOnClickListener(this);
        downloadButton = (TextView) rootView.findViewById(R.id.ad_download_btn);
        downloadButton.setOnClickListener(this);
        videoContainer = (FrameLayout) rootView.findViewById(R.id.ad_video_container);
        placeholderView = rootView.findViewById(R.id.empty_placeholder);
    }

    @Override
    public boolean attachTo(ViewGroup parent, int index) {
        // The parent's context must be a FragmentActivity, or the cast below throws
        // ClassCastException.
        parent.addView(this, index);
        activity = (FragmentActivity) parent.getContext();
        // Registration is application-wide, so the lifecycle methods below filter by this
        // activity.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        // Returns true only if a response has already been bound.
        return serverData != null;
    }

    @Override
    public void detachFrom(ViewGroup parent) {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
        parent.removeView(this);
        // Runs after the view is removed. The player is then dropped, so a later bind fetches a
        // new one through March.
        if (presenter != null) {
            presenter.release();
        }
        adVideoPlayer = null;
        chapterAdListener = null;
    }

    @Override
    public void setVisibility(int visibility) {
        // The view stays GONE until a response is bound, no matter what visibility the caller asks
        // for.
        if (visibility != View.GONE && serverData == null) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void setOnChapterADCallback(ChapterAdEvents.Listener listener) {
        this.chapterAdListener = listener;
    }

    @Override
    protected void resetState() {
        // Clears click and exposure state so that a new request starts fresh.
        clickState = -1;
        hasClicked = false;
        hasExposed = false;
        if (adVideoPlayer != null && clickState == 1) {
            adVideoPlayer.stop();
            clickState = 2;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The cover, title and tag all open the ad. The click area is reported as graphic for the
        // cover and as button for the title and tag.
        if (id == R.id.ad_cover_img || id == R.id.ad_title || id == R.id.ad_tag) {
            boolean shouldDispatch = true;
            if (chapterAdListener != null) {
                //监听者未接管时才由这里处理点击
                shouldDispatch = !chapterAdListener.canHandleCoverClick();
                if (shouldDispatch) {
                    chapterAdListener.onCoverClick();
                }
            }

            // ad and creative are set only when cupidAd is non-null and not empty, so cupidAd is
            // usable here.
            if (shouldDispatch && creative != null && ad != null) {
                AdManager.getInstance().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
                    {
                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), id == R.id.ad_cover_img ? ClickArea.AD_CLICK_AREA_GRAPHIC : ClickArea.AD_CLICK_AREA_BUTTON);
                    }
                });

                // Click-through type "11" opens the creative's detail page; every other type opens
                // clickThroughUrl.
                openUrl(resultId, "11".equalsIgnoreCase(ad.clickThroughType) ? creative.detailPage : ad.clickThroughUrl);
            }
        } else if (id == R.id.ad_close) {
            boolean shouldDispatch = true;
            if (chapterAdListener != null) {
                shouldDispatch = !chapterAdListener.canHandleClose();
            }

            // Does nothing when the listener handles close itself, when the view is not attached,
            // or when no CupidAd is bound.
            if (!shouldDispatch || activity == null || cupidAd == null) {
                return;
            }
            AdManager.getInstance().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLOSE, null);

            // With feedback options, the ad closes only after the user picks one in the dislike
            // dialog. Dismissing the dialog without a choice leaves the ad shown.
            if (hasNegativeFeedback()) {
                CommercialAdHelper.showDislikeDialog(activity.getSupportFragmentManager(), serverData.nfc, CommercialAdHelper.buildDislikeList(closeButton), new CommercialAdHelper.DislikeListener() {
                    @Override
                    public void onDislike(boolean whyThis, int option, String name, long likeId) {
                        if (adVideoPlayer != null) {
                            adVideoPlayer.stop();
                            clickState = 4;
                        }

                        if (chapterAdListener != null) {
                            chapterAdListener.onClose();
                        }
                        // Reports the dislike as a negative-area click that carries the chosen
                        // option's id and name.
                        AdManager.getInstance().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
                            {
                                put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_NEGATIVE);
                                put(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID.value(), likeId);
                                put(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS.value(), name);
                            }
                        });
                    }
                });
            } else {
                // Without feedback options, the close takes effect immediately.
                if (adVideoPlayer != null) {
                    adVideoPlayer.stop();
                    clickState = 4;
                }
                if (chapterAdListener != null) {
                    chapterAdListener.onClose();
                }
            }
        } else if (id == R.id.ad_download_btn) {
            boolean shouldDispatch = true;
            if (chapterAdListener != null) {
                shouldDispatch = !chapterAdListener.canHandleDownload();
                if (shouldDispatch) {
                    chapterAdListener.onDownloadClick();
                }
            }

            if (shouldDispatch) {
                // The button click is reported before checking ad and creative, so it is logged
                // even when no target can be opened.
                AdManager.getInstance().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
                    {
                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_BUTTON);
                    }
                });
                if (creative == null || ad == null) {
                    return;
                }
                // Types "4" and "11" go to downloadApp, "14" to openDeepLink, "15" to
                // openAppDetail, and any other type to openUrl.
                if ("4".equalsIgnoreCase(ad.clickThroughType) || "11".equalsIgnoreCase(ad.clickThroughType)) {
                    downloadApp(resultId, creative.appName, creative.apkName, creative.appIcon, ad.clickThroughUrl);
                } else if ("14".equalsIgnoreCase(ad.clickThroughType)) {
                    openDeepLink(resultId, ad.clickThroughUrl);
                } else if ("15".equalsIgnoreCase(ad.clickThroughType)) {
                    openAppDetail(resultId, creative.appName, creative.apkName, creative.detailPage, ad.clickThroughUrl);
                } else {
                    openUrl(resultId, ad.clickThroughUrl);
                }
            }
        }
    }

    @Override
    public boolean hasValidAd() {
        // True only when a response parsed and its first slot has a first ad with a creative.
        return serverData != null && ad != null && creative != null;
    }

    @Override
    public void bindData(Object data) {
        try {
            // Round-trips the object through JSON to get a typed AdServerData. The same JSON
            // string is handed to AdManager, which returns resultId.
            String dataJson = JsonUtils.toJson(data, true);
            serverData = JsonUtils.fromJson(dataJson, AdServerData.class);
            resultId = AdManager.getInstance().onRequestMobileServerSucceededWithAdData(JsonUtils.toJson(data, true), "", "qc_105264_101193", false);
            // Stored in the shared static field, so the next requestAd from any instance sends
            // this value.
            sei = serverData.sei;
            // Takes only the first CupidAd. An empty list, a null serverData or a failed parse
            // throws, and the catch block below resets to the no-ad state.
            cupidAd = (CupidAd) AdManager.getInstance().getCupidAdList(resultId).get(0);
            adProportion = cupidAd.getDisplayProportion();
        } catch (Throwable t) {
            cupidAd = null;
            serverData = null;
            resultId = 0;
            adProportion = 0.5;
            t.printStackTrace();
        }

        ad = null;
        creative = null;
        // Uses only the first ad of the first slot, and only when every level of that path exists
        // and is non-empty.
        if (cupidAd != null && !cupidAd.isEmptyAd() && serverData != null && serverData.adSlots != null && serverData.adSlots.length != 0 && serverData.adSlots[0].ads != null && serverData.adSlots[0].ads.length != 0 && serverData.adSlots[0].ads[0] != null) {
            ad = serverData.adSlots[0].ads[0];
            creative = ad.creativeObject;
        }

        // Empty or missing ads show the placeholder at height 1. ad and creative are cleared so
        // that click handlers ignore taps.
        if ((cupidAd != null && cupidAd.isEmptyAd()) || serverData == null || ad == null || creative == null) {
            currentHeight = defaultHeight;
            ad = null;
            creative = null;
            coverImage.setVisibility(GONE);
            videoContainer.setVisibility(GONE);
            titleContainer.setVisibility(GONE);
            placeholderView.setVisibility(VISIBLE);
        } else {
            currentHeight = normalHeight;
            placeholderView.setVisibility(GONE);
            titleContainer.setVisibility(VISIBLE);

            //数据初始化
            titleView.setText(creative.title);
            tagView.setText(creative.appName);
            //是否有负反馈
            if (!hasNegativeFeedback()) {
                closeButton.setVisibility(GONE);
                ((RelativeLayout.LayoutParams) downloadButton.getLayoutParams()).rightMargin = DensityUtils.dpToPx(context, 0f);
            } else {
                closeButton.setVisibility(VISIBLE);
                ((RelativeLayout.LayoutParams) downloadButton.getLayoutParams()).rightMargin = DensityUtils.dpToPx(context, 10f);
            }
            //是否显示按钮
            downloadButton.setText(creative.buttonTitle);
            // isEmpty treats both null and "" as no button.
            downloadButton.setVisibility(TextUtils.isEmpty(creative.buttonTitle) ? GONE : VISIBLE);

            //图片或视频广告
            if ("mobile_flow_new".equalsIgnoreCase(ad.templateType)) {
                coverImage.setVisibility(VISIBLE);
                videoContainer.setVisibility(GONE);
                //素材
                if (creative != null) {
                    String imageUrl = creative.url;
                    coverImage.setImageURI(imageUrl);
                }
            } else if ("native_video".equalsIgnoreCase(ad.templateType) || "roll".equalsIgnoreCase(ad.templateType)) {
                coverImage.setVisibility(GONE);
                // Same half-width as normalHeight without the 72dp extra. For example, a 1080px
                // screen at density 3 gives 492px.
                videoContainer.getLayoutParams().height = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(AppContextHolder.appContext, 16f * 2)) / 2;
                videoContainer.setVisibility(VISIBLE);

                // native_video uses coverUrl and tvId; roll uses background and qipuid converted
                // to a string.
                String imageUrl = "native_video".equalsIgnoreCase(ad.templateType) ?
                        this.creative.coverUrl : this.creative.background;

                AdVideoBean adVideoBean = new AdVideoBean();
                adVideoBean.setCover(imageUrl);
                adVideoBean.setAppName(this.creative.appName);
                adVideoBean.setVideoId("native_video".equalsIgnoreCase(ad.templateType) ?
                        this.creative.tvId : this.creative.qipuid + "");
                adVideoBean.setTitle(this.creative.title);
                adVideoBean.setResultId(this.resultId);
                adVideoBean.setIcon(this.creative.appIcon);
                // Types "4", "11", "14" and "15" use clickThroughUrl; any other type falls back to
                // the detail page.
                if ("4".equalsIgnoreCase(ad.clickThroughType) ||
                        "11".equalsIgnoreCase(ad.clickThroughType)) {
                    adVideoBean.setDown_load_url(ad.clickThroughUrl);
                } else if ("14".equalsIgnoreCase(ad.clickThroughType) ||
                        "15".equalsIgnoreCase(ad.clickThroughType)) {
                    adVideoBean.setDown_load_url(ad.clickThroughUrl);
                } else {
                    adVideoBean.setDown_load_url(this.creative.detailPage);
                }

                // The player is fetched through March only once and reused across binds until
                // detachFrom drops it. If March returns nothing, the video area stays empty.
                if (adVideoPlayer == null) {
                    MarchResponse marchResponse = March.open("COMIC_VIDEO_COMPONENT", this.getContext(), "ACTION_GET_AD_VIDEO").build().send();
                    if (marchResponse != null && marchResponse.getMarchResult() != null) {
                        adVideoPlayer = (AdVideoPlayer) marchResponse.getMarchResult().getResult();
                    }
                }

                if (adVideoPlayer != null) {
                    adVideoPlayer.setData(adVideoBean);
                    // Always starts muted.
                    adVideoPlayer.setMute(true);
                    adVideoPlayer.setIAdVideoCb(new AdVideoPlayer.AdVideoListener() {
                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoClick() {
                            boolean shouldDispatch = true;
                            if (chapterAdListener != null) {
                                shouldDispatch = !chapterAdListener.canHandleCoverClick();
                                if (shouldDispatch) {
                                    chapterAdListener.onCoverClick();
                                }
                            }
                            if (shouldDispatch && creative != null && ad != null) {
                                AdManager.getInstance().onAdEvent(cupidAd.getAdId(), AdEvent.AD_EVENT_CLICK, new HashMap<String, Object>() {
                                    {
                                        put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), ClickArea.AD_CLICK_AREA_GRAPHIC);
                                    }
                                });
                                openUrl(resultId, "11".equalsIgnoreCase(ad.clickThroughType) ? creative.detailPage : ad.clickThroughUrl);
                            }
                        }

                        @Override
                        public void onProgress(long progress) {
                        }

                        @Override
                        public void onVideoComplete() {
                        }

                        @Override
                        public void onVideoError() {
                        }

                        @Override
                        public void onVideoPause() {
                        }
                    });

                    // Adds the player only when it has no parent. Adding a view that already has
                    // one throws IllegalStateException, which matters when the player is reused.
                    if (((View) adVideoPlayer).getParent() == null) {
                        videoContainer.addView(((View) adVideoPlayer));
                    }
                }
            }
        }

        // Called after both the ad and the placeholder outcomes, including after a failed parse.
        if (chapterAdListener != null) {
            chapterAdListener.onAdRendered();
        }
    }

    @Override
    public void onLoadError(Throwable message) {
        serverData = null;
        cupidAd = null;
        ad = null;
        creative = null;
        currentHeight = defaultHeight;
        coverImage.setVisibility(GONE);
        videoContainer.setVisibility(GONE);
        titleContainer.setVisibility(GONE);
        placeholderView.setVisibility(VISIBLE);
    }

    private boolean hasNegativeFeedback() {
        // Uses the second nfc entry when there is more than one, and otherwise the first. The
        // result is true only when that entry has children; for example, with three entries only
        // nfc[1] is checked.
        if (serverData == null || serverData.nfc == null || serverData.nfc.length == 0) {
            return false;
        }
        AdServerData.Nfc nfc;
        if (serverData.nfc.length > 1) {
            nfc = serverData.nfc[1];
        } else {
            nfc = serverData.nfc[0];
        }
        return !(nfc.child == null || nfc.child.length == 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Forwards only for the activity passed to attachTo. After detachFrom that field is null,
        // so no event is forwarded.
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (adVideoPlayer != null && activity == this.activity) {
            adVideoPlayer.onActivityDestroyed(activity);
        }
    }
}
