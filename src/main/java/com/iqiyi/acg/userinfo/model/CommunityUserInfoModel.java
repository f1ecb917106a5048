/*
 * Holds a community user's profile, counters and display settings as parsed from the get_userInfo
 * reply. Two instances are equal when their Gson JSON renderings are equal.
 */
package com.iqiyi.acg.userinfo.model;

import com.google.gson.Gson;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;


public class CommunityUserInfoModel extends AcgSerializeBean {

    public String uid = "";
    public String name = "";
    public String icon = "";
    public String iconFrameUrl = "";

    public String selfDesc = "";
    public String talentDesc = "";
    public String location;
    public int gender;
    public int userComicType;
    public String authType;
    public String dressSuitId;
    public String spaceBdUrl;
    public String spaceBdNo;

    public String spaceBdId;
    public int userLevel;
    /**
     * These four counters default to -1, while the other numeric fields default to 0.
     */
    public long followCount = -1;
    public long fansCount = -1;
    public long likedNum = -1;
    public long feedNum = -1;
    public boolean isFollowed;
    public boolean monthlyMember;

    public long iconFrameId;
    public int prohibitStatus;
    public int viewLikeSwitch;
    public int viewCommentSwitch;
    public long commentNum;
    public long commentedNum;
    public long likeNum;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CommunityUserInfoModel)) {
            return false;
        }
        // Gson leaves out null fields by default, so two nulls match, but a null and an empty
        // string do not.
        Gson gson = new Gson();
        String current = gson.toJson(this);
        String target = gson.toJson(obj);
        return current.equals(target);
    }

    @Override
    public int hashCode() {
        // Hashes the same JSON string that equals compares, so equal objects always give equal
        // hash codes.
        return new Gson().toJson(this).hashCode();
    }
}
