/*
 * Implements the host's user store on top of UserTable. Saving queues a background database task,
 * while loading reads the latest active user on the calling thread. Loading returns either the
 * logged-in record or a reduced logged-out copy. The syncEnabled flag from the constructor is
 * passed to every UserTable call, and the no-argument constructor leaves it false.
 */
package com.iqiyi.psdk.base.logout;

import android.os.Looper;

import com.iqiyi.passportsdk.hostapi.UserStore;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.RequestTracer;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.basecore.db.AbstractTask;
import org.velreren.basecore.db.DbOperationWrapper;

public class UserCache implements UserStore
{
    private boolean syncEnabled = false;
    public UserCache(boolean syncEnabled){
        this.syncEnabled = syncEnabled;
    }

    public UserCache(){
    }

    private void saveToDb(final UserInfo info) {
        DbOperationWrapper.addDBTask(new AbstractTask(null) {
            @Override
            protected void doInBackground() {
                UserTable.saveOrUpdate(info,syncEnabled);
            }
        });
    }

    @Override
    public void save(final UserInfo userInfo)
    {
        // A thread without a Looper first hops to the main thread through mainHandler, so
        // addDBTask is only ever called from a thread that has one; either way the write itself
        // runs in the task's doInBackground.
        if (Looper.myLooper() == null) {
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveToDb(userInfo);
                }
            });
        } else {
            saveToDb(userInfo);
        }
    }

    @Override
    public UserInfo load()
    {
        LoginStatistics.reportLoginBegin("psdk_db","photlogin");
        UserInfo info = UserTable.getLatestActiveUser(syncEnabled);

        UserInfo.USER_STATUS userState = info.getUserStatus();
        if (userState == UserInfo.USER_STATUS.LOGIN)
        {
            PassportLog.logPassport("PBUserCache-->", "user is login");

            if(info.getLoginResponse() != null)
            {
                // The auth token is taken from the login response's cookie_qencry, so it is set
                // only when that response exists.
                info.setAuth(info.getLoginResponse().cookie_qencry);
            }

            return info;
        }
        else
        {
            PassportLog.logPassport("PBUserCache-->", "user is logout");

            // Only account, last icon, area code, phone and email carry over; everything else,
            // auth included, is dropped, and an empty LoginResponse keeps getLoginResponse
            // non-null for callers.
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(info.getUserAccount());
            userInfo.setLastIcon(info.getLastIcon());
            userInfo.setAreaCode(info.getAreaCode());
            userInfo.setUserPhoneNum(info.getUserPhoneNum());
            userInfo.setUserEmail(info.getUserEmail());
            userInfo.setLoginResponse(new UserInfo.LoginResponse());
            //DB出现异常，上次登陆信息保留，埋点
            boolean isPsdkLogin= PassportSpHelper.isPsdkLoginSign();
            // The sign is cleared after reporting, so the DB_ERROR trace and failure report are
            // sent once until the sign is set to true again.
            if(isPsdkLogin){
                RequestTracer.getInstance().recordRequest("DB_ERROR","lastLogin_nowLogout","psdk_db");
                LoginStatistics.reportPhotLoginFailure("psdk_db");
                PassportSpHelper.setPsdkLoginSign(false);
            }

            return userInfo;
        }
    }
}
