/*
 * Holds one page of community data beans plus paging data (end flag, timestamp, uid) and whether
 * the page came from cache. getBaseFeedDataBean builds a separate list of feed beans by calling
 * transform on each stored bean, so the raw list and the converted list can be read independently.
 */
package com.iqiyi.dataloader.beans.community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecommendPageData {
    private List<CommunityDataBean> dataList;

    private boolean isFromCache;

    /**
     * Defaults to true, so a page built with only the cache flag reports itself as the end until
     * setEnd(false) is called.
     */
    private boolean isEnd = true;

    private long timestamp;

    private String uid;

    /**
     * isFromCache ends up equal to the argument; dataList stays null until setDataList, and
     * getBaseFeedDataBean treats null as empty.
     */
    public RecommendPageData(boolean isFromCache) {
        this.isFromCache = true;
        this.isFromCache = isFromCache;
    }

    /**
     * This form always marks the page as from cache; call setFromCache(false) afterwards to clear
     * it. uid stays null.
     */
    public RecommendPageData(List<CommunityDataBean> dataList, boolean isEnd, long timestamp) {
        this.isFromCache = true;
        this.dataList = dataList;
        this.isEnd = isEnd;
        this.timestamp = timestamp;
    }

    /**
     * Returns a new list on every call and never null. A null or empty dataList gives an empty
     * list, and null entries or entries whose transform returns null are skipped. With three beans
     * where the second transforms to null, the result has two items in their original order.
     */
    @NonNull
    public List<BaseFeedDataBean> getBaseFeedDataBean() {
        ArrayList result = new ArrayList();
        List<CommunityDataBean> list = this.dataList;
        if (list != null && list.size() > 0)
            for (CommunityDataBean communityDataBean : this.dataList) {
                if (communityDataBean == null)
                    continue;
                BaseFeedDataBean feedDataBean = communityDataBean.transform();
                if (feedDataBean == null)
                    continue;
                result.add(feedDataBean);
            }
        return (List) result;
    }

    public List<CommunityDataBean> getDataList() {
        return this.dataList;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    @Nullable
    public String getUid() {
        return this.uid;
    }

    public boolean isEnd() {
        return this.isEnd;
    }

    public boolean isFromCache() {
        return this.isFromCache;
    }

    public void setDataList(List<CommunityDataBean> dataList) {
        this.dataList = dataList;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setFromCache(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(@Nullable String uid) {
        this.uid = uid;
    }
}
