/*
 * Ties app-wide side effects to login changes once init has registered the listener. A login
 * starts the IM SDK and its logging with the user's id, name and cookie, and fetches the invite
 * code. A logout shuts the IM SDK down and clears the invite cache and the user's red dots. Events
 * with no data change, or with either user info missing, are ignored.
 */
package com.iqiyi.acg.biz.cartoon.loginstate;

import com.iqiyi.acg.biz.cartoon.invite.InviteController;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.velreren.im.IMSDKHelper;
import com.velreren.imsdk.config.ClientManager;

public enum LoginStateController {
    /**
     * The single enum constant gives one shared listener for the whole app.
     */
    INSTANCE;

    private IUserInfoChangedListener mUserInfoUpdateLis = new IUserInfoChangedListener() {
        @Override
        public void onUserInfoChanged(boolean dataChanged, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            if (!dataChanged || oldUserInfo == null || newUserInfo == null) {
                return;
            }

            if (newUserInfo.isLogin) {
                //防止因为IMSDK出现问题导致app不可用的情况
                try {
                    IMSDKHelper.getInstance().initIMSDK(AppGlobals.appContext);
                    ClientManager.initLogging(UserInfoModule.getUserId(), UserInfoModule.getUserName(), UserInfoModule.getAuthCookie());
                } catch (Exception e) {
                    e.printStackTrace();
                    AcgLog2.e("LoginStateController", "Exception occurred in IMSDK login: " + e.getMessage());
                }

                // 需要判断登录是从未登录到登录还是重新登录
                if (!oldUserInfo.isLogin) {
                    InviteController.getInstance().fetchInviteCode();
                }
            } else {
                // Unlike the login branch, these calls are not wrapped in a try, so an exception
                // here propagates out of the listener.
                IMSDKHelper.getInstance().uninitIMSDK(AppGlobals.appContext);
                ClientManager.reset();

                InviteController.getInstance().clearInviteData();

                // 清除用户相关的红点
                RedDotManager.getInstance().clearByUser();
            }
        }
    };

    public void init() {
        // 添加用户登录态变化的监听，在用户登录和注销时进行初始化和注销操作
        UserInfoModule.addUserInfoListener(LoginStateController.class.getSimpleName(), mUserInfoUpdateLis);
    }
}
