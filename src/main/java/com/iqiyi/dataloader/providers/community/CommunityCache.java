/*
 * A two-level cache for community page data: JSON strings live in the memory cache from
 * AcgApiFactory.getCache() and in files through CacheFileUtils, under RecommendCacheKeys
 * constants. The cache methods store a raw JSON string at both levels. Each load method reads
 * memory first, falls back to the file and copies a file hit into memory, then parses with
 * JsonUtils. Every loader emits one value and completes, giving an empty list or an empty
 * CommunityListData when the cache is missing, unparsable or the read throws.
 */
package com.iqiyi.dataloader.providers.community;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.CacheChannelBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.KingKongBean;
import com.iqiyi.dataloader.cache.CacheFileUtils;
import com.iqiyi.dataloader.cache.RecommendCacheKeys;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommunityCache {
    /**
     * Used only for file access through CacheFileUtils.
     */
    private Context context;

    public CommunityCache(Context context) {
        this.context = context;
    }

    @Nullable
    private String readCache(@NonNull String key) {
        // An empty string counts as a miss, the same as null. The value stored under the key must
        // be a String, or the cast throws.
        String middle = (String) AcgApiFactory.getCache().get(key);
        if (TextUtils.isEmpty(middle)) {
            middle = CacheFileUtils.readCache(context, key);
            if (!TextUtils.isEmpty(middle)) {
                // Copying a file hit into memory lets the next read skip the file.
                AcgApiFactory.getCache().put(key, middle);
            }
        }
        return middle;
    }

    /**
     * Writes memory and then file, so a later read finds the value even if the memory entry is
     * gone.
     */
    private void writeCache(@NonNull String key, @NonNull String value) {
        AcgApiFactory.getCache().put(key, value);
        CacheFileUtils.writeCache(context, key, value);
    }

    public void cacheBanners(@NonNull String json) {
        // Each cache method stores the string unparsed, so its JSON must have the shape that the
        // reading loader parses.
        writeCache(RecommendCacheKeys.bannerListCache, json);
    }

    public void cacheCommunityList(@NonNull String json) {
        writeCache(RecommendCacheKeys.feedListCache, json);
    }

    public void cacheRecommendList(@NonNull String json) {
        writeCache(RecommendCacheKeys.interestedListCache, json);
    }

    public void cacheTopics(@NonNull String json) {
        writeCache(RecommendCacheKeys.circleListCache, json);
    }

    public void cacheCommunityChannels(@NonNull String json) {
        writeCache(RecommendCacheKeys.albumListCache, json);
    }


    /**
     * Never ends in error. A missing or unparsable cache yields an empty list, and the read runs
     * on Schedulers.io().
     */
    public Observable<List<CommunityBannerItemBean>> loadBanners() {
        return Observable.create((ObservableEmitter<List<CommunityBannerItemBean>> emitter) -> {
            String json = readCache(RecommendCacheKeys.bannerListCache);
            List<CommunityBannerItemBean> bannerItemBeans = null;
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken captures List<CommunityBannerItemBean>, so elements are parsed as
                // that class.
                Type type = new TypeToken<List<CommunityBannerItemBean>>() {
                }.getType();
                bannerItemBeans = JsonUtils.fromJson(json, type);
            }
            if (bannerItemBeans != null) {
                emitter.onNext(bannerItemBeans);
            } else {
                emitter.onNext(new ArrayList<>());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io());
    }

    /**
     * Parses a CacheChannelBean wrapper and emits its channel list, or an empty list when the bean
     * or its list is null or empty. There is no subscribeOn here, so the read runs on the
     * subscribing thread.
     */
    public Observable<List<CommunityChannelBean>> loadChannels() {
        return Observable.create((ObservableEmitter<List<CommunityChannelBean>> emitter) -> {
            String json = readCache(RecommendCacheKeys.channelListCache);
            CacheChannelBean bean = null;
            if (!TextUtils.isEmpty(json)) {
                bean = JsonUtils.fromJson(json, CacheChannelBean.class);
            }
            if (bean == null || CollectionUtils.isEmpty(bean.getChannelBeanList())) {
                emitter.onNext(new ArrayList<>());
            } else {
                emitter.onNext(bean.getChannelBeanList());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new ArrayList<>());
    }

    /**
     * A missing or unparsable cache yields a new, empty CommunityListData, never null.
     */
    public Observable<CommunityListData> loadCommunityList() {
        return Observable.create((ObservableEmitter<CommunityListData> emitter) -> {
            String json = readCache(RecommendCacheKeys.feedListCache);
            CommunityListData listData = null;
            if (!TextUtils.isEmpty(json)) {
                listData = JsonUtils.fromJson(json, CommunityListData.class);
            }
            if (listData != null) {
                emitter.onNext(listData);
            } else {
                emitter.onNext(new CommunityListData());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new CommunityListData()).subscribeOn(Schedulers.io());
    }

    /**
     * The json is parsed without an emptiness check. If parsing throws, or if it gives null
     * (emitting null is an error in RxJava 2), onErrorReturnItem turns the failure into an empty
     * list.
     */
    public Observable<List<KingKongBean>> loadKingKong() {
        return Observable.create((ObservableEmitter<List<KingKongBean>> emitter) -> {
            String json = readCache(RecommendCacheKeys.kingkongListCache);
            Type type = new TypeToken<List<KingKongBean>>() {}.getType();
            List<KingKongBean> bannerItemBeans = JsonUtils.fromJson(json, type);
            emitter.onNext(bannerItemBeans);
            emitter.onComplete();
        }).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io());
    }
}
