/*
 * Carries the same three values that the change callback receives, bundled in one object.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public class UserInfoChange {
    public boolean loggedIn;
    public AcgUserInfo oldInfo;
    public AcgUserInfo newInfo;

    public UserInfoChange(boolean isLogin, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        loggedIn = isLogin;
        oldInfo = oldUserInfo;
        newInfo = newUserInfo;
    }

}
