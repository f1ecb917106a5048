/*
 * Routes incoming intents for the account activity and handles the follow-up. preCheckIntent
 * reacts to a login-UI session carried in the intent, and checkIntent reacts to a "/login" data
 * URI that has a "cburl" query parameter. Each returns RESULT_STOP when it has already acted,
 * RESULT_SET_ACTION when it has stored a login success listener on the LoginSession singleton to
 * run later, or RESULT_CONTINUE otherwise. The already-logged-in cburl path starts
 * AuthorizationActivity for a result, and onActivityResult then opens the URL through the config's
 * handleBundle. onFinish reads the loginRequested flag set by checkIntent, and registerExtraPages
 * maps UiId ordinals to page classes.
 */
package com.iqiyi.pexui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.core.LoginUiSession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoHolder;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.pexui.editinfo.PhoneEditPersonalInfoUI;
import com.iqiyi.pexui.editinfo.PhoneEditRealInfoPage;
import com.iqiyi.pexui.mdevice.PhoneNumberUI;
import com.iqiyi.pexui.mdevice.PhoneOnlineDetailUI;
import com.iqiyi.pexui.mdevice.PhoneOnlineDeviceUI;
import com.iqiyi.pexui.mdevice.PhonePrimaryDeviceUINew;
import com.iqiyi.pexui.mdevice.PhoneSecurityCenterPage;
import com.iqiyi.pexui.mdevice.PhoneTrustDeviceUI;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.pexui.register.PhoneBindNewUserUI;
import com.iqiyi.pexui.register.PhoneNumberChangeUI;
import com.iqiyi.pexui.verify.PhoneVerifyPhoneNum;
import com.iqiyi.pexui.youth.PsdkYouthAppealPage;
import com.iqiyi.pexui.youth.PsdkYouthIdentityVerifyPage;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.mdevice.PhoneAccountProtectUI;
import org.velreren.android.video.ui.account.sns.BaiduLoginUI;

import passport.ext.impl.ComicVideoListener;

public class AccountIntentHandler extends ComicVideoListener {

    /**
     * Set by checkIntent once a "/login" URI arrives and never cleared here, so it stays true
     * until the handler is discarded; onFinish reads it.
     */
    private boolean loginRequested;

    public AccountIntentHandler(PhoneAccountActivity activity) {
        super(activity);
    }

    /**
     * 检测是否需要首先登录。
     */
    @Override
    public int preCheckIntent(Intent intent) {
        // A true result means the intent carried a login-UI session; AuthorizationLoginListener
        // later reads its packageName, agentType and needCheckIqiyiAuth from the same singleton.
        if (LoginUiSession.getInstance().fillFromIntent(intent)){
            AuthorizationLoginListener authorizationLoginListener = new AuthorizationLoginListener();
            if (PassportSdkFacade.isLogin()) {
                // When already logged in, the listener runs at once and launches
                // AuthorizationActivity in a new task, and then this activity is finished.
                authorizationLoginListener.onLoginSuccess();
                activity.finish(0,0);
                return RESULT_STOP;
            } else {
                // When not logged in, the listener is kept on the LoginSession singleton so that
                // it fires after a later login succeeds.
                LoginSession.getInstance().setLoginSuccessListener(authorizationLoginListener);
                return RESULT_SET_ACTION;
            }
        } else {
            return RESULT_CONTINUE;
        }
    }

    /**
     * 处理backflow相关
     */
    @Override
    public int checkIntent(Intent intent) {
        Uri uri = intent.getData();
        // Only a data URI whose path is exactly "/login" is handled, so "/login/" or "/login/x"
        // falls through to RESULT_CONTINUE.
        if (uri == null || !"/login".equals(uri.getPath())) {
            return RESULT_CONTINUE;
        }
        // Set before cburl is checked, so a "/login" URI without cburl still makes onFinish
        // consider opening the default page.
        loginRequested = true;

        String cburl_string = uri.getQueryParameter("cburl");
        if (!TextUtils.isEmpty(cburl_string)){
            if (PassportSdkFacade.isLogin()) {
                AuthorizationCall authorizationCall = new AuthorizationCall();
                // Action 1 marks a callback-URL call, and onActivityResult opens the webview only
                // for this value.
                authorizationCall.action = 1;
                authorizationCall.data = cburl_string;
                // Stored on the session as well as sent as an extra, because onActivityResult
                // reads it back from the session and not from the result intent.
                LoginSession.getInstance().setAuthorizationCall(authorizationCall);
                Intent intent_backflow = new Intent(activity, AuthorizationActivity.class);
                intent_backflow.putExtra("INTENT_LOGINCALL", authorizationCall);
                activity.startActivityForResult(intent_backflow, REQUEST_CODE_BACKFLOW);
                return RESULT_STOP;
            } else {
                // When not logged in, cburl is captured in the listener and opened after login
                // without going through AuthorizationActivity.
                LoginSession.getInstance().setLoginSuccessListener(new WebUrlLoginListener(cburl_string));
                return RESULT_SET_ACTION;
            }
        }else{
            return RESULT_CONTINUE;
        }
    }

    /**
     * 打开主设备页面
     */
    @Override
    public void openCustomPage() {
        WeakReference<PUIPageActivity> rfActivity = new WeakReference<>(activity);
        PUIPageActivity pageActivity = rfActivity.get();
        PhonePrimaryDeviceUINew.openPrimaryDevicePage(pageActivity);

    }

    /**
     * Fills a bundle with the current user's phone, area code and email from PBUtil, plus page
     * action 7, and opens INSPECT_SAFE_PAGE by its enum ordinal.
     */
    @Override
    public void openDevicePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", PBUtil.getPhone());
        bundle.putString("areaCode", PBUtil.getAreaCode());
        bundle.putString("email", PBUtil.getEmail());
        bundle.putInt("page_action_vcode", 7);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_CODE_BACKFLOW is handled. Any other result leaves the
        // stored AuthorizationCall in place and the activity open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_BACKFLOW) {
                AuthorizationCall authorizationCall = LoginSession.getInstance().getAuthorizationCall();
                // Checks for null and for action 1 because the session may hold no call, or a call
                // with another action.
                if (authorizationCall != null && authorizationCall.action == 1) {
                    //打开webview
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "webview");
                    bundle.putString("title", null);
                    bundle.putString("url", authorizationCall.data);
                    PassportSdkFacade.getConfig().handleBundle(bundle);
                }
                // Cleared after use so a later result does not reopen the same URL.
                LoginSession.getInstance().setAuthorizationCall((AuthorizationCall) null);
                activity.finish(0, 0);
            }
        }
    }

    /**
     * Holds the cburl given at construction and opens it as a webview, using the same bundle keys
     * as onActivityResult.
     */
    private static class WebUrlLoginListener extends OnLoginSuccessListener {
        private final String url;

        public WebUrlLoginListener(String url) {
            this.url = url;
        }

        @Override
        public void onLoginSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", url);
            PassportSdkFacade.getConfig().handleBundle(bundle);
        }
    }

    /**
     * Called to add pages to the activity's page table, keyed by UiId ordinal.
     * EDIT_NICKNAME_INFO_PAGE and EDIT_SELFINTRO_PAGE both map to PhoneEditRealInfoPage.
     */
    @Override
    public void registerExtraPages() {
        activity.registerUIPage(UiId.BAIDU_LOGIN.ordinal(), BaiduLoginUI.class);
        activity.registerUIPage(UiId.ACCOUNT_PROTECT.ordinal(), PhoneAccountProtectUI.class);
        activity.registerUIPage(UiId.TRUST_DEVICE.ordinal(), PhoneTrustDeviceUI.class);
        activity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginUI.class);
        activity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PhonePrimaryDeviceUINew.class);
        activity.registerUIPage(UiId.PHONENUMBER.ordinal(), PhoneNumberUI.class);
        activity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
        activity.registerUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), PhoneEditRealInfoPage.class);
        activity.registerUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), PhoneEditRealInfoPage.class);
        activity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), PhoneNumberChangeUI.class);
        activity.registerUIPage(UiId.ONLINE_DEVICE.ordinal(), PhoneOnlineDeviceUI.class);
        activity.registerUIPage(UiId.ONLINE_DETAIL.ordinal(), PhoneOnlineDetailUI.class);
        activity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), PhoneVerifyPhoneNum.class);
        activity.registerUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), PsdkYouthAppealPage.class);
        activity.registerUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), PsdkYouthIdentityVerifyPage.class);
        activity.registerUIPage(UiId.SECURITY_CENTER.ordinal(), PhoneSecurityCenterPage.class);
        activity.registerUIPage(UiId.CHANGE_BIND_PHONE_PAGE.ordinal(), PhoneBindNewUserUI.class);
    }

    @Override
    public void onFinish() {
        // Only applies after checkIntent has handled a "/login" URI.
        if (loginRequested) {
            //判断是不是只开启了Activity自己，如果是，则表示是新开启的，因此跳转到默认页面
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for up to 99 tasks and then looks for the one whose id matches this activity's
            // task.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(99);
            for (ActivityManager.RunningTaskInfo task : runningTasks){
                if (task.id == activity.getTaskId()){
                    if (task.numActivities == 1){
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The explicit package below limits resolution of this URI to this app.
                        intent.setData(Uri.parse("videoportalmobile://self/res.madeindexpage"));
                        intent.setPackage(activity.getPackageName());
                        activity.startActivity(intent);
                    }
                    // Stops at the matching task whether or not the default page was started.
                    break;
                }
            }
        }
        // Runs on every finish, whatever loginRequested says, and drops the device info kept in
        // MdeviceInfoHolder.
        MdeviceInfoHolder.getInstance().setMdeviceInfo((MdeviceInfoNew) null);
    }

    /**
     * Builds an action-3 call from the LoginUiSession fields as they are when login succeeds, not
     * when the listener was created. It starts AuthorizationActivity from the application context,
     * which is why the intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private static class AuthorizationLoginListener extends OnLoginSuccessListener {
        @Override
        public void onLoginSuccess() {
            AuthorizationCall authorizationCall = new AuthorizationCall();
            authorizationCall.action = 3;
            authorizationCall.data = LoginUiSession.getInstance().packageName;
            authorizationCall.agentType = LoginUiSession.getInstance().agentType;
            authorizationCall.needCheckIqiyiAuth = LoginUiSession.getInstance().needCheckIqiyiAuth;
            Intent loginUIActivityIntent = new Intent();
            // The class is set by name with the application's package because the launch uses the
            // application context rather than an Activity.
            loginUIActivityIntent.setClassName(PassportSdkFacade.getAppContext().getPackageName(), AuthorizationActivity.class.getName());
            loginUIActivityIntent.putExtra("INTENT_LOGINCALL", authorizationCall);
            loginUIActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportSdkFacade.getAppContext().startActivity(loginUIActivityIntent);
        }
    }
}
