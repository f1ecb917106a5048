/*
 * Second half of the cookie fallback, posted through mainHandler: sends UserInfoSaveTask's success
 * callback through PBLoginMgr.
 */
package com.iqiyi.psdk.base.login;

class UserInfoPostTask implements Runnable {

    final UserInfoSaveTask saveTask;

    UserInfoPostTask(UserInfoSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void run() {
        PBLoginMgr.dispatchLoginSuccessCallback(saveTask.loginMgr, saveTask.sendCallback, saveTask.endCallback);
    }
}
