/*
 * Groups a login flag with the userInfo and otherUserInfo records; all three are public mutable
 * fields that the constructor fills.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public class UserInfoPair {
    public boolean loggedIn;
    public AcgUserInfo userInfo;
    public AcgUserInfo otherUserInfo;

    public UserInfoPair(boolean loggedIn, AcgUserInfo userInfo, AcgUserInfo otherUserInfo) {
        this.loggedIn = loggedIn;
        this.userInfo = userInfo;
        this.otherUserInfo = otherUserInfo;
    }
}
