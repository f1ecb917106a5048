/*
 * Keeps a UserInfo through save and returns one through load.
 */
package com.iqiyi.passportsdk.hostapi;

import com.iqiyi.passportsdk.model.UserInfo;

public interface UserStore {

    void save(UserInfo user);

    UserInfo load();

}
