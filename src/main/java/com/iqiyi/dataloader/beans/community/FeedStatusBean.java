/*
 * Reports the state of one feed post: its id, a url, and a status code that matches FEED_NORMAL,
 * FEED_DELETE or FEED_PRODUCTION.
 */
package com.iqiyi.dataloader.beans.community;

public class FeedStatusBean {

    public static final int FEED_NORMAL = 0;//正常
    public static final int FEED_DELETE = 1; //删除
    public static final int FEED_PRODUCTION = 2; //审核中

    private String feedId;
    private String url;
    /**
     * A new bean reports FEED_PRODUCTION until setStatus runs.
     */
    private int status = 2; // 0正常 1删除 2审核中

    public String preId; //修改列表数据使用

    public String getFeedId() {
        return feedId;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
