/*
 * Page of followed users plus an isEnd flag. Each UserInfo holds profile text, a level kept as a
 * string, a vip flag and the follow state.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class FollowedModel {
    public List<UserInfo> followingList;
    public boolean isEnd;

    public static class UserInfo {
        public String uid;
        public String nickName;
        public String icon;
        public String selfDesc;
        public String level;
        public boolean vip;
        public int type;
        public boolean isFollowed;
        public String talentDesc;
    }
}
