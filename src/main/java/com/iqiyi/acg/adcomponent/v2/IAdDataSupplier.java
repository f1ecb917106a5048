/*
 * Supplies splash and startup ads from a locally cached ad resource while refreshing that resource
 * from the server in the background. The singleton implementation loads the cached resource and
 * per-ad show times from preferences through AdCache. Each getSplashAd or getStartUpAd call
 * schedules a fetch on the io scheduler, which prefetches images to the Fresco disk cache and then
 * saves the new resource, and then filters the resource it already holds. Filters check the id and
 * login, the time window, and the frequency against recorded show times; splash ads also need
 * their screen-sized image already on disk. Marking an ad shown records the time so later filter
 * runs skip it where frequency says so.
 */
package com.iqiyi.acg.adcomponent.v2;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.adcomponent.AdApi;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public interface IAdDataSupplier {

    StartUpAd getStartUpAd();

    void markStartUpAdShown(StartUpAd ad);

    SplashAd getSplashAd();

    String getSplashImageUrl(SplashAd ad);

    void clear();

    /**
     * Acceptance runs in a fixed order: validity, then time window, then frequency, stopping at
     * the first failing check; subclasses tighten validity or add checks after these.
     */
    abstract class BaseAdFilter<T extends BaseAd> {
        private AdCache cache;

        public BaseAdFilter(AdCache cache) {
            this.cache = cache;
        }

        public boolean accept(T ad) {
            if (!isAdValid(ad)) {
                return false;
            }

            if (!isTimeAccepted(ad.startTime, ad.endTime)) {
                return false;
            }

            if (!isFrequencyAccepted(ad.id, ad.frequency, cache)) {
                return false;
            }

            return true;
        }

        /**
         * Rejects a null ad, an empty id, or an ad that needs a uid while the user is not logged
         * in.
         */
        boolean isAdValid(BaseAd ad) {
            return ad != null && !TextUtils.isEmpty(ad.id) && !(ad.needUid && !UserInfoModule.isLogin());
        }

        /**
         * Rebuilds the same cache key Fresco would use for this URL and asks only the main disk
         * cache, so a URL present only in memory or not yet downloaded is rejected.
         */
        boolean isCacheAccepted(String imageUrl) {
            if (TextUtils.isEmpty(imageUrl)) {
                return false;
            }

            Uri uri = Uri.parse(imageUrl);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            return Fresco.getImagePipelineFactory().getMainFileCache().hasKey(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, AppGlobals.appContext));
        }

        /**
         * Both bounds are strict: with startTime 1000 and endTime 2000, now 2000 is rejected, as
         * is now 1000.
         */
        boolean isTimeAccepted(long startTime, long endTime) {
            long now = System.currentTimeMillis();
            return startTime < now && endTime > now;
        }

        /**
         * Frequency 1 rejects an id with any recorded show, 2 rejects one shown today, 3 always
         * passes, and any other value such as 0 or 4 rejects the ad.
         */
        boolean isFrequencyAccepted(String adId, int frequency, AdCache cache) {
            switch (frequency) {
                case 1:
                    return cache.checkShownOnce(adId) == 0;
                case 2:
                    return cache.checkShownToday(adId) == 0;
                case 3:
                    return true;
                default:
                    return false;
            }
        }
    }

    class DefaultStartUpAdFilter extends BaseAdFilter<StartUpAd> {

        public DefaultStartUpAdFilter(AdCache cache) {
            super(cache);
        }

        @Override
        public boolean isAdValid(BaseAd ad) {
            // A startup ad is valid only if it also has a non-empty image URL.
            return super.isAdValid(ad) && ad instanceof StartUpAd && !TextUtils.isEmpty(((StartUpAd) ad).image);
        }
    }

    class DefaultSplashAdFilter extends BaseAdFilter<SplashAd> {


        public DefaultSplashAdFilter(AdCache cache) {
            super(cache);
        }

        @Override
        public boolean isAdValid(BaseAd ad) {
            // The splash URL depends on screen width, so an ad is rejected if the field for this
            // width is empty even when the other sizes are set.
            return super.isAdValid(ad) && ad instanceof SplashAd
                    && !TextUtils.isEmpty(SplashImageSelector.getAdDataSupplier().getSplashImageUrl((SplashAd) ad));
        }

        /**
         * Runs after the base checks and also requires the chosen image to be in the disk cache,
         * so only images prefetched earlier can be shown.
         */
        @Override
        public boolean accept(SplashAd ad) {
            if (!super.accept(ad)) {
                return false;
            }
            SplashAd splashAd = ad;
            String imageUrl = SplashImageSelector.getAdDataSupplier().getSplashImageUrl(splashAd);
            return isCacheAccepted(imageUrl);
        }
    }

    class AdCache {
        private AcgADResourceBeanV2 resource = null;
        /**
         * Maps ad id to the last show time in milliseconds; a later show of the same id overwrites
         * the earlier one.
         */
        private Map<String, Long> shownTimes = new HashMap<>();

        private final PluginSettings prefs;

        /**
         * Reads both values from preferences on construction; an unreadable or missing show-time
         * entry becomes an empty map, while resource may stay null until saveResource is called.
         */
        public AdCache() {
            prefs = PluginSettings.getInstance(AppGlobals.appContext);
            String times = prefs.getString("AdCacheTimeV2");
            try {
                shownTimes = JsonUtils.fromJson(times, new TypeToken<Map<String, Long>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (shownTimes == null) {
                shownTimes = new HashMap<>();
            }
            String res = prefs.getString("AdCacheV2");
            resource = JsonUtils.fromJson(res, AcgADResourceBeanV2.class);
        }

        /**
         * A null bean is ignored, so a failed fetch keeps the previous resource both in memory and
         * in preferences.
         */
        synchronized void saveResource(AcgADResourceBeanV2 bean) {
            if (bean != null) {
                resource = bean;
                prefs.putString2("AdCacheV2", JsonUtils.toJson(bean));
            }

        }

        AcgADResourceBeanV2 getResource() {
            return resource;
        }

        /**
         * Returns 1 only if the id has a recorded time that DateTimeUtils.isToday accepts, else 0.
         */
        int checkShownToday(String adId) {
            Long shownTime = shownTimes.get(adId);
            if (shownTime == null) {
                return 0;
            }
            if (!DateTimeUtils.isToday(shownTime)) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Returns 1 for any id ever recorded, whatever the time.
         */
        int checkShownOnce(String adId) {
            return shownTimes.containsKey(adId) ? 1 : 0;
        }

        /**
         * The map is updated at once so the next filter run sees the show. The whole map is
         * written to prefs later through Schedulers.io().
         */
        synchronized void recordShownTime(String adId) {
            shownTimes.put(adId, System.currentTimeMillis());
            Schedulers.io().scheduleDirect(() -> {
                synchronized (AdCache.this) {
                    prefs.putString2("AdCacheTimeV2", JsonUtils.toJson(shownTimes));
                }
            });
        }

        /**
         * Writes on the calling thread, unlike the deferred write in recordShownTime.
         */
        synchronized void persistShownTimes() {
            prefs.putString2("AdCacheTimeV2", JsonUtils.toJson(shownTimes));
        }

    }

    class IAdDataSupplierImpl implements IAdDataSupplier {

        /**
         * Created eagerly, so the AdCache load from preferences and the prefetch of cached splash
         * images happen on first use of the class.
         */
        private static final IAdDataSupplierImpl INSTANCE = new IAdDataSupplierImpl();

        private IAdDataSupplier.AdCache adCache = new IAdDataSupplier.AdCache();
        private AdApi apiService;

        /**
         * Prefetching the cached splash images here gives them a chance to reach the disk cache
         * before the splash filter checks for them.
         */
        private IAdDataSupplierImpl() {
            apiService = AcgApiFactory.createApi(AdApi.class, PlayerConfigHelper.getPlayerCoreId());

            AcgADResourceBeanV2 bean = adCache.getResource();
            if (bean != null) {
                prefetchSplashImages(bean.app_splash);
            }
        }

        /**
         * Blocks on the network call, so it is only invoked from io-scheduler tasks; it returns
         * null on an empty body, missing data or any throwable.
         */
        private AcgADResourceBeanV2 fetchRemoteResource() {
            Call<ComicServerBean<AcgADResourceBeanV2>> call = apiService.getPositionInfo(AcgHttpUtil.getCommonParams());
            try {
                Response<ComicServerBean<AcgADResourceBeanV2>> result = call.execute();
                if (result.body() != null && result.body().data != null) {
                    return result.body().data;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        static IAdDataSupplier.IAdDataSupplierImpl getInstance() {
            return INSTANCE;
        }


        @Override
        public void markStartUpAdShown(StartUpAd ad) {
            // A null ad or empty id is ignored and nothing is recorded.
            if (ad != null && !TextUtils.isEmpty(ad.id))
                adCache.recordShownTime(ad.id);
        }

        @Override
        public StartUpAd getStartUpAd() {
            return getStartUpAd(new DefaultStartUpAdFilter(adCache));
        }

        /**
         * Returns the first startup ad in list order that passes the filter, or null; the refresh
         * started here does not change this result, only what later calls see.
         */
        public StartUpAd getStartUpAd(IAdDataSupplier.BaseAdFilter<StartUpAd> filter) {
            Schedulers.io().scheduleDirect(() -> {
                AcgADResourceBeanV2 bean = fetchRemoteResource();
                if (bean != null) {
                    prefetchAll(bean);
                    // Images are prefetched before the resource is saved, so a new ad entry gets
                    // its download started before it appears in the cache.
                    adCache.saveResource(bean);
                }
            });
            AcgADResourceBeanV2 resource = adCache.getResource();
            if (resource != null) {
                // The filter reads the show times live, so an ad marked shown just before is
                // excluded on this run if its frequency forbids it.
                List<StartUpAd> data = CollectionUtils.filter(resource.app_startup, filter::accept);
                if (!CollectionUtils.isEmpty(data)) {
                    for (StartUpAd ad : data) {
                        if (ad != null) {
                            return ad;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Only persists show times; the cached resource and in-memory map are left as they are.
         */
        @Override
        public void clear() {
            adCache.persistShownTimes();
        }

        @Override
        public SplashAd getSplashAd() {
            return getSplashAd(new DefaultSplashAdFilter(adCache));
        }

        /**
         * Same flow as getStartUpAd over the splash list with the splash filter, so the chosen
         * ad's image must already be on disk.
         */
        public SplashAd getSplashAd(IAdDataSupplier.BaseAdFilter<SplashAd> filter) {
            Schedulers.io().scheduleDirect(() -> {
                AcgADResourceBeanV2 bean = fetchRemoteResource();
                if (bean != null) {
                    prefetchAll(bean);
                    adCache.saveResource(bean);
                }
            });
            AcgADResourceBeanV2 resource = adCache.getResource();
            if (resource != null) {
                List<SplashAd> data = CollectionUtils.filter(resource.app_splash, filter::accept);
                if (!CollectionUtils.isEmpty(data)) {
                    for (SplashAd ad : data) {
                        if (ad != null) {
                            return ad;
                        }
                    }
                }
            }
            return null;
        }

        private void prefetchAll(AcgADResourceBeanV2 bean) {
            if (bean == null) {
                return;
            }

            prefetchSplashImages(bean.app_splash);
            preloadStartUpImages(bean.app_startup);
        }

        private void preloadStartUpImages(List<StartUpAd> data) {
            if (CollectionUtils.isEmpty(data)) {
                return;
            }

            for (StartUpAd bean : data) {
                prefetchImage(bean.image);
            }
        }

        /**
         * Each ad's URL is chosen for the current screen width, matching the key the splash filter
         * later checks for.
         */
        private void prefetchSplashImages(List<SplashAd> data) {
            if (CollectionUtils.isEmpty(data)) {
                return;
            }

            for (SplashAd bean : data) {
                prefetchImage(getSplashImageUrl(bean));
            }
        }

        /**
         * Downloads the image into the disk cache only; empty URLs are skipped.
         */
        private void prefetchImage(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            ImageRequest request = ImageRequest.fromUri(url);
            DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, null);
            // The data source is closed on both success and failure so the prefetch releases its
            // resources once it finishes.
            dataSource.subscribe(new BaseDataSubscriber<Void>() {
                @Override
                protected void onNewResultImpl(DataSource<Void> dataSource) {
                    closeDataSource(dataSource);
                }

                @Override
                protected void onFailureImpl(DataSource<Void> dataSource) {
                    closeDataSource(dataSource);
                }

                private void closeDataSource(DataSource<Void> dataSource) {
                    if (dataSource != null && !dataSource.isClosed()) {
                        dataSource.close();
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }

        public void markSplashAdShown(SplashAd ad) {
            if (ad != null && !TextUtils.isEmpty(ad.id))
                adCache.recordShownTime(ad.id);
        }

        /**
         * Delegates to SplashImageSelector, so the URL depends on the device's screen width.
         */
        @Override
        public String getSplashImageUrl(SplashAd ad) {
            return SplashImageSelector.selectSplashImage(this, ad);
        }
    }
}
