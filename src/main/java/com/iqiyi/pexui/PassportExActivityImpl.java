/*
 * Supplies the account activity's app-specific behaviour. It decides whether an incoming intent is
 * an interflow request or an app-link login request, routes what happens after login, registers
 * the UI pages, and opens the phone and main-device pages. Both intent checks return
 * IF_ACTION_LOGIN when the user is already logged in and the follow-up ran at once. They return
 * IF_ACTION_UNLOGIN when a listener was queued on LoginFlow to run after login, and IF_ACTION_OFF
 * otherwise. The app-link path and onActivityResult share the AuthorizationCall stored in
 * LoginFlow, and finish depends on the isFromAppLinks flag that getUriAciton sets.
 */
package com.iqiyi.pexui;

import org.velreren.android.video.ui.account.UiId;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.interflow.core.LoginUISession;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.OnLoginSuccessListener;
import com.iqiyi.passportsdk.mdevice.MdeviceApi;
import com.iqiyi.passportsdk.mdevice.MdeviceCache;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfo;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.editinfo.PhoneEditPersonalInfoUI;
import com.iqiyi.pexui.mdevice.PhoneAccountProtectUI;
import com.iqiyi.pexui.mdevice.PhoneNumberUI;
import com.iqiyi.pexui.mdevice.PhonePrimaryDeviceUI;
import com.iqiyi.pexui.mdevice.PhoneTrustDeviceUI;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.pexui.register.PhoneNumberChangeUI;
import com.iqiyi.pexui.verify.PhoneVerifyPhoneNum;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.pui.PassportExActivityAbs;

import java.lang.ref.WeakReference;
import java.util.List;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.interflow.AuthorizationActivity;
import org.velreren.android.video.ui.account.sns.BaiduLoginUI;

public class PassportExActivityImpl extends PassportExActivityAbs {
    /**
     * Keeps the activity that every page, dialog, result and finish call below acts on.
     */
    public PassportExActivityImpl(PhoneAccountActivity mActivity){
        this.mActivity = mActivity;
    }

    @Override
    public int getInterflowAciton(Intent intent){
        // Jump2AuthorizationWhenLogin reads packageName from this same session singleton, so this
        // check has to run before that listener does.
        if(LoginUISession.getInstance().hasAndSetInterflowExtra(intent)){
            //有互通参数时，登录后跳转授权页;
            Jump2AuthorizationWhenLogin jump2AuthorizationWhenLogin = new Jump2AuthorizationWhenLogin();
            if(PB.isLogin()){//已经登陆
                // When already logged in, the authorization page starts straight away and this
                // activity is finished.
                jump2AuthorizationWhenLogin.onLoginSuccess();
                mActivity.finish(0, 0);
                return IF_ACTION_LOGIN;
            } else {
                LoginFlow.get().setOnLoginSuccessListener(jump2AuthorizationWhenLogin);
                return IF_ACTION_UNLOGIN;
            }
        }

        return IF_ACTION_OFF;
    }

    @Override
    public int getUriAciton(Intent intent) {
        //判断uri登陆重定向：
        Uri uri = intent.getData();
        // Only a link whose path is exactly /login counts. The flag is set before cburl is
        // checked, so finish may start the home page even when this method returns IF_ACTION_OFF.
        if(uri!=null && "/login".equals(uri.getPath())){
            isFromAppLinks = true;
            String cburl = uri.getQueryParameter("cburl");
            // Only a page of the hosts that PWebViewActivity accepts is opened after the login.
            if(!TextUtils.isEmpty(cburl) && PWebViewActivity.isRightUrl(cburl)){
                if (PB.isLogin()){
                    //已经登陆
                    AuthorizationCall call = new AuthorizationCall();
                    // Action 1 marks a call whose data is a page URL. onActivityResult checks for
                    // this value to open cburl in a web view once authorization succeeds.
                    call.action = 1;
                    call.data = cburl;
                    LoginFlow.get().setAuthorizationCall(call);

                    Intent gotoActivity = new Intent(mActivity, AuthorizationActivity.class);
                    gotoActivity.putExtra("INTENT_LOGINCALL", call);
                    // The outcome comes back through onActivityResult under
                    // REQUEST_CODE_AUTHORIZATION.
                    mActivity.startActivityForResult(gotoActivity, REQUEST_CODE_AUTHORIZATION);

                    return IF_ACTION_LOGIN;
                } else {
                    // cburl is held in the listener so the web view can open it after a later
                    // login.
                    LoginFlow.get().setOnLoginSuccessListener(new Jump2WebviewWhenLogin(cburl));
                    return IF_ACTION_UNLOGIN;
                }
            }
        }

        return IF_ACTION_OFF;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK, and any other request code, leaves the stored call and
        // the activity untouched.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_AUTHORIZATION:{
                    //授权完成后，若有回调地址则打开webview
                    AuthorizationCall call = LoginFlow.get().getAuthorizationCall();
                    if(call !=null && call.action == 1){
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "webview");
                        bundle.putString("title", null);
                        bundle.putString("url", call.data);
                        PB.client().clientAction(bundle);
                    }
                    // The stored call is cleared whether or not it held a URL, so a later
                    // authorization cannot reopen an old page.
                    LoginFlow.get().setAuthorizationCall(null);
                    mActivity.finish(0, 0);
                    break;
                }
                default:{
                    break;
                }
            }
        }
    }

    @Override
    public void finish(){
       //来自AppLinks且当前任务栈只剩本页时，启动首页
        if(isFromAppLinks){
            // Scans up to 99 running tasks for this activity's task. If that task holds only this
            // activity, the home page is started in a new task, so leaving an app-link login still
            // shows a screen of the app.
            ActivityManager activityManager = (ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> recentTaskInfos = activityManager.getRunningTasks(99);
            for(ActivityManager.RunningTaskInfo taskinfo : recentTaskInfos){
                if(taskinfo.id == mActivity.getTaskId()){//PhoneAccountActivity的栈
                    if(taskinfo.numActivities == 1){
                        Intent gotoActivity = new Intent();
                        gotoActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        gotoActivity.setData(Uri.parse("qiyimobile://self/res.madeindexpage"));
                        gotoActivity.setPackage(mActivity.getPackageName());
                        mActivity.startActivity(gotoActivity);
                    }
                    // Task ids are unique, so the scan stops at the first match whether or not it
                    // started anything.
                    break;
                }
            }

        }
    }

    @Override
    public void openChangePhonePage() {
        // Opens the phone-number page with the user's current area code and number and page action
        // 5. openPhoneNumberH5Page differs only in passing 4.
        Bundle data = new Bundle();
        data.putString("areaCode", PBUtil.getUserPhoneAreaCode());
        data.putString("phoneNumber", PBUtil.getUserPhone());
        data.putInt("page_action_vcode", 5);
        mActivity.openUIPage(UiId.PHONENUMBER.ordinal(), data);
    }

    @Override
    public void openPhoneNumberH5Page() {
        Bundle data = new Bundle();
        data.putString("areaCode", PBUtil.getUserPhoneAreaCode());
        data.putString("phoneNumber", PBUtil.getUserPhone());
        data.putInt("page_action_vcode", 4);
        mActivity.openUIPage(UiId.PHONENUMBER.ordinal(), data);
    }

    @Override
    public void initUiMap() {
        // openUIPage and replaceUIPage look pages up by these UiId ordinals, so a page has to be
        // registered here before any method can open it by its UiId.
        mActivity.registerUIPage(UiId.BAIDU_LOGIN.ordinal(), BaiduLoginUI.class);
        mActivity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginUI.class);
        mActivity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PhonePrimaryDeviceUI.class);
        mActivity.registerUIPage(UiId.PHONENUMBER.ordinal(), PhoneNumberUI.class);
        mActivity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PhoneEditPersonalInfoUI.class);
        mActivity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), PhoneNumberChangeUI.class);
        mActivity.registerUIPage(UiId.ACCOUNT_PROTECT.ordinal(), PhoneAccountProtectUI.class);
        mActivity.registerUIPage(UiId.TRUST_DEVICE.ordinal(), PhoneTrustDeviceUI.class);
        mActivity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), PhoneVerifyPhoneNum.class);
    }

    @Override
    public void openMainDevicePage() {
        // The success and failure callbacks reach the activity through this weak reference when
        // opening the page or showing a toast.
        final WeakReference<PhoneAccountActivity> phoneAccountActivityWeakReference = new WeakReference<PhoneAccountActivity>(mActivity);
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        MdeviceApi.getMdeviceInfo(new ICallback<MdeviceInfo>() {
            @Override
            public void onSuccess(MdeviceInfo data) {
                // A null result takes the failure path: the loading bar closes, a network-failure
                // toast shows and the activity finishes.
                if (data == null) {
                    onFailed(null);
                } else {
                    // The info is stored in MdeviceCache first, and the page is then given the
                    // value read back from the cache.
                    MdeviceCache.get().setMdeviceInfo(data);
                    mActivity.dismissLoadingBar();
                    PhonePrimaryDeviceUI.toPrimaryDeviceUI((PUIPageActivity) phoneAccountActivityWeakReference.get(), MdeviceCache.get().getMdeviceInfo());
                }
            }

            @Override
            public void onFailed(Object error) {
                mActivity.dismissLoadingBar();
                ToastHelper.toast(phoneAccountActivityWeakReference.get(), R.string.psdk_tips_network_fail_and_try);
                mActivity.finish();
            }
        });
    }

    /**
     * After login succeeds, asks the client to open cburl in a web view with a null title.
     */
    private static class Jump2WebviewWhenLogin extends OnLoginSuccessListener{
        private String cburl;

        public Jump2WebviewWhenLogin(String cburl){
            this.cburl = cburl;
        }
        @Override
        public void onLoginSuccess(){
            Bundle bundle = new Bundle();
            bundle.putString("action", "webview");
            bundle.putString("title", null);
            bundle.putString("url", cburl);
            PB.client().clientAction(bundle);
        }
    }

    private static class Jump2AuthorizationWhenLogin extends OnLoginSuccessListener {
        @Override
        public void onLoginSuccess(){
            // Action 3 carries the interflow caller's package name as data, and
            // AuthorizationActivity receives the call under INTENT_LOGINCALL.
            AuthorizationCall call = new AuthorizationCall();
            call.action =3;
            call.data = LoginUISession.getInstance().packageName;
            //跳转授权页面
            Intent intent = new Intent();
            intent.setClassName(PB.app().getPackageName(), AuthorizationActivity.class.getName());
            intent.putExtra("INTENT_LOGINCALL", call);
            // FLAG_ACTIVITY_NEW_TASK lets this start succeed from PB.app(), which is used instead
            // of any activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PB.app().startActivity(intent);

        }
    }
}
