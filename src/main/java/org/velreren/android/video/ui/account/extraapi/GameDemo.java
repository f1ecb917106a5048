/*
 * Runs a single sign-on chain for a host app. When interflow is supported it asks for the user's
 * info, then fetches an interflow token if the user is logged in, and logs in with that token,
 * toasting each outcome. When the user is not logged in, or interflow is unsupported, it opens
 * PhoneAccountActivity. When fetching user info fails, it can register and then retry sso once.
 * Each step runs only inside the previous step's callback, so the order is fixed by the nesting.
 * subLogin fires PassportExtraApi.subLogin and ignores its result.
 */
package org.velreren.android.video.ui.account.extraapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportManager;
import com.iqiyi.passportsdk.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.InterflowManager;
import com.iqiyi.passportsdk.interflow.callback.InterflowRegisterCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.InterflowUserInfoCallback;
import com.iqiyi.passportsdk.interflow.login.InterflowLogin;
import com.iqiyi.passportsdk.callback.PassportActionCallback;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * 游戏 单点登录 接入demo。
 */
public class GameDemo {

    /**
     * Only static entry points are offered, so instances are never needed.
     */
    private GameDemo() {
    }

    /**
     * @param registerWhenFail 是否在 加载账号失败的情况下，前往注册，注册成功后，自动再次单点登录
     */
    public static void sso(final boolean registerWhenFail, final Activity activity) {
        // Without interflow support no callbacks run at all and the user goes straight to the
        // app's own login screen.
        if (InterflowManager.isInterflowSupported(PassportManager.getApplicationContext())) {
            // 1. 查询用户信息
            InterflowManager.fetchUserInfo(new InterflowUserInfoCallback() {
                @Override
                public void onGetIqiyiUserInfo(Bundle userInfoBundle) {
                    // 2. 判断当前是否已经处于登录状态
                    if (userInfoBundle.getBoolean("KEY_INFO_ISLOGIN")) {
                        // 3. 如果处于登录状态，则获取short token
                        InterflowManager.fetchInterflowToken(new InterflowTokenCallback() {
                            @Override
                            public void onGetInterflowToken(final String token) {
                                // 4. token取回来了
                                InterflowLogin.login(token, new PassportActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        PassportManager.getToaster().showToast(activity, "登录成功");
                                    }

                                    @Override
                                    public void onFailed(String code, String errMsg) {
                                        PassportManager.getToaster().showToast(activity, "登录失败");
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        PassportManager.getToaster().showToast(activity, "onNetworkError");

                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                // A token fetch failure shows the same text as a network error
                                // during the token login, so the two cases look alike to the user.
                                PassportManager.getToaster().showToast(activity, "onNetworkError");

                            }
                        });
                    } else {
                        // 5. 如果不处于登录状态，则进入登录界面
                        activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
                    }
                }

                @Override
                public void onFail() {
                    // With registerWhenFail false nothing further happens: no toast is shown and
                    // no screen is opened.
                    if (registerWhenFail) {
                        // 5. 进入注册界面
                        InterflowManager.register(new InterflowRegisterCallback() {
                            @Override
                            public void onSuccess() {
                                // The retry passes false, so if the second user-info fetch also
                                // fails, registration is not started again; at most one
                                // registration round happens per call.
                                GameDemo.sso(false, activity);
                            }

                            @Override
                            public void onFail(String err) {
                                //返回到自己的登录界面登录
                                activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
                            }
                        });
                    }
                }
            });
        } else {
            activity.startActivity(new Intent(activity, PhoneAccountActivity.class));
        }
    }


    public static void subLogin() {
        // Both handlers are empty, so success data and errors from subLogin are discarded.
        PassportExtraApi.subLogin(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailed(Object error) {
            }
        });
    }


}
