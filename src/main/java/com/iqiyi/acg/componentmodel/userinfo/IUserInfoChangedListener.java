/*
 * Callback that receives the login state together with the previous and the new user info.
 */
package com.iqiyi.acg.componentmodel.userinfo;

import java.io.Serializable;

public interface IUserInfoChangedListener extends Serializable {
    void onUserInfoChanged(boolean isUserLoggedIn, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo);
}
