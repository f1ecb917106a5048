/*
 * Singleton that remembers the last user point task info and login state, and refreshes community
 * and passport info when that info changes while the user stays logged in.
 */
package com.iqiyi.acg.task.utils;

import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.task.AcgTaskManager;
import com.iqiyi.dataloader.beans.task.UserPointTask;

public enum UserTaskInfoCache {
    INSTANCE;

    private static UserPointTask mTaskInfoCache;
    private static boolean mIsLoginCache = false;

    public void update(UserPointTask userTaskInfo) {
        boolean isLogin = UserInfoModule.isLogin();

        // The first update, or one that comes right after a login or logout, only records state
        // and does not refresh.
        if (mTaskInfoCache != null && !mTaskInfoCache.equals(userTaskInfo) && mIsLoginCache && isLogin) {
            UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
            AcgTaskManager.INSTANCE.updatePassportInfo(300L);
        }

        mIsLoginCache = isLogin;
        mTaskInfoCache = userTaskInfo;
    }
}
