/*
 * Holds one batch of recommended users with an end flag and a showLocation int. Each UserInfo
 * holds profile text, a long uid and boolean follow and vip flags.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * @Title: RecommendUsersBean
 * @Package: com.iqiyi.acg.biz.cartoon.model
 * @Description:
 */

public class RecommendUsersBean {
    public boolean isEnd;
    public int showLocation;
    public List<UserInfo> userInfos;

    public static class UserInfo {
        public int gender;
        public String nickName;
        public String icon;
        public long uid;
        public String selfDesc;
        public String talentDesc;
        public boolean vip;
        public boolean followed;
        public int level;
        public int type;
    }
}
