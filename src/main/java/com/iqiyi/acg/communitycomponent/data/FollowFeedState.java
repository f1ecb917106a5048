/*
 * Source-only int constants for the follow feed: initial, logged out, logged in, and no followed
 * feeds to show.
 */
package com.iqiyi.acg.communitycomponent.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FollowFeedState {
    int INIT = 0;

    // 登出
    int HAVE_LOGIN_OUT = 1;

    // 登录
    int HAVE_LOGIN_IN = 2;

    // 空动态显示
    int NO_FOLLOW_FEED = 3;
}
