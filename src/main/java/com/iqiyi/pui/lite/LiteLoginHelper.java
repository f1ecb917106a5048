/*
 * Builds the ordered list of login-way identifiers shown on the lite account screen and runs the
 * app-to-app (interflow) login flow. addLoginWays reads a JSON array of keys from PassportSpHelper
 * and hands each key to addLoginWayByKey, which calls a check-and-add helper for it; when the
 * setting is empty or not valid JSON, a fixed default order is used instead. addInterflowLoginWays
 * stores the chosen caller's package name in LoginManager2, and startAppAuth reads it back when it
 * saves the last login app. loginWithInterflowCaller asks the caller for user info, then either
 * authorizes at once or opens InterflowActivity. The protocol helpers fetch the agreement layout
 * or checkbox from the known lite login fragments.
 */
package com.iqiyi.pui.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.authcallback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflow.util.InterflowCallerRegistry;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.LoginManager2;
import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.login.LoginChecker;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.interflow.InterflowActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.v.PLL;

public class LiteLoginHelper {
    /**
     * Appends identifiers to wayList in configured order; for example, a setting of
     * ["wechat","qq"] on a device where WeChat is unavailable adds only "PSDK_QQ". The list is
     * never cleared here, so callers pass the list they want filled.
     */
    public static void addLoginWays(LiteAccountActivity activity, List<String> wayList) {
        if (activity == null || wayList == null) {
            return;
        }
        String otherWayString = PassportSpHelper.getThirdLoginMsg();
        // An empty or missing setting means no order was delivered, so the full default order is
        // used.
        if (StringUtils2.isEmpty(otherWayString)) {
            //没有返回，使用默认顺序
            addDefaultLoginWays(activity, wayList);
            return;
        }
        try {
            JSONArray array = new JSONArray(otherWayString);
            for (int i=0; i<array.length(); i++) {
                addLoginWayByKey(array.getString(i), activity, wayList);
            }
        } catch (JSONException e) {
            // A parse failure also falls back to the default order rather than leaving the list
            // empty.
            ExceptionUtils.printStackTrace(e);
            //错误，使用默认顺序
            addDefaultLoginWays(activity, wayList);
        }
    }

    //根据key添加具体登录方式
    private static void addLoginWayByKey(String key, LiteAccountActivity activity, List<String> wayList) {
        // Blank entries in the array are skipped.
        if (StringUtils2.isEmpty(key)) {
            return;
        }
        // Unknown keys fall to default and add nothing. A key repeated in the array runs its
        // helper again and can add the same identifier twice.
        switch (key) {
            case "iqiyi":
                addInterflowLoginWays(activity, wayList);
                break;
            case "wechat":
                addWechatLoginWay(activity, wayList);
                break;
            case "qq":
                addQqLoginWay(activity, wayList);
                break;
            case "weibo":
                addSinaLoginWay(activity, wayList);
                break;
            case "baidu":
                addBaiduLoginWay(activity, wayList);
                break;
            case "xiaomi":
                addXiaomiLoginWay(activity, wayList);
                break;
            case "iqqr":
                addQrLoginWay(activity, wayList);
                break;
            default:
                break;
        }
    }

    //默认顺序下，添加登录方式
    private static void addDefaultLoginWays(LiteAccountActivity activity, List<String> wayList) {
        // Default priority puts QR first and Baidu last; each helper still applies its own
        // availability check.
        addQrLoginWay(activity, wayList);
        addInterflowLoginWays(activity, wayList);
        addXiaomiLoginWay(activity, wayList);
        addWechatLoginWay(activity, wayList);
        addQqLoginWay(activity, wayList);
        addSinaLoginWay(activity, wayList);
        addBaiduLoginWay(activity, wayList);
    }


    private static void addWechatLoginWay(LiteAccountActivity activity, List<String> wayList) {
        // The false argument is passed through to LoginChecker unchanged.
        boolean wechatEnable = LoginChecker.isWeixinAvailable(activity, false);
        if (wechatEnable) {
            wayList.add("PSDK_WECHAT");
        }
    }

    //add qq login
    private static void addQqLoginWay(LiteAccountActivity activity, List<String> wayList) {
        if (LoginChecker.isQqAvailable(activity)) {
            wayList.add("PSDK_QQ");
        }
    }

    //add sina login
    private static void addSinaLoginWay(LiteAccountActivity activity, List<String> wayList) {
        if (LoginChecker.isWeiboAvailable(activity)) {
            wayList.add("PSDK_SINA");
        }
    }

    private static void addXiaomiLoginWay(LiteAccountActivity activity, List<String> wayList) {
        // Needs both the session switch and a MIUI device.
        boolean xiaomiLoginEnabled = PassportSdkFacade.getConfig().getSession().isXiaomiLoginEnabled() && StringUtils2.isMiuiDevice();
        if (xiaomiLoginEnabled) {
            wayList.add("PSDK_XIAOMI");
        }
    }

    private static void addBaiduLoginWay(LiteAccountActivity activity, List<String> wayList) {
        boolean baiduEnabled = PassportSdkFacade.getConfig().getSession().isBaiduSdkLogin();
        // Baidu is offered only when the SDK is enabled and the user agreement has been accepted.
        boolean isProtocol = StringUtils2.isAgreementAccepted();
        PassportLog.d("OTHER_LOGIN_BOTTOM", "checkAddBaidu, isSdkEnable : " + baiduEnabled + "isProtocol : " + isProtocol);
        if (baiduEnabled && isProtocol) {
            wayList.add("PSDK_BAIDU");
        }
    }
    private static void addQrLoginWay(LiteAccountActivity activity, List<String> wayList) {
        // QR login needs a non-null activity, the session switch on, and an agent type other than
        // "21".
        if ((activity != null) && PassportSdkFacade.getConfig().getSession().isQrLoginEnabled() && !"21".equals(PassportSdkFacade.getPassportProfile().getAgentType())) {
            //添加扫码登录方式
            wayList.add("PSDK_QR");
        }
    }

    private static void addInterflowLoginWays(LiteAccountActivity activity, List<String> wayList) {
        // Interflow ways are not offered when the activity uses the transparent UI.
        if (activity != null && activity.isTransUi()) {
            return;
        }
        try {
            // Only the first caller that passes every check is added, because the loop breaks
            // after it.
            for (Map.Entry<String, CallerInfo> entry : InterflowCallerRegistry.getCallers().entrySet()) {  //应用互认
                //check appAuth
                CallerInfo info = entry.getValue();
                if ((info != null) && PassportSdkFacade.getConfig().isEnabled()
                        && InterflowSdk.isInterflowServiceAvailable(activity, info.packageName)
                        && InterflowSdk.isPackageTrusted(activity, info.packageName)) {
                    wayList.add(info.packageName);
                    // The chosen package becomes the one startAppAuth later saves as the last
                    // login app.
                    LoginManager2.getInstance().setPackageName(info.packageName);
                    PassportLog.d("OTHER_LOGIN_BOTTOM", "Auth app is:" + info.packageName);
                    break;
                }
            }
        } catch (ConcurrentModificationException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Dispatches on the fragment's concrete type; any fragment not listed, including null, gives
     * null.
     */
    public static PLL getProtocolLayout(Fragment fragment) {
        if (fragment instanceof LiteSmsLoginUI) {
            return ((LiteSmsLoginUI)fragment).getProtocolLayout();
        } else if (fragment instanceof AbsLiteSuperPwdLoginUI) {
            return ((AbsLiteSuperPwdLoginUI)fragment).getProtocolLayout();
        } else if (fragment instanceof LiteQrLoginUI) {
            return ((LiteQrLoginUI)fragment).getProtocolLayout();
        } else if (fragment instanceof LiteNoValidateLoginUI) {
            return ((LiteNoValidateLoginUI)fragment).getProtocolLayout();
        } else if (fragment instanceof LiteMobileLoginUI) {
            return ((LiteMobileLoginUI)fragment).getProtocolLayout();
        } else if (fragment instanceof LiteReSnsLoginUI) {
            return ((LiteReSnsLoginUI)fragment).getProtocolLayout();
        }
        return null;
    }

    /**
     * Copies the checkbox state into LoginManager2; views that are not a PCheckBox are ignored.
     */
    public static void updateProtocolState(View checkBox) {
        if (checkBox instanceof PCheckBox) {
            PCheckBox protocolCheckBox = (PCheckBox) checkBox;
            LoginManager2.getInstance().setSmsVerify(protocolCheckBox.isChecked());
        }
    }

    /**
     * Same type dispatch as getProtocolLayout, returning the fragment's agreement checkbox or
     * null.
     */
    public static View getCheckBox(Fragment fragment) {
        if (fragment instanceof LiteSmsLoginUI) {
            return ((LiteSmsLoginUI)fragment).getCheckBox();
        } else if (fragment instanceof AbsLiteSuperPwdLoginUI) {
            return ((AbsLiteSuperPwdLoginUI)fragment).getCheckBox();
        } else if (fragment instanceof LiteQrLoginUI) {
            return ((LiteQrLoginUI)fragment).getCheckBox();
        } else if (fragment instanceof LiteNoValidateLoginUI) {
            return ((LiteNoValidateLoginUI)fragment).getCheckBox();
        } else if (fragment instanceof LiteMobileLoginUI) {
            return ((LiteMobileLoginUI)fragment).getCheckBox();
        } else if (fragment instanceof LiteReSnsLoginUI) {
            return ((LiteReSnsLoginUI)fragment).getCheckBox();
        }
        return null;
    }

    /**
     * Shows a loading bar and reports the login start before requesting the interflow token; both
     * callbacks dismiss the bar.
     */
    private static  void startAppAuth(final LiteAccountActivity activity) {
        if (activity == null) {
            return;
        }
        //appAuth
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        LoginStatistics.reportLoginBegin("appAuthInner", "appauth");
        InterflowSdk.getInterflowToken(new ICallback() {
            @Override
            public void onSuccess(Object result) {
                PingbackSender.sendVipPingback("pssdkhf-iqauthscs");
                activity.dismissLoadingBar();
                // A local broadcast, so only receivers registered in this app see the success.
                Intent intent = new Intent("BRORDCAST_INTERFLOW_LOGIN_SUCCESS");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                ToastHelper.showToastRes(activity, R.string.psdk_login_success);
                LoginWayUtil.saveLastLoginWay("login_last_by_auth");
                // Depends on the package name set earlier in LoginManager2, normally by
                // addInterflowLoginWays.
                LoginWayUtil.saveLastLoginAuthApp(LoginManager2.getInstance().getPackageName());
                CallerInfo callerInfo = InterflowCallerRegistry.getCallers().get(LoginManager2.getInstance().getPackageName());
                if (callerInfo != null) {
                    // Records the caller's authSource under slot 2, the same slot
                    // loginWithInterflowCaller compares against next time.
                    PassportSpHelper.addRecordedPackage(callerInfo.authSource, 2);
                }
                // The lite screen closes only on success; on failure it stays open after the
                // toast.
                activity.finish();
            }

            @Override
            public void onFailed(Object orx) {
                activity.dismissLoadingBar();
                ToastHelper.showToastRes(activity, R.string.psdk_login_failure);
                LoginStatistics.reportLoginFailure("appAuthInner");
            }
        });
    }

    /**
     * Fills the bundle from LoginSession and the activity's orientation, starts InterflowActivity
     * and finishes the lite screen; activity must not be null because it is dereferenced directly.
     */
    private static void openInterflowActivity(boolean isShowAuthPage, LiteAccountActivity activity) {
        Bundle bundle = new Bundle();;
        LoginSession loginSession = LoginSession.getInstance();
        bundle.putString("rpage", loginSession.getUserIcon());
        bundle.putString("block", loginSession.getUserName());
        bundle.putString("rseat", loginSession.getUserPhoto());
        bundle.putBoolean("key_landscape", activity.isLandscapeMode());
        bundle.putBoolean("KEY_SHOW_AUTH_PAGE", isShowAuthPage);
        bundle.putBoolean("KEY_NO_SEARCH_ACCREDIT_APP", true);
        InterflowActivity.start(activity, bundle, null);
        activity.finish();
    }
    //应用互认登录：根据调用方的登录状态直接授权或打开应用互认页面
    public static void loginWithInterflowCaller(final String caller, final LiteAccountActivity activity) {
        if (!StringUtils2.isEmpty(caller) && InterflowCallerRegistry.getCallers().containsKey(caller)) {
            InterflowSdk.bindForUserInfo(new UserInfoCallback() {
                @Override
                public void onGetUserInfo(Bundle bundle) {
                    boolean userDetailIsEmpty = bundle
                            .getBoolean("KEY_INFO_ISLOGIN");
                    boolean needIqiyiAuth = bundle
                            .getBoolean("KEY_NEED_IQIYI_AUTH", true);
                    // When KEY_INFO_ISLOGIN is true, the caller's authSource is compared with the
                    // recorded slot-2 package; if they differ and KEY_NEED_IQIYI_AUTH is true (its
                    // default when absent), the interflow page opens with the auth page shown,
                    // otherwise authorization starts directly.
                    if (userDetailIsEmpty) {
                        CallerInfo callerInfo = InterflowCallerRegistry.getCallers().get(caller);
                        boolean authapp_is_diff = callerInfo != null
                                && !StringUtils2.isEmpty(callerInfo.authSource)
                                && (!StringUtils2.isEqual(PassportSpHelper.getRecordedPackages(2), callerInfo.authSource));
                        if (authapp_is_diff && needIqiyiAuth) {
                            openInterflowActivity(true, activity);
                        } else {
                            startAppAuth(activity);
                        }
                    } else {
                        // When KEY_INFO_ISLOGIN is false, the interflow page opens without the
                        // auth page.
                        openInterflowActivity(false,activity);
                    }
                }

                @Override
                public void onFail() {//获取用户信息失败时跳转应用互认页面
                    openInterflowActivity(false, activity);
                }
            });
        }
    }
}
