/*
 * Gson model for one comment or reply: text, author info, floor, like and reply counts, and an
 * optional nested replySource of the same type. Each field is mapped from the JSON key named in
 * its annotation.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class CommunityDetailCommentReplyBean {
    @SerializedName("content")
    public String content;
    @SerializedName("level")
    public int level;
    @SerializedName("id")
    public String id;
    @SerializedName("floor")
    public int floor;
    @SerializedName("replyUid")
    public long replyUid;
    @SerializedName("isMaster")
    public int isMaster;
    @SerializedName("isAdministrator")
    public int isAdministrator;
    @SerializedName("likes")
    public int likes;
    @SerializedName("replyId")
    public String replyId;
    @SerializedName("starAction")
    public int starAction;
    @SerializedName("hot")
    public int hot;
    /**
     * The JSON key is syncStatus while the Java field is status. Any code that builds or reads the
     * JSON must use syncStatus.
     */
    @SerializedName("syncStatus")
    public int status;
    @SerializedName("appId")
    public int appId;
    @SerializedName("agree")
    public boolean agree;
    @SerializedName("replyCount")
    public int replyCount;
    @SerializedName("userInfo")
    public CommunityDetailCommentUserInfoBean userInfo;
    /**
     * Has the same type as this class, so Gson parses a nested source reply recursively. It is
     * null when the key is absent, and each level may carry its own replySource.
     */
    @SerializedName("replySource")
    public CommunityDetailCommentReplyBean replySource;
    /**
     * Parsed as an int; a JSON number outside the int range makes Gson throw rather than truncate.
     */
    @SerializedName("addTime")
    public int addTime;
    @SerializedName("userShutUp")
    public boolean userShutUp;
    @SerializedName("mainContentId")
    public String mainContentId;
}
