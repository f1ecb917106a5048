/*
 * Decides whether the open-screen ad may be shown and passes it to an IACGOpenADView.
 * PluginSettings holds the ad detail as JSON, a clicked flag, a daily show counter with its day
 * marker, and the last hot-ad show time. The checks read these values and sometimes rewrite them.
 * loadAd runs the checks inside an RxJava Single and then calls showAD or closeAD on the view,
 * while canShowAd and isShowAllowedNow answer synchronously. After release, results that arrive
 * later are dropped.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.AdRequester;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public class OpenADPresenter extends AdRequester {

    private IACGOpenADView adView;
    private Disposable clickDisposable;
    private DataSource<Void> imageDataSource;

    public OpenADPresenter(Context context, IACGOpenADView adView) {
        super(context);
        this.adView = adView;
    }

    /**
     * Refuses the ad once it has been clicked, once today's count reaches detail.number, or
     * outside a positive startTime/endTime given in epoch milliseconds; a bound of zero or less is
     * ignored. If converting number throws, the cap falls back to a single show. Example: number
     * "3" is rejected at count 3 and accepted at count 2.
     */
    private Boolean isDetailValid(AcgADResourceDetail detail) {
        if(isAdClicked()) return false;
        long showCount = getShowCount();
        try {
            if(showCount >= Long.valueOf(detail.number)) return false;
        } catch (Exception e) {
            if(showCount >= 1) return false;
        }
        if(detail.startTime > 0) {
            if(System.currentTimeMillis() < detail.startTime) return false;
        }
        if(detail.endTime > 0) {
            if(System.currentTimeMillis() > detail.endTime) return false;
        }
        return true;
    }

    private void closeDataSource() {
        if(imageDataSource != null && !imageDataSource.isClosed()) {
            imageDataSource.close();
        }
    }

    private void disposeSubscription() {
        if(clickDisposable != null && !clickDisposable.isDisposed()) {
            clickDisposable.dispose();
        }
    }

    /**
     * Passes when no time has been stored (zero or less); otherwise it uses
     * DateTimeUtils.isExpiredHours with two hours on the stored day marker.
     */
    private Boolean isTimeWindowValid() {
        long showTime = getCurrentShowTime();
        if(showTime <= 0) return true;
        return DateTimeUtils.isExpiredHours(showTime, 2);
    }

    /**
     * Passes when no hot ad has been recorded; otherwise it uses the same two-hour expiry test on
     * the time stored by recordHotAdShowTime.
     */
    private Boolean isHotAdIntervalOk() {
        long lastHotAdShowTime = getLastHotAdShowTime();
        if(lastHotAdShowTime <= 0) return true;
        return DateTimeUtils.isExpiredHours(lastHotAdShowTime, 2);
    }

    /**
     * loadAd and canShowAd treat a null result as having no ad.
     */
    private AcgADResourceDetail readClickEventDetail() {
        String clickEventJson = PluginSettings.getInstance(context).getString("open_ad_click_event");
        return JsonUtils.fromJson(clickEventJson, AcgADResourceDetail.class);
    }

    private boolean isAdClicked() {
        return PluginSettings.getInstance(context).getBoolean("is_clicked_open_ad", false);
    }

    private long getLastHotAdShowTime() {
        return PluginSettings.getInstance(context).getLong("LAST_SHOW_HOT_AD_TIME");
    }

    private Long getCurrentShowTime() {
        return PluginSettings.getInstance(context).getLong("current_time_show_open_ad");
    }

    /**
     * Reading the count has a side effect. If the stored show time is not today, the time is reset
     * to now and the counter to zero, so the cap in isDetailValid applies per day. Only this
     * method writes that time, so it marks the day's first check rather than the latest show.
     */
    private Long getShowCount() {
        if(!DateTimeUtils.isToday(getCurrentShowTime())) {
            setCurrentShowTime(System.currentTimeMillis());
            setShowCount(0L);
            return 0L;
        } else {
            return PluginSettings.getInstance(context).getLong("times_show_open_ad");
        }
    }

    /**
     * Goes through getShowCount, so a count left over from an earlier day starts again at one.
     */
    private void incrementShowCount() {
        setShowCount(getShowCount() + 1L);
    }

    /**
     * Cancels any pending load and drops the view. Both observer callbacks check adView first, so
     * a late result does nothing.
     */
    public void release() {
        disposeSubscription();
        closeDataSource();
        adView = null;
    }

    /**
     * Writes through the application context to the key that getLastHotAdShowTime reads.
     */
    public void recordHotAdShowTime() {
        PluginSettings.getInstance(AppGlobals.appContext).putLong2("LAST_SHOW_HOT_AD_TIME", System.currentTimeMillis());
    }

    /**
     * Any earlier subscription is disposed first, so only the latest load can reach the view.
     */
    void loadAd() {
        disposeSubscription();
        Single.<AcgADResourceDetail>create(emitter -> {
            AcgADResourceDetail detail = readClickEventDetail();
            if(detail != null) {
                emitter.onSuccess(detail);
            } else {
                // A missing stored detail ends in onError, which closes the ad.
                emitter.onError(new Throwable());
            }
        })
                .map(detail -> {
                    // A detail that fails the checks, or whose image is not cached, is swapped for
                    // a new detail instead of raising an error. onSuccess then decides from resId
                    // alone. The cache test only passes for images already in Fresco's main disk
                    // cache.
                    if(isDetailValid(detail) && isImageCached(getAdUrl(detail))) {
                        return detail;
                    } else {
                        return new AcgADResourceDetail();
                    }
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new SingleObserver<AcgADResourceDetail>() {
                    @Override
                    public void onError(Throwable e) {
                        if(adView != null) {
                            adView.closeAD();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        clickDisposable = d;
                    }

                    @Override
                    public void onSuccess(AcgADResourceDetail detail) {
                        if(adView == null) {
                            return;
                        }
                        if(TextUtils.isEmpty(detail.resId)) {
                            adView.closeAD();
                        } else {
                            adView.showAD(detail);
                            // The count rises only after the view has been asked to show the ad,
                            // not when the checks pass.
                            incrementShowCount();
                        }
                    }
                });
    }

    /**
     * Runs the same checks as loadAd, but synchronously. It can still reset the daily counter
     * through getShowCount.
     */
    public Boolean canShowAd() {
        AcgADResourceBean.AcgADResourceDetail detail = readClickEventDetail();
        return detail != null && isDetailValid(detail) && isImageCached(getAdUrl(detail));
    }

    private void setShowCount(long count) {
        PluginSettings.getInstance(context).putLong2("times_show_open_ad", count);
    }

    /**
     * Uses the 1080_1850 entry on long screens and the 720_1096 entry otherwise. Returns null when
     * the map is missing or empty, or when it lacks that key.
     */
    public String getAdUrl(AcgADResourceDetail detail) {
        String adUrl = null;
        if(detail != null && detail.kvPair != null && !detail.kvPair.isEmpty()) {
            if(DisplayUtils.isLongScreen(context)) {
                adUrl = detail.kvPair.get("1080_1850");
            } else {
                adUrl = detail.kvPair.get("720_1096");
            }
        } else {
            AcgLog2.warn("广告闪屏页", "kvPair is null or empty");
        }
        return adUrl;
    }

    public Boolean isShowAllowedNow() {
        return isHotAdIntervalOk() && isTimeWindowValid();
    }

    /**
     * Only looks up the encoded cache key in Fresco's main file cache and fetches nothing. An
     * empty URL returns false.
     */
    private boolean isImageCached(String url) {
        if(TextUtils.isEmpty(url)) return false;
        ImageRequest coverImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        return  Fresco.getImagePipelineFactory().getMainFileCache().hasKey
                (DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(coverImageRequest ,context));
    }

    /**
     * Once the flag is true, isDetailValid refuses the ad on every later check while it stays set.
     */
    void setAdClicked(boolean clicked) {
        PluginSettings.getInstance(context).putBoolean2("is_clicked_open_ad", clicked);
    }

    private void setCurrentShowTime(long showTime) {
        PluginSettings.getInstance(context).putLong2("current_time_show_open_ad", showTime);
    }
}
