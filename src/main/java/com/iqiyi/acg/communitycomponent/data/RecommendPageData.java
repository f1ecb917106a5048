/*
 * One page of community rows with its paging state: whether the list has reached its end, whether
 * the page came from cache, the page timestamp and an optional user id.
 */
package com.iqiyi.acg.communitycomponent.data;

import androidx.annotation.Nullable;

import java.util.List;

public class RecommendPageData {
    private List<CommunityDataBean> dataList;
    /**
     * Defaults to true, so a page built with the no-argument constructor reads as the last page
     * until setEnd is called.
     */
    private boolean isEnd = true; //是否翻到末尾
    /**
     * Starts true and neither constructor changes it; call setFromCache(false) for data that did
     * not come from cache.
     */
    private boolean isFromCache = true;
    private long timestamp;
    private String uid;


    public RecommendPageData() {
    }

    /**
     * Leaves uid null and isFromCache true.
     */
    public RecommendPageData(List<CommunityDataBean> dataList, boolean isEnd, long timestamp) {
        this.dataList = dataList;
        this.isEnd = isEnd;
        this.timestamp = timestamp;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    public void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    public void setDataList(List<CommunityDataBean> dataList) {
        this.dataList = dataList;
    }

    public List<CommunityDataBean> getDataList() {
        return dataList;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    public boolean isFromCache() {
        return isFromCache;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
