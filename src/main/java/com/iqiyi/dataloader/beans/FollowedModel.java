/*
 * Plain data holder for a list of followed users, with an isEnd flag and public profile fields for
 * each user; it has no logic.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class FollowedModel {

    public boolean isEnd;
    public List<UserInfo> followingList;

    public static class UserInfo {

        public String uid;
        public String nickName;
        public String selfDesc;
        public String icon;
        public String level;
        public boolean vip;
        public int type;
        public String authType;
        public String iconFrameUrl;
        public long iconFrameId;
        public String talentDesc;
        public boolean isFollowed;
    }
}
