/*
 * Holds a user's profile, follow counts, level and monthly membership flag as public fields.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class UserInfoModel {
    /**
     * gender is compared against these; an unset int gender is 0 and therefore reads as
     * GENDER_FEMALE.
     */
    public final static int GENDER_MALE = 1;
    public final static int GENDER_FEMALE = 0;

    public String uid;
    public String icon;
    public String name;
    public long fansCount;
    public long followCount;

    public String selfDesc;
    public String talentDesc;
    public int gender;
    public boolean isFollowed;
    public int userComicType;
    //新版积分等级
    public int userLevel;
    //是否有效期内的月会员
    public boolean monthlyMember;
}
