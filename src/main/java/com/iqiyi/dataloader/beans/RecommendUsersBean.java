/*
 * Carries a page of recommended users, each with profile, follow, VIP and avatar-frame fields,
 * plus an end flag and a display position for the whole list.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 「我」的达人推荐关注
 */

public class RecommendUsersBean {

    public List<UserInfo> userInfos;
    public boolean isEnd;

    public static class UserInfo{
        public int gender;
        public int level;
        public String icon;
        public String nickName;
        public boolean followed;
        public boolean vip;
        public int type;
        public String selfDesc;
        public long uid;
        public String authType;
        public String talentDesc;
        public String iconFrameUrl;
        public long iconFrameId;
    }

    /**
     * 展示位置
     */
    public int showLocation;
}
