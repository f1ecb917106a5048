/*
 * Gson model for the user attached to a community detail comment. Each annotated field takes the
 * JSON key named in its annotation, and verification data nests in a
 * CommunityDetailCommentVerifyInfoBean.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.google.gson.annotations.SerializedName;

public class CommunityDetailCommentUserInfoBean {

    @SerializedName("icon")
    public String icon;

    @SerializedName("subAccount")
    public boolean subAccount;

    @SerializedName("uid")
    public String uid;

    @SerializedName("uname")
    public String uname;

    @SerializedName("gender")
    public String gender;

    @SerializedName("uidType")
    public int uidType;

    @SerializedName("userlevel")
    public int userlevel;

    @SerializedName("monthlyMember")
    public boolean monthlyMember;

    @SerializedName("userComicType")
    public int userComicType;

    @SerializedName("profileUrl")
    public String profileUrl;

    /**
     * Stays null when the response omits verifyInfo, so check it before reading spaceShowTemplate.
     */
    @SerializedName("verifyInfo")
    public CommunityDetailCommentVerifyInfoBean verifyInfo;

    @SerializedName("suid")
    public String suid;

}
