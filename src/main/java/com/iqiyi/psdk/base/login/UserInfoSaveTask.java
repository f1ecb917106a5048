/*
 * Writes web cookies built locally for a user in a JobUtils job, then posts UserInfoPostTask
 * through mainHandler so the success callback follows the write.
 */
package com.iqiyi.psdk.base.login;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.StringUtils2;

class UserInfoSaveTask implements Runnable {

    final PBLoginMgr loginMgr;
    final UserInfo info;
    final boolean sendCallback;
    final LoginEndListener endCallback;

    UserInfoSaveTask(PBLoginMgr loginMgr, UserInfo info, boolean sendCallback, LoginEndListener endCallback) {
        this.loginMgr = loginMgr;
        this.info = info;
        this.sendCallback = sendCallback;
        this.endCallback = endCallback;
    }

    @Override
    public void run() {
        loginMgr.saveCookies(info.getLoginResponse());

        // Posted only after saveCookies returns; the posted task reads this task's fields.
        StringUtils2.mainHandler.post(new UserInfoPostTask(this));
    }
}
