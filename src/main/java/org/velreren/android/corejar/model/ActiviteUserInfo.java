/*
 * Plain serializable data holder for one user profile card: identity, avatar and background
 * images, follower, following, timeline and video counts, verification fields and type codes, plus
 * the list-position flags inherited from ItemBean.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;

public class ActiviteUserInfo extends ItemBean implements Serializable {
    public String _id;
    public String avatar;
    public String background;

    public int card_subshow_type;
    public int card_type;
    public String fgtwUser;
    public int followerCount;
    public int followingCount;
    public int friendsType;
    public int gender;
    public String iconUrl;
    public String id;
    public String introduce;
    public String name;
    public String page_t;
    public String profileUrl;
    /** 个人描述信息 **/
    public String self_intro;
    public int timelineCount;
    public int type;
    public String uid;
    public String url;
    public int user_type;
    public int verified;
    /**验证理由**/
    public String verifiedReason;
    public int verify_type;

    public int videoCount;
    public String vip;

    /**
     * Initialized to an empty string, so reads return "" rather than null until it is assigned.
     */
    public String log = "";

}
