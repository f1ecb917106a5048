/*
 * Holds one user's login, membership, profile, social-count and skin data as public mutable
 * fields. Equality and hashing are both built on toString. toString serializes the object to JSON
 * with Gson and skips a fixed set of counters and privacy switches, so two objects that differ
 * only in those fields compare equal. The copy constructor copies the fields one by one and makes
 * a shallow copy.
 */
package com.iqiyi.acg.componentmodel.userinfo;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iqiyi.acg.componentmodel.comment.CommentBgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AcgUserInfo implements Serializable {
    /**
     *  认证类型
     */
    public static final String USER_AUTH_TYPE_1 = "1"; //编辑
    public static final String USER_AUTH_TYPE_2 = "2"; //签约
    public static final String USER_AUTH_TYPE_3 = "3"; //插画师
    public static final String USER_AUTH_TYPE_4 = "4"; //CP

    @Deprecated
    public boolean isFun = false;

    /**
     * 是否登录
     */
    public boolean isLogin = false;

    /**
     * 用户原始信息
     */
    public String userInfo = "";

    /**
     * authCookie
     */
    public String authCookie = "";

    /**
     * String fields that start as "" are written into the JSON from toString. Gson's default
     * settings leave null fields out, so a null field and an empty one make two objects unequal.
     */
    public String userId = "0";

    public String userName = "";

    public String userIcon = "";

    public String userPhone = "";

    /**
     * 是否是包月会员
     */
    public boolean isVipValid = false;

    /**
     * 是否是黄金会员
     */
    public boolean isHuangjinVip = false;

    /**
     * 是否是白银会员
     */
    public boolean isBaiyinVip = false;

    /**
     * 是否是白金会员
     */
    public boolean isBaijinVip = false;

    /**
     * 是否是台湾会员
     */
    public boolean isTaiwanVip = false;

    /**
     * 是否是大陆会员
     */
    public boolean isMainlandVip = false;

    public String generalAuthEndTime = "";

    public String level_name = "";

    /**
     * User ID
     */
    public long uid;

    public long monthlyMemberEndTime;

    public int isDevice;

    /**
     * 包月会员
     */
    public int isMonthlyMember;

    public int isPayedFun;

    public int hasGeneralAuth;

    public int fuli;

    public int level;

    public int next_level;

    /**
     * 升级积分
     */
    public int next_level_score;

    /**
     * 总积分
     */
    public int score;

    public boolean monthlyMember;

    /**
     * 是否被当前用户关注
     */
    public boolean isFollowed;

    /**
     * 个人中心信息
     */
    public String name = "";

    /**
     * 个人中心信息
     */
    public String icon = "";

    /**
     * 头像点缀
     */
    public String iconFrameUrl = "";

    public long iconFrameId;

    /**
     * 个人中心图标旁的会员信息
     */
    public int userLevel;

    /**
     * 个人描述
     */
    public String selfDesc = "";

    /**
     * 居住地
     */
    public String location = "";

    /**
     * 个人特长
     */
    public String talentDesc = "";

    /**
     * 关注数量
     */
    public long followCount;

    /**
     * 粉丝数量
     */
    public long fansCount;

    /**
     * 漫画用户类型
     */
    public int userComicType;

    /**
     * 用户性别 0-无，1-男，2-女
     */
    public int gender;

    /**
     * 用户禁言状态
     * 0-未封号，1-封号1天，2-封号3天，3-永久封号
     */
    public int prohibitStatus;

    /**
     * C会员类型，0-否，1-是
     */
    public String cVip = "1";

    /**
     * likeNum through feedNum, viewCommentSwitch and viewLikeSwitch are skipped in toString, so
     * equals and hashCode ignore them. viewFavoriteSwitch, viewFeedSwitch and viewVideoSwitch are
     * not skipped and do take part.
     */
    public long likeNum;    //点赞数
    public long likedNum;   //被点赞数
    public long commentNum; //评论数
    public long commentedNum; //被评论数
    public long feedNum;    //发表话题数
    public int viewCommentSwitch;   //查看评论开关 0-有隐私 1-无隐私
    public int viewLikeSwitch;  //查看点赞开关 0-有隐私 1-无隐私
    public int viewFavoriteSwitch;
    public int viewFeedSwitch;
    public int viewVideoSwitch;

    /**
     * 皮肤信息
     */
    public CommentBgBean dressInfo;

    // 空间皮肤信息
    public String spaceBdId;// 空间皮肤ID
    public String spaceBdUrl;// 空间皮肤图片地址
    public String spaceBdNo;// 空间皮肤编号
    public String dressSuitId;// 首页皮肤ID

    public String authType;// 认证类型：1:编辑；2:签约；3:插画师; 4：CP
    /**
     * Compares the JSON text from toString without regard to case. userName "Ann" and "ann" with
     * everything else the same are therefore equal. A null argument fails the instanceof check and
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AcgUserInfo) {
            return o.toString().equalsIgnoreCase(toString());
        }
        return false;
    }

    /**
     * Runs the usual 31-based string hash over toString. Each character is upper-cased and then
     * lower-cased, which keeps the hash consistent with the case-insensitive equals. Both "ab" and
     * "AB" hash to 31*97+98 = 3105.
     */
    @Override
    public int hashCode() {
        String s = toString();
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * A new Gson and a new exclusion list are built on every call. equals and hashCode both call
     * this method, so each comparison or hash-map lookup pays for a full serialization.
     */
    @Override
    public String toString() {
        final List<String> filteredFieldNames = new ArrayList<>();
        // 这些字段不参与序列化比较
        filteredFieldNames.add("userInfo");
        filteredFieldNames.add("likeNum");
        filteredFieldNames.add("likedNum");
        filteredFieldNames.add("commentNum");
        filteredFieldNames.add("commentedNum");
        filteredFieldNames.add("feedNum");
        filteredFieldNames.add("viewCommentSwitch");
        filteredFieldNames.add("viewLikeSwitch");
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                // Skips a field only by its simple name. A field with one of these names in a
                // nested object such as dressInfo is skipped too.
                return f != null && filteredFieldNames.contains(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No class is skipped, so nested objects are serialized in full.
                return false;
            }
        };
        Gson gson = new GsonBuilder().setExclusionStrategies(strategy).create();
        return gson.toJson(this);
    }

    /**
     * Leaves every field at its declared default: userId "0", cVip "1", other strings "" or null,
     * and numbers 0.
     */
    public AcgUserInfo(){}

    /**
     * Makes a shallow copy field by field. Object references such as dressInfo end up shared with
     * the source. A field added to the class stays at its default in copies unless a line is added
     * here. A null argument throws NullPointerException on the first read.
     */
    public AcgUserInfo(AcgUserInfo info) {
        this.isFun = info.isFun;
        this.isLogin = info.isLogin;
        this.userInfo = info.userInfo;
        this.authCookie = info.authCookie;
        this.userId = info.userId;
        this.userName = info.userName;
        this.userIcon = info.userIcon;
        this.userPhone = info.userPhone;
        this.isVipValid = info.isVipValid;
        this.isHuangjinVip = info.isHuangjinVip;
        this.isBaiyinVip = info.isBaiyinVip;
        this.isBaijinVip = info.isBaijinVip;
        this.isTaiwanVip = info.isTaiwanVip;
        this.isMainlandVip = info.isMainlandVip;
        this.uid = info.uid;
        this.monthlyMemberEndTime = info.monthlyMemberEndTime;
        this.isDevice = info.isDevice;
        this.isMonthlyMember = info.isMonthlyMember;
        this.isPayedFun = info.isPayedFun;
        this.hasGeneralAuth = info.hasGeneralAuth;
        this.generalAuthEndTime = info.generalAuthEndTime;
        this.fuli = info.fuli;
        this.level = info.level;
        this.level_name = info.level_name;
        this.next_level = info.next_level;
        this.next_level_score = info.next_level_score;
        this.score = info.score;
        this.monthlyMember = info.monthlyMember;
        this.isFollowed = info.isFollowed;
        this.name = info.name;
        this.icon = info.icon;
        this.iconFrameUrl = info.iconFrameUrl;
        this.iconFrameId = info.iconFrameId;
        this.userLevel = info.userLevel;
        this.selfDesc = info.selfDesc;
        this.location = info.location;
        this.talentDesc = info.talentDesc;
        this.followCount = info.followCount;
        this.fansCount = info.fansCount;
        this.userComicType = info.userComicType;
        this.gender = info.gender;
        this.prohibitStatus = info.prohibitStatus;
        this.cVip = info.cVip;
        this.likeNum = info.likeNum;
        this.likedNum = info.likedNum;
        this.commentNum = info.commentNum;
        this.commentedNum = info.commentedNum;
        this.feedNum = info.feedNum;
        this.viewCommentSwitch = info.viewCommentSwitch;
        this.viewLikeSwitch = info.viewLikeSwitch;
        this.viewFavoriteSwitch = info.viewFavoriteSwitch;
        this.viewFeedSwitch = info.viewFeedSwitch;
        this.viewVideoSwitch = info.viewVideoSwitch;
        this.dressInfo = info.dressInfo;
        this.spaceBdId = info.spaceBdId;
        this.spaceBdUrl = info.spaceBdUrl;
        this.spaceBdNo = info.spaceBdNo;
        this.dressSuitId = info.dressSuitId;
        this.authType = info.authType;
    }
}
