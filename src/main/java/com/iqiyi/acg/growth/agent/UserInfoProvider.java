package com.iqiyi.acg.growth.agent;

public interface UserInfoProvider {

    // Creates a DefaultUserInfoProvider when this interface is initialized
    boolean defaultLoaded = loadDefault();

    /**
     * Always returns true, and the created instance is not kept.
     */
    static boolean loadDefault() {
        new DefaultUserInfoProvider();
        return true;
    }

    String getUserId();

    String getUserName();

    String getUserPhone();
}
