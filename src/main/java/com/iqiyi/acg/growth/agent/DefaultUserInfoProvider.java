/*
 * Reads user details from PassportHelper2 on each call; getUserName returns its auth cookie value.
 */
package com.iqiyi.acg.growth.agent;

import com.iqiyi.acg.growth.util.PassportHelper2;

public class DefaultUserInfoProvider implements UserInfoProvider {

    @Override
    public String getUserId() {
        return PassportHelper2.getUid();
    }

    @Override
    public String getUserName() {
        return PassportHelper2.getAuthCookie();
    }

    @Override
    public String getUserPhone() {
        return PassportHelper2.getPhone();
    }

}
