/*
 * Static helpers for the account UI, built on PBUIHelper. They read shared SDK state (the session,
 * config and stored preferences, through PassportSdkFacade, LoginSession, LoginManager2 and
 * PassportSpHelper) and turn it into checks, dialogs, page jumps and callbacks. Sign-in flows use
 * the checks for local third-party login, youth mode and phone binding. They then call
 * sendLoginFailedCallback to settle the listener held in LoginSession. Both the new-device dialog
 * and the login-protect dialog lead to page 6104 on the hosting PBActivity, while other helpers
 * build the cookie-carrying security URL, start WeChat authorization, summarize the last login as
 * JSON and save a downloaded picture to a temp file.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.utils.PassportPingback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.download.ImageDownload;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.pexui.editinfo.EditInfoUtils;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PsdkConfigManager;
import com.iqiyi.psdk.base.login.LoginManager2;
import com.iqiyi.psdk.base.utils.LoginStatistics;
import com.iqiyi.psdk.base.utils.LoginWayUtil;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import org.velreren.android.video.ui.account.dialog.ConfirmDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportHelper extends PBUIHelper {

    public static final String ENABLE_INFO_ONE = "1";
    public static final String ENABLE_INFO_TWO = "2";
    /**
     * Prefix for the log lines that Logger and PassportLog write from these helpers.
     */
    public static final String TAG = "PassportHelper--> ";


    /**
     * Opens url in any app that handles ACTION_VIEW. The start comes from the application context,
     * which is why FLAG_ACTIVITY_NEW_TASK is needed. A bad URL, or no app to handle it, only logs
     * the exception message and returns.
     */
    public static void jump2SysWebview(final String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdkFacade.getAppContext().startActivity(intent);
        } catch (Exception e) {
            Logger.logFormat(TAG, "jump2SysWebview:%s", e.getMessage());
        }
    }

    /**
     * Starts WeChat authorization from the application context. It returns true only when
     * launchWechat actually sent the auth request.
     */
    public static boolean authFromWechat() {
        return launchWechat(PassportSdkFacade.getAppContext());
    }

    /** Whether changing the phone goes through the main device (the device lock and its switch). */
    public static boolean isOpenEditPhoneAndMDevice() {
        return com.iqiyi.passportsdk.PassportUtil.isOpenEditPhone();
    }

    /** Whether changing the password goes through the main device (the device lock and its switch). */
    public static boolean isOpenEditPwdAndMDevice() {
        return com.iqiyi.passportsdk.PassportUtil.isOpenEditPwd();
    }

    /** Whether the Facebook app is on the device (its SDK sign-in runs through it). */
    public static boolean isFacebookInstalled(Context context) {
        return StringUtils2.isAppInstalled(context, "com.facebook.katana");
    }

    /**
     * Whether the Huawei account's SDK sign-in is offered. The app has no Huawei sign-in SDK (the
     * presenter's Huawei steps are empty) and the host's config has no switch for it, so it is
     * not; the Xiaomi entry takes its place on the sign-in pages.
     */
    public static boolean openHuaweiSdkLogin(Context context) {
        return false;
    }

    /**
     * True only when the stored default login way is 1, the SMS login; any other stored value
     * means some other default.
     */
    public static boolean isSmsLoginDefault() {
        int smsLoginType = PassportSpHelper.getDefaultLoginWay(PassportSdkFacade.getAppContext());
        //1 :默认短信登录
        return smsLoginType == 1;
    }

    /**
     * Maps a login type code to the string resource of its sign-in title, e.g. 29 gives
     * psdk_sns_title_weixin and 15 gives psdk_once_login. Any code not listed, such as 0, falls
     * back to psdk_sns_title_baidu, the same result as code 1.
     */
    public static int getNameByLoginType(int loginType) {
        // huawei
        if (loginType == 22) {
            return R.string.psdk_sns_title_huawei;
        }
        // facebook
        if (loginType == 28) {
            return R.string.psdk_sns_title_facebook;
        }

        // weibo|zhifubao|qq|xiaomi|baidu|google|once|apple|weixin
        switch (loginType) {
            case 2:
                return R.string.psdk_sns_title_weibo;
            case 5:
                return R.string.psdk_sns_title_zfb;
            case 4:
                return R.string.psdk_sns_title_qq;
            case 30:
                return R.string.psdk_sns_title_xiaomi;
            case 1:
                return R.string.psdk_sns_title_baidu;
            case 32:
                return R.string.psdk_sns_title_google;
            case 15:
                return R.string.psdk_once_login;
            case 38:
                return R.string.psdk_sns_title_apple;
            case 29:
                return R.string.psdk_sns_title_weixin;
            default:
                return R.string.psdk_sns_title_baidu;
        }
    }

    /**
     * Inside the main app, the session's local-login switch alone decides. In any other host app
     * the switch must be on and weiboAppKey must differ from the "YOUR_WEIBO_APP_ID" placeholder,
     * so a host that never set the key does not get local Weibo login.
     */
    public static boolean checkWeiboLocalLogin() {
        boolean enable = PassportSdkFacade.getConfig().getSession().isLocalLoginEnabled();

        if (StringUtils2.isMainApp(PassportSdkFacade.getAppContext())) {
            return enable;
        }

        if (!enable) {
            return false;
        }

        return !"YOUR_WEIBO_APP_ID".equals(PsdkConfigManager.getInstance().getThirdPartyKeys().weiboAppKey);
    }

    /**
     * Same rule as checkWeiboLocalLogin, with qqAppId checked against its own placeholder.
     */
    public static boolean checkQqLocalLogin() {
        boolean enable = PassportSdkFacade.getConfig().getSession().isLocalLoginEnabled();

        if (StringUtils2.isMainApp(PassportSdkFacade.getAppContext())) {
            return enable;
        }

        if (!enable) {
            return false;
        }

        return !"YOUR_QQ_APP_ID".equals(PsdkConfigManager.getInstance().getThirdPartyKeys().qqAppId);
    }

    /**
     * When youth mode is stored as on, it routes to the youth-mode keep page with type 3 and
     * returns true. Otherwise it does nothing and returns false.
     */
    public static boolean checkYouthModel() {
        if (isYouthModel()) {
            PassportLog.logPassport(TAG, "jump to youth page");
            QYIntent qyIntent = new QYIntent("streamco://router/youth_model_keep");
            qyIntent.withParams("type", 3);
            ActivityRouter.getInstance().start(PassportSdkFacade.getAppContext(), qyIntent);
            return true;
        }
        return false;
    }

    private static boolean isYouthModel() {
        return PassportSpHelper.isYouthModel();
    }

    /**
     * Settles the listener stored in LoginSession. A remembered login only clears its flag and
     * skips everything else, including the passportEnabled reset at the end. Otherwise a
     * logged-out user gets onLoginFailed, unless the modify-password call has type 6. With
     * passport disabled, a logged-in user gets onLoginSuccess and a logged-out user gets
     * onLoginFailed. Every delivered callback also clears the listener, so it fires at most once.
     */
    public static void sendLoginFailedCallback() {
        if (LoginManager2.getInstance().isRememberLogin()) {
            // 不需要回调
            LoginManager2.getInstance().setRememberLogin(false);
            return;
        }

        OnLoginSuccessListener loginListener = LoginSession.getInstance().getLoginListener();
        ModifyPwdCall modifyPwdCall = RegisterManager.getInstance().getModifyPwdCall();

        // With modify-password type 6 this branch is skipped, but a logged-out user can still get
        // onLoginFailed from the disabled-passport branch below.
        if (loginListener != null && !PassportSdkFacade.isLogin() && 6 != modifyPwdCall.type) {
            loginListener.onLoginFailed();
            LoginSession.getInstance().setLoginSuccessListener(null);
            return;
        }

        if (loginListener != null && PassportSdkFacade.isLogin() && !LoginManager2.getInstance().isPassportEnabled()) {
            loginListener.onLoginSuccess();
            LoginSession.getInstance().setLoginSuccessListener(null);
            return;
        }

        if (loginListener != null && !PassportSdkFacade.isLogin() && !LoginManager2.getInstance().isPassportEnabled()) {
            loginListener.onLoginFailed();
            LoginSession.getInstance().setLoginSuccessListener(null);
        }

        // Reached only after the third branch, or when no branch fired; it switches the passport
        // flag back on for the next login.
        LoginManager2.getInstance().setPassportEnabled(true);
    }

    /**
     * Shows the new-device warning with a close button and an SMS-login button, and does nothing
     * once the activity is no longer available. Click pingbacks use rpage, or "onLoginNewDevice"
     * when rpage is empty.
     */
    public static void showLoginNewDevicePage(final PBActivity activity, String rpage) {
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }

        //页面打点数据
        final String finalRpage = StringUtils2.isEmpty(rpage) ? "onLoginNewDevice" : rpage;

        String statementTxt = activity.getString(R.string.psdk_new_device_tips);

        hideSoftkeyboard(activity);

        ConfirmDialog.show(activity, statementTxt, activity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendClick("psprt_close", finalRpage);
                        // The activity is finished only when the session's library flag is set;
                        // otherwise it stays open.
                        checkFinish(activity);
                    }
                }, activity.getString(R.string.psdk_login_by_sms), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendClick("psprt_go2sms", finalRpage);
                        // LoginSession's user id and access token are reused as the phone number
                        // and area code. They go to page 6104 in the bundle, with
                        // phone_need_encrypt set to true.
                        String phoneNumber = LoginSession.getInstance().getUserId();
                        String areaCode = LoginSession.getInstance().getAccessToken();
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNumber", phoneNumber);
                        bundle.putString("areaCode", areaCode);
                        bundle.putBoolean("phone_need_encrypt", true);
                        activity.jumpToPageId(6104, false, false, bundle);
                    }
                });
    }

    /**
     * Variant of showLoginNewDevicePage for login protection: same guard and buttons, with rpage
     * defaulting to "onLoginProtect". Its SMS button opens page 6104 with no bundle, so no number
     * or area code is passed. pageTag plays no part in the result.
     */
    public static void showLoginProtectPage(final PBActivity activity, String pageTag, String rpage) {
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }

        //页面打点数据
        final String finalRpage = StringUtils2.isEmpty(rpage) ? "onLoginProtect" : rpage;

        hideSoftkeyboard(activity);

        ConfirmDialog.show(activity, activity.getString(R.string.psdk_login_protect_tips), activity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkFinish(activity);
                        PassportPingback.sendClick("psprt_close", finalRpage);
                    }
                }, activity.getString(R.string.psdk_login_by_sms), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportPingback.sendClick("psprt_go2sms", finalRpage);
                        activity.jumpToPageId(6104, false, false, null);
                    }
                });
    }

    public static boolean isOpenAppealSys() {
        return PassportSpHelper.isAppealSysOpen(PassportSdkFacade.getAppContext());
    }

    /** The cloud switches of the account page's entries (phone change, password change, account protection). */
    public static boolean isOpenEditPhone() {
        return PassportSpHelper.isOpenEditPhone(PassportSdkFacade.getAppContext());
    }

    public static boolean isOpenEditPwd() {
        return PassportSpHelper.isOpenEditPwd(PassportSdkFacade.getAppContext());
    }

    public static boolean isOpenAccountProtect() {
        return PassportSpHelper.isOpenAccountProtect(PassportSdkFacade.getAppContext());
    }

    /**
     * Passes a bundle with action "transition" to the config's handleBundle; what that opens is
     * decided there.
     */
    public static void jump2Appeal() {
        Bundle configBundle = new Bundle();
        configBundle.putString("action", "transition");
        PassportSdkFacade.getConfig().handleBundle(configBundle);
    }

    /**
     * 跳转H5修改手机号界面
     */
    public static void toH5ChangePhone(Context context) {
        // The verify-phone page goes through getSecurityURL, which nests it as the redirect_url of
        // the user page along with the auth cookie.
        PWebViewActivity.start(context,
                getSecurityURL("https://m.streamco.example/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE"),
                context.getString(R.string.psdk_modify_phone_num_title));
    }

    private static void checkFinish(PBActivity activity) {
        // Both the session's library flag and a non-null activity are required before finishing.
        if (LoginSession.getInstance().isLibraryFlagSet() && activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the user-page URL that redirects to url. With an auth cookie it adds overwrite=1 and
     * the cookie; without one it adds logout=1. The target is URL-encoded so its own query stays
     * inside redirect_url, e.g. "?isHideNav=1&f=CHANGEPHONE" becomes
     * "%3FisHideNav%3D1%26f%3DCHANGEPHONE".
     */
    private static String getSecurityURL(String url) {
        StringBuilder sb = new StringBuilder("https://m.streamco.example/user.html?from=streamco");

        String authcookie = PBUtil.getCookieQencry();
        if (!TextUtils.isEmpty(authcookie)) {
            sb.append("&overwrite=1").append("&authcookie=").append(authcookie);
        } else {
            sb.append("&logout=1");// 未登录时退出
        }

        return sb.append("&redirect_url=").append(URLEncoder.encode(url)).toString();
    }

    /**
     * Registers the session's WeChat app id with the SDK, then checks the WeChat app before
     * sending an auth request.
     */
    private static boolean launchWechat(Context context) {
        boolean isLaunch = false;
        String appId = PassportSdkFacade.getConfig().getSession().getWeixinAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // Each failing check shows its own toast and leaves isLaunch false: first when WeChat is
        // not installed, then when its supported API level is below 620823552.
        if (!api.isWXAppInstalled()) {
            ToastHelper.showToastRes(context, R.string.psdk_weixin_dialog_msg_no_weixin_app);
        } else if (api.getWXAppSupportAPI() < 620823552) {
            ToastHelper.showToastRes(context, R.string.psdk_weixin_dialog_msg_weixin_not_support);
        } else {
            SendAuth.Req request = new SendAuth.Req();
            request.scope = "snsapi_userinfo";
            request.state = "streamco";
            // A true result only means sendReq handed the request over; no auth result comes back
            // from this method.
            isLaunch = api.sendReq(request);
        }
        return isLaunch;
    }

    /**
     * Starts VerificationPhoneActivity by class name within the app's own package, with which and
     * msg as extras. NEW_TASK is needed because the start comes from the application context.
     */
    public static void showdialogOrToastWhenVerifyPhone(int which, String msg) {
        Context context = PassportSdkFacade.getAppContext();
        Intent invokeIntent = new Intent();
        invokeIntent.setClassName(context.getPackageName(),
                "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        invokeIntent.putExtra("which", which);
        invokeIntent.putExtra("msg", msg);
        invokeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(invokeIntent);
    }

    /**
     * Sets the carrier protocol text on textView, with link color taken from the session's
     * protocol link color, or from the theme's highlight color when that is empty.
     * Color.parseColor throws IllegalArgumentException if the chosen string is not a valid color.
     */
    public static void buildMobileLinkedProtocolText(final Activity activity, TextView textView) {
        String txt = getProtocolBySimcard(activity);
        String hex = PassportSdkFacade.getSessionModule().getProtocolLinkColor();
        if (TextUtils.isEmpty(hex)) {
            hex = ThemeManager.getInstance().getUiConfig().textHighlightColor;
        }
        StringUtils2.setProtocolText(textView, txt, Color.parseColor(hex));
    }

    /*
     * 按运营商类型选择协议文案
     */
    public static String getProtocolBySimcard(Activity mActivity) {
        // Verify step 2 selects the cucc text, step 3 the ctcc text, and any other step the cmcc
        // text.
        return LoginSession.getInstance().getVerifyStep() == 2 ? mActivity.getString(R.string.psdk_default_protocol_witi_cucc_single_front)
                : LoginSession.getInstance().getVerifyStep() == 3 ? mActivity.getString(R.string.psdk_default_protocol_witi_ctcc_single_front)
                : mActivity.getString(R.string.psdk_default_protocol_witi_cmcc_single_front);
    }

    /**
     * Request codes 7, 17 and 30 never ask for binding. Otherwise a bind_type of "1" or "2" in the
     * current login response does; any other value, null included, does not.
     */
    public static boolean isNeedToBindPhoneAfterLogin() {
        if (LoginSession.getInstance().getRequestCode() == 7 ||
                LoginSession.getInstance().getRequestCode() == 17 ||
                LoginSession.getInstance().getRequestCode() == 30) {
            return false;
        }

        // 是否需要绑定手机号
        String bind_type = PassportSdkFacade.getCurrentUser().getLoginResponse().bind_type;
        if ("1".equals(bind_type)
                || "2".equals(bind_type))
            return true;
        return false;
    }

    /**
     * Clears the four registration tokens and the session's environment-check result, so the next
     * flow does not reuse values from an earlier one.
     */
    public static void clearAllTokens() {
        RegisterManager.getInstance().setAuthToken(null);
        RegisterManager.getInstance().setVerifyToken(null);
        RegisterManager.getInstance().setCheckToken(null);
        RegisterManager.getInstance().setSecurityToken(null);
        LoginSession.getInstance().setCheckEnvResult(null);
    }

    /**
     * Builds a JSON summary of the last login: action code, its display name, VIP state, user id,
     * account name, and phone formatted with its area code. A JSONException is only logged, so the
     * object may lack the keys after the failing put. For example, a stored way of "29" with
     * WeChat available gives loginAction 27 and the psdk_resns_wx name.
     */
    public static JSONObject getLastLoginInfo() {
        JSONObject result = new JSONObject();

        try {
            int lastLoginAction = getLastLoginAction();
            String lastLoginTip = "";
            // Codes come from getLastLoginAction; its fallback value 10 lands in default and is
            // labeled as SMS login.
            switch (lastLoginAction) {
                case 27:
                    lastLoginTip = PassportSdkFacade.getAppContext().getString(R.string.psdk_resns_wx);
                    break;
                case 28:
                    lastLoginTip = PassportSdkFacade.getAppContext().getString(R.string.psdk_resns_qq);
                    break;
                case 35:
                    lastLoginTip = PassportSdkFacade.getAppContext().getString(R.string.psdk_login_by_finger);
                    break;
                default:
                    lastLoginTip = PassportSdkFacade.getAppContext().getString(R.string.psdk_login_by_sms);
            }

            UserInfo userInfo = PassportSdkFacade.getCurrentUser();
            String phoneNumberOrEmail = getFormatNumber(userInfo.getAreaCode(), userInfo.getUserPhoneNum());
            result.put("isVip", PassportSpHelper.isVip());
            result.put("userId", PassportSpHelper.getUserId());
            result.put("userName", userInfo.getUserAccount());
            result.put("loginAction", lastLoginAction);
            result.put("loginName", lastLoginTip);
            result.put("phone", phoneNumberOrEmail);
        } catch (JSONException e) {
            Logger.log(TAG, " getLastLoginInfo json exception");
        }

        return result;
    }

    /**
     * Maps the stored last login way to an action code. "29" becomes 27 and "4" becomes 28, but
     * only when WeChat or QQ login is currently available on this device. "login_last_by_finger"
     * becomes 35 only on the unsupported-way path, since that check sits in the else. Every other
     * case, including text that does not parse as a number, returns 10.
     */
    private static int getLastLoginAction() {
        String loginOption = LoginWayUtil.getLastLoginWay();

        if (LoginWayUtil.isSupportedLoginWay()) {
            try {
                int loginAction = Integer.parseInt(loginOption);
                if (loginAction == 29
                        && StringUtils2.isWeixinAvailable(PassportSdkFacade.getAppContext())) {
                    return 27;
                }

                if (loginAction == 4
                        && PassportSdkFacade.getConfig().getSession().isQqLoginAvailable(PassportSdkFacade.getAppContext())) {
                    return 28;
                }
            } catch (NumberFormatException e) {
                PassportLog.logPassport(TAG, e.getMessage());
            }
        } else if ("login_last_by_finger".equals(loginOption)) {
            return 35;
        }

        return 10;
    }
    /**
     * Loads the picture at url and saves it as a JPEG under the edit-info temp folder (compressed
     * to about 100 KB when compress is set); the callback gets the file's path, or the failure, on
     * the main thread.
     */
    public static void downloadImage(final Context context, final String url, final boolean compress,
                                     final ImageDownload.Callback callback) {
        // An empty url fails at once on the caller's thread, unlike the later outcomes, which are
        // posted to the main handler.
        if (StringUtils2.isEmpty(url)) {
            callback.onFail("empty url");
            return;
        }
        ImageLoader.loadImage(context, url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(final int errorCode) {
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loader's numeric error code becomes the failure message as text,
                        // e.g. 404 becomes "404".
                        callback.onFail(String.valueOf(errorCode));
                    }
                });
            }

            @Override
            public void onSuccessResponse(Bitmap bitmap, String loadedUrl) {
                // The bitmap is saved in whatever thread runs onSuccessResponse, before the post;
                // only the callback moves to the main thread.
                final String localPath = EditInfoUtils.obtainImageSavePath(context, "EditPersonalTemp");
                EditInfoUtils.saveBitmap(localPath, compress ? EditInfoUtils.compressBitmap(bitmap) : bitmap);
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(localPath);
                    }
                });
            }
        });
    }
}
