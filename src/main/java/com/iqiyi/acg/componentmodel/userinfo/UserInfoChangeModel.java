/*
 * Groups a changed flag with a previous and a new AcgUserInfo. All three fields are public and
 * mutable, and the constructor stores the given references as they are.
 */
package com.iqiyi.acg.componentmodel.userinfo;

public class UserInfoChangeModel {
    public boolean isChanged;
    public AcgUserInfo oldUserInfo;
    public AcgUserInfo newUserInfo;

    public UserInfoChangeModel(boolean isChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
        this.isChanged = isChanged;
        this.oldUserInfo = oldUserInfo;
        this.newUserInfo = newUserInfo;
    }
}
