/*
 * Holds per-row tracking values (id, rSeat, tFeed and two residence times) and the string code
 * tables used with them. Setters return this, so several values can be set in one chained
 * expression.
 */
package com.iqiyi.dataloader.beans.community;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommunityPingbackBean {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeedType {
        String UGC_GRA = "ugc_gra";
        String UGC_VIDEO = "ugc_video";
        String UGC_ALBUM = "ugc_album";
        String UGC_UPLOADER = "ugc_uploader";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EventId {
        String UGC_FEED_CARD_IMPRESSION = "ugc_feed_card_impression";
        String UGC_FEED_CARD_CLICK = "ugc_feed_card_click";
    }

    /**
     * A static nested class used only as a namespace for three string codes; it has no instance
     * state.
     */
    public static class T_EVENT {
        public static final String T_BLOCK_SHOW = "21";
        public static final String T_CLICK = "20";
        public static final String T_PAGE_SHOW_TIME = "30";
    }

    private long id;
    private String rSeat;
    private String tFeed;
    private long pageResidenceTime;
    private long blockResidenceTime;



    public long getId() {
        return id;
    }

    public String getrSeat() {
        return rSeat;
    }

    public String gettFeed() {
        return tFeed;
    }

    public long getPageResidenceTime() {
        return pageResidenceTime;
    }

    public long getBlockResidenceTime() {
        return blockResidenceTime;
    }

    public CommunityPingbackBean setId(long id) {
        this.id = id;
        return this;
    }

    public CommunityPingbackBean setrSeat(String rSeat) {
        this.rSeat = rSeat;
        return this;
    }

    public CommunityPingbackBean settFeed(String tFeed) {
        this.tFeed = tFeed;
        return this;
    }

    public CommunityPingbackBean setPageResidenceTime(long pageResidenceTime) {
        this.pageResidenceTime = pageResidenceTime;
        return this;
    }

    public CommunityPingbackBean setBlockResidenceTime(long blockResidenceTime) {
        this.blockResidenceTime = blockResidenceTime;
        return this;
    }
}
