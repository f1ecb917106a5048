/*
 * Stores community recommend JSON (banner, topic, interested users, feed) in memory and in a file
 * cache, and reads it back as observables that parse the JSON into beans. A read that finds
 * nothing in memory falls back to the file and copies a hit into memory. Each getter emits one
 * item and completes, using an empty bean when nothing is cached or parsing returns null; the
 * banner, topic and interested getters also turn errors into empty beans, while getFeedFromCache
 * passes a parse exception on as an error.
 */
package com.iqiyi.dataloader.providers.community;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.cache.CacheConstants;
import com.iqiyi.dataloader.cache.CacheFileUtils;

import io.reactivex.Observable;

/**
 * Two-level cache for community recommend data. Memory is checked first, then the file cache, both
 * under the same CacheConstants.Community key.
 */
public class CommunityCacheImpl implements ICommunityCache {

    /**
     * Used only for file cache reads and writes.
     */
    private Context mContext;

    public CommunityCacheImpl(Context context) {
        mContext = context;
    }

    @Override
    public void saveBannerCache(@NonNull String json){
        saveCache(CacheConstants.Community.COMMUNITY_RECOMMEND_BANNER_LIST, json);
    }

    @Override
    public void saveTopicCache(@NonNull String json){
        saveCache(CacheConstants.Community.COMMUNITY_RECOMMEND_TOPIC_LIST, json);
    }

    @Override
    public void saveInterestedCache(@NonNull String json){
        saveCache(CacheConstants.Community.COMMUNITY_RECOMMEND_INTERESTED_LIST, json);
    }

    @Override
    public void saveFeedListCache(@NonNull String json){
        saveCache(CacheConstants.Community.COMMUNITY_RECOMMEND_FEED_LIST, json);
    }

    @Override
    public Observable<CommunityListData> getFeedFromCache() {
        // Unlike the other getters, this one has no onErrorReturnItem, so a JSON parse exception
        // reaches the subscriber as onError.
        return Observable.<CommunityListData>create(emitter -> {
            String local = getCache(CacheConstants.Community.COMMUNITY_RECOMMEND_FEED_LIST);

            CommunityListData community = TextUtils.isEmpty(local) ? null : JsonUtils.fromJson(local, CommunityListData.class);
            if (community != null) {
                emitter.onNext(community);
            } else {
                emitter.onNext(new CommunityListData());
            }
            emitter.onComplete();
        });
    }

    @Override
    public Observable<CommunityBannerListBean> getBannerFromCache() {
        return Observable.<CommunityBannerListBean>create(emitter -> {
            String local = getCache(CacheConstants.Community.COMMUNITY_RECOMMEND_BANNER_LIST);

            CommunityBannerListBean bean = TextUtils.isEmpty(local) ? null : JsonUtils.fromJson(local, CommunityBannerListBean.class);
            if (bean != null) {
                emitter.onNext(bean);
            } else {
                emitter.onNext(new CommunityBannerListBean());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new CommunityBannerListBean());
    }

    @Override
    public Observable<TopicListData> getTopicFromCache() {
        return Observable.<TopicListData>create(emitter -> {
            String local = getCache(CacheConstants.Community.COMMUNITY_RECOMMEND_TOPIC_LIST);

            TopicListData bean = TextUtils.isEmpty(local) ? null : JsonUtils.fromJson(local, TopicListData.class);
            if (bean != null) {
                emitter.onNext(bean);
            } else {
                emitter.onNext(new TopicListData());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new TopicListData());
    }

    @Override
    public Observable<InterestedUserListBean> getInterestedUserListFromCache() {
        return Observable.<InterestedUserListBean>create(emitter -> {
            String local = getCache(CacheConstants.Community.COMMUNITY_RECOMMEND_INTERESTED_LIST);

            InterestedUserListBean bean = TextUtils.isEmpty(local) ? null : JsonUtils.fromJson(local, InterestedUserListBean.class);
            if (bean != null) {
                emitter.onNext(bean);
            } else {
                emitter.onNext(new InterestedUserListBean());
            }
            emitter.onComplete();
        }).onErrorReturnItem(new InterestedUserListBean());
    }

    /**
     * Writes memory first and then the file under the same key, so later reads in this process hit
     * memory without touching the file.
     */
    private void saveCache(@NonNull String key, @NonNull String cache){
        AcgApiFactory.getMemoryApi().set(key, cache);
        CacheFileUtils.writeCache(mContext, key, cache);
    }

    @Nullable
    private String getCache(@NonNull String key){
        String local;
        local = (String) AcgApiFactory.getMemoryApi().get(key);
        if (TextUtils.isEmpty(local)) {
            local = CacheFileUtils.readCache(mContext, key);
            if(!TextUtils.isEmpty(local)){
                // Only a non-empty file hit is copied into memory, so a missing file leaves the
                // memory entry untouched.
                AcgApiFactory.getMemoryApi().set(key, local);
            }
        }
        return local;
    }

}
