/*
 * Gson model holding comment counters and a list of CommunityDetailCommentReplyBean entries, each
 * field mapped from the JSON key of the same name.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityDetailCommentBean {
    /**
     * Prints the counters and the replies list. CommunityDetailCommentReplyBean does not override
     * toString, so each reply shows as its class name and hash code; a null list prints as null.
     */
    @Override
    public String toString() {
        return "CommunityDetailCommentBean{" +
                "hotTotalCount=" + hotTotalCount +
                ", isStarFeed=" + isStarFeed +
                ", count=" + count +
                ", totalCount=" + totalCount +
                ", remaining=" + remaining +
                ", hotRemaining=" + hotRemaining +
                ", replies=" + replies +
                '}';
    }

    /**
     * Gson leaves a numeric field at 0 when its key is absent, and leaves replies null when that
     * key is absent.
     */
    @SerializedName("hotTotalCount")
    public int hotTotalCount;
    @SerializedName("isStarFeed")
    public int isStarFeed;
    @SerializedName("count")
    public int count;
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("remaining")
    public int remaining;
    @SerializedName("hotRemaining")
    public int hotRemaining;
    @SerializedName("replies")
    public List<CommunityDetailCommentReplyBean> replies;
}
