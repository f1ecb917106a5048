/*
 * Loads and saves the cached account through PBUserTable. load returns the latest active user in
 * full when it is logged in; otherwise it returns only the fields a sign-in form can prefill. save
 * queues an upsert as a database task.
 */
package com.iqiyi.psdk.base.db;

import android.os.Looper;

import com.iqiyi.psdk.base.logout.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.PBUtils;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;

public class PBUserCache extends UserCache {

    @Override
    public UserInfo load() {
        UserInfo tmpUserInfo = PBUserTable.getLatestActiveUser();
        // A record that is not logged in is not returned as is. A fresh UserInfo keeps only the
        // account, last icon, area code, phone and email, so the login response and auth are not
        // carried over.
        if (tmpUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
            if (tmpUserInfo.getLoginResponse() != null) {
                tmpUserInfo.setAuth(tmpUserInfo.getLoginResponse().cookie_qencry);//user status is logined,but value is null
            }
            return tmpUserInfo;
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(tmpUserInfo.getUserAccount());
            userInfo.setLastIcon(tmpUserInfo.getLastIcon());
            userInfo.setAreaCode(tmpUserInfo.getAreaCode());
            userInfo.setUserPhoneNum(tmpUserInfo.getUserPhoneNum());
            userInfo.setUserEmail(tmpUserInfo.getUserEmail());
            return userInfo;
        }

    }

    @Override
    public void save(final UserInfo user) {
        // save_ is only ever called from a thread that has a Looper; a thread without one hands
        // the call to sUIHandler first.
        if (Looper.myLooper() == null) {
            // 当前线程没有Looper时，切到UI线程再提交数据库任务
            PBUtils.sUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    save_(user);
                }
            });
        } else {
            save_(user);
        }
    }

    private void save_(final UserInfo user) {
        // Queues the upsert as an AbstractTask built with null. Nothing here waits for the task to
        // run.
        DbOperationWrapper.addDBTask(new AbstractTask(null) {
            @Override
            protected void doInBackground() {
                PBUserTable.saveOrUpdate(user);
            }
        });
    }
}
