/*
 * Reacts to passport login events by refreshing user info and using March requests to tell other
 * app components that the user changed. Login success and cancel store the current user id and ask
 * AcgUserInfoManager to update self info with userInfoListener. That listener's onUserInfoChanged
 * then resets the new-user gift and refreshes the seed cache, history, collections and app config.
 * Logout runs a similar refresh directly, stops video downloads, detaches the listener by the
 * stored id and posts an EventBus event. The listener field is final, so the same object is added
 * and later removed.
 */
package com.iqiyi.acg.userinfo.passport;

import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.userinfo.AcgUserInfoManager;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.passportsdk.hostapi.HostListenerUtil;
import com.iqiyi.passportsdk.hostapi.LoginCallback;

import org.greenrobot.eventbus.EventBus;

public class PassportCallbackImpl implements LoginCallback {
    /**
     * Set in onLoginSuccess and onCancel so that onLogout removes the listener under the same id it was added with.
     * It is null if neither ran.
     */
    private String userId;

    /**
     * Runs on each self-info change that AcgUserInfoManager reports, not only on login; the
     * timed-task step below is limited to a fresh login.
     */
    private final IUserInfoUpdateListenerListener userInfoListener = new IUserInfoUpdateListenerListener() {
        @Override
        public void onUserInfoChanged(boolean isSelfUserInfo, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            resetNewUserGift();
            refreshSeedCache();
            March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_UPDATE_USER_DATA")
                    .build().run();
            refreshCollectionComponents();
            refreshAppConfig();
            // Sends the login notification request only when UserInfoModule reports no monthly
            // membership.
            if(!UserInfoModule.hasMonthlyMember()){
                March.newRequest("Acg_Comic_Component",
                        AppGlobals.appContext,
                        "ACTION_LOGIN_NOTIFACTION").build().run();
            }
            // The auth cookie has just appeared, so the user has just logged in
            boolean updateTimeTask = newUserInfo != null && !TextUtils.isEmpty(newUserInfo.authCookie)
                    && (oldUserInfo == null || TextUtils.isEmpty(oldUserInfo.authCookie));
            // Example: an empty old cookie and a non-empty new cookie give true; two non-empty
            // cookies give false; a null newUserInfo gives false.
            if (updateTimeTask) {
                EventBus.getDefault().post(new ValueHolder(60, null));
                March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext, "get_timed_task_config")
                        .build().run();
            }
        }

        @Override
        public void onError(Throwable error) {
        }
    };

    @Override
    public void onLoginSuccess() {
        // Re-registers this callback and attaches userInfoListener. The refresh chain runs through
        // userInfoListener once updateSelfInfo reports a change.
        HostListenerUtil.registerListener(this);
        userId = PassportUtils.getUserId();
        AcgUserInfoManager.INSTANCE.updateSelfInfo(0L, userInfoListener, false);
    }

    private void refreshCollectionComponents() {
        March.newRequest("AcgCollectionComponent", AppGlobals.appContext, "ACTION_UPDATE").build().execute();
        March.newRequest("AcgCollectionComponent", AppGlobals.appContext, "init_on_user_change")
                .build().execute();
    }

    private void refreshAppConfig() {
        March.newRequest("AcgAppComponent",
                AppGlobals.appContext,
                "UPDATE_CONFIG_INFO").build().run();
    }

    private void resetNewUserGift() {
        March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext, "action_new_user_gift_reset").build().run();
    }

    @Override
    public void onLogout() {
        resetNewUserGift();
        refreshCollectionComponents();
        // The handler is empty, so this method neither waits for nor checks the download stop.
        March.newRequest("COMIC_VIDEO_COMPONENT", AppGlobals.appContext, "action_download_stop").build()
                .enqueue((MarchResponse response) -> {
                });
        refreshAppConfig();
        AcgUserInfoManager.INSTANCE.removeUserInfoListener(userId, userInfoListener);
        EventBus.getDefault().post(new ValueHolder(54, null));
    }

    private void refreshSeedCache() {
        // The response handler is empty, so the result of the seed refresh is not used here.
        March.newRequest("ACG_TASK_COMPONENT", AppGlobals.appContext, "ACTION_REFRESH_SEED_CACHE")
                .extra("KEY_IS_FORCE_REFRESH_SEED_CACHE", true).build().enqueue((MarchResponse response) -> {
        });
    }

    @Override
    public void onLoginFailure() {
        // Calls the no-argument update, which passes no userInfoListener, so this path does not
        // start the component refresh chain.
        AcgUserInfoManager.INSTANCE.updateSelfInfo();
    }

    @Override
    public void onCancel() {
        // Does the same as onLoginSuccess, except that it does not re-register this callback with
        // HostListenerUtil.
        userId = PassportUtils.getUserId();
        AcgUserInfoManager.INSTANCE.updateSelfInfo(0L, userInfoListener, false);
    }

}
