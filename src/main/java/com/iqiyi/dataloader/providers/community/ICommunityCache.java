/*
 * Cache contract for community recommend data: save methods take raw JSON strings, and get methods
 * return observables of parsed beans.
 */
package com.iqiyi.dataloader.providers.community;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.community.CommunityBannerListBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observable;

public interface ICommunityCache {
    void saveBannerCache(@NonNull String json);//保存banner数据到cache
    void saveTopicCache(@NonNull String json);//保存话题数据到cache
    void saveInterestedCache(@NonNull String json);//保存感兴趣数据到cache
    void saveFeedListCache(@NonNull String json);//保存帖子列表数据到cache
    /**
     * In CommunityCacheImpl each getter emits an empty bean rather than nothing when no cache
     * exists.
     */
    Observable<CommunityListData> getFeedFromCache();
    Observable<CommunityBannerListBean> getBannerFromCache();
    Observable<TopicListData> getTopicFromCache();
    Observable<InterestedUserListBean> getInterestedUserListFromCache();
}
