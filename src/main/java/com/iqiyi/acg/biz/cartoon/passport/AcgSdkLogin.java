/*
 * Answers the passport SDK's third-party login questions. Boolean switches decide which login
 * routes are offered, and two methods run an auth flow. doWeiboSDKLogin and doQQSDKLogin each
 * store a LoginResultListener in the ThirdLoginCallbackHolder singleton, then start their auth
 * activity in a new task. The listener turns a returned Bundle into a presenter.thirdpartyLogin
 * call, or reports a failure to the view when the bundle is null. The holder keeps only one
 * callback, so starting a flow replaces the listener of any earlier flow that has not returned
 * yet.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.IClient;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginContract;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduBindCallback;
import com.iqiyi.pui.login.third.LoginResultListener;
import com.iqiyi.pui.login.third.QQAuthActivity;
import com.iqiyi.pui.login.third.ThirdLoginCallbackHolder;
import com.iqiyi.pui.login.third.WbAuthActivity;

import java.lang.ref.WeakReference;

import org.velreren.video.module.icommunication.Callback;

public class AcgSdkLogin implements IClient.ISdkLogin  {
    @Override
    public void xiaomiSSO(long appId, String params, Activity activity, Handler handler) {

    }

    @Override
    public void getQQUserInfo(ICallback<Bundle> callBack) {

    }

    @Override
    public String getWeixinAppid() {
        return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public void sendDataToFido(String data, boolean flag, int type, Callback<String> callback) {

    }

    @Override
    public void logout_xiaomi() {

    }

    @Override
    public void logout_huawei() {

    }

    @Override
    public void mobileAuthorize(Context activity, int type, String platform, int loginTpe, ThirdLoginContract.Presenter presenter, Callback callback) {

    }

    @Override
    public void startPassportPluginActivity(String s, boolean flag, int requestCode, Callback<String> callback) {

    }

    @Override
    public void prefetchMobilePhone(Context activity, int exposureTime, Callback callback) {

    }

    @Override
    public void doFacebookLogin(final Fragment activity) {

    }

    @Override
    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void facebook_init(ThirdLoginContract.View view, ThirdLoginContract.Presenter presenter) {

    }

    @Override
    public void logout_facebook() {

    }

    /** Baidu sign-in is off in this app (isBaiduSdkLoginEnable), so there is no Baidu session to end. */
    @Override
    public void logout_baidu() {

    }

    @Override
    public boolean isFacebookSdkLoginEnable(Context activity) {
        return false;
    }

    @Override
    public boolean isQQSdkEnable(Context activity) {
        // Unlike the fixed flags around it, this is decided at call time by isQQAppInstalled, so
        // the answer changes as the app is installed or removed.
        return isQQAppInstalled(activity);
    }

    @Override
    public boolean isWeiboSdkEnable(Context activity) {
        return false;
    }

    @Override
    public void sendBaiduAtoken(String token) {

    }

    @Override
    public void baiduCustomLogin(String first, String second, Bundle bundle, BaiduBindCallback callback) {

    }

    @Override
    public boolean isPassportPluginEnable() {
        return false;
    }

    @Override
    public boolean isShareLoginPluginInstalled(Context context) {
        return false;
    }

    @Override
    public boolean isXiaomiSdkLoginEnable() {
        return false;
    }

    @Override
    public void baiduSSO(String first, String second, String third, Bundle bundle, WeakReference<Context> mContext, BaiduBindCallback callback) {

    }

    @Override
    public void baiduSyncInfo(int type, PassportExBean bean, ICallback<PassportExBean> callback) {

    }

    @Override
    public boolean isMobileLoginEnable() {
        return false;
    }

    @Override
    public boolean isImproveInfoAferRegister() {
        return false;
    }

    @Override
    public boolean isWeiboLoginEnable() {
        return false;
    }

    /**
     * isWxLoginEnable, isIqiyiLoginEnable, isQQLoginEnable and isQrLoginEnable return true.
     * isWeiboLoginEnable, isMobileLoginEnable and isFingerLoginEnable return false.
     */
    @Override
    public boolean isWxLoginEnable() {
        return true;
    }

    @Override
    public boolean isIqiyiLoginEnable() {
        return true;
    }

    @Override
    public boolean isQQLoginEnable() {
        return true;
    }

    @Override
    public boolean isQrLoginEnable() {
        return true;
    }

    @Override
    public boolean isFingerLoginEnable() {
        return false;
    }

    @Override
    public void onBaiduSSOSuccess(BaiduBindCallback callback) {

    }

    @Override
    public boolean isBaiduSdkLoginEnable() {
        return false;
    }

    @Override
    public boolean isBaiduSdkLogin() {
        return false;
    }

    @Override
    public void initBaiduSapi() {

    }

    @Override
    public void doWeiboSDKLogin(Context context, ThirdLoginContract.View loginView, ThirdLoginContract.Presenter presenter) {
        // Only weak references are captured, so the listener waiting in the singleton holder does
        // not keep the view or presenter alive. If either has been collected by the time the
        // result arrives, that result is dropped without any call.
        final WeakReference<ThirdLoginContract.View> viewWeakReference = new WeakReference<>(loginView);
        final WeakReference<ThirdLoginContract.Presenter> presenterWeakReference = new WeakReference<>(presenter);
        // Overwrites any listener already in ThirdLoginCallbackHolder, so only the most recently
        // started flow receives a result.
        ThirdLoginCallbackHolder.getInstance().callback = new LoginResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String access_token = bundle.getString("access_token");
                    String expires_in = bundle.getString("expires_in");
                    long expires = 0;
                    if (expires_in != null) {
                        // expires_in is treated as seconds and turned into an absolute
                        // epoch-millisecond deadline. For example, "7200" at now = 1,000,000 ms
                        // gives 1,000,000 + 7,200,000 = 8,200,000. A missing value leaves 0. A
                        // non-numeric value makes Long.parseLong throw NumberFormatException out
                        // of onResult.
                        expires = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
                    }
                    String refresh_token = bundle.getString("refresh_token");
                    String phoneNumber = bundle.getString("phone_num");
                    ThirdLoginContract.Presenter presenter = presenterWeakReference.get();

                    if (presenter != null) {
                        // The same code 2 is passed on success and to onThirdLoginFailed, so both
                        // outcomes of this flow report one type. The deadline is sent as a decimal
                        // string.
                        presenter.thirdpartyLogin(2, uid, phoneNumber, access_token, String.valueOf(expires));
                    }
                } else {
                    ThirdLoginContract.View view = viewWeakReference.get();
                    if (view != null) {
                        // A null bundle is the only failure signal. A bundle with missing fields
                        // still reaches thirdpartyLogin, with null uid or token.
                        view.onThirdLoginFailed(2);
                    }
                }
            }
        };

        Intent intent = new Intent(context, WbAuthActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, for
        // example the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void doQQSDKLogin(Context context, ThirdLoginContract.View loginView, ThirdLoginContract.Presenter presenter) {
        final WeakReference<ThirdLoginContract.View> viewWeakReference = new WeakReference<>(loginView);
        final WeakReference<ThirdLoginContract.Presenter> presenterWeakReference = new WeakReference<>(presenter);
        ThirdLoginCallbackHolder.getInstance().callback = new LoginResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                if (bundle != null) {
                    String uid = bundle.getString("uid");
                    String access_token = bundle.getString("access_token");
                    String expires_in = bundle.getString("expires_in");
                    long expires = 0;
                    // Uses the same seconds-to-deadline conversion as the weibo flow. For example,
                    // "3600" at now = 5,000 ms gives 3,605,000.
                    if (expires_in != null) {
                        expires = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
                    }

                    ThirdLoginContract.Presenter presenter = presenterWeakReference.get();

                    if (presenter != null) {
                        // Code 4 is used for both success and failure of this flow, and an empty
                        // string is passed in place of a phone number.
                        presenter.thirdpartyLogin(4, uid, "", access_token, String.valueOf(expires));
                    }
                } else {
                    ThirdLoginContract.View view = viewWeakReference.get();
                    if (view != null) {
                        view.onThirdLoginFailed(4);
                    }
                }
            }
        };

        Intent intent = new Intent(context, QQAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isQQAppInstalled(Context context) {
        //系统判断是否安装手QQ
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false. GET_SIGNATURES only adds signature data to the result, and that data
            // is not examined here.
            PackageInfo info = context.getPackageManager().getPackageInfo("com.tencent.mobileqq",
                    PackageManager.GET_SIGNATURES);
            return info != null ? true : false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void doOtherStuf(int type, Callback callback) {

    }
}
