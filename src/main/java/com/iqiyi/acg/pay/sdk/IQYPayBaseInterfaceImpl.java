/*
 * Supplies the payment library with the host app's user session, a device fingerprint, fixed
 * client identifiers and a pay-page theme, and opens host login and web pages when the library
 * asks. User fields are read from UserInfoModule on each call, and only the theme is cached. Login
 * screens are started by explicit intents whose package comes from QYPayManager's mContext, so
 * that context must be set before loginUser runs.
 */
package com.iqiyi.acg.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.interfaces.IQYPayBaseInterface;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class IQYPayBaseInterfaceImpl implements IQYPayBaseInterface {

    /**
     * Theme cache: null means it has not been built yet, and an empty string means building
     * failed.
     */
    private String mTheme;

    @Override
    public boolean getUserIsLogin() {
        // 返回用户是否已经登陆
        return UserInfoModule.isLogin();
    }

    @Override
    public String getUID() {
        return UserInfoModule.getUserId();
    }

    @Override
    public String getUserAuthCookie() {
        return UserInfoModule.getAuthCookie();
    }

    @Override
    public String getUserName() {
        return UserInfoModule.getUserName();

    }

    @Override
    public String getUserPhone() {
        return UserInfoModule.getUserPhone();
    }

    /**
     * 会员购买
     */
    @Override
    public void loginUser(Activity context, boolean isPay) {
        // 跳转一键登陆页面
        if (isPay) {
            // Payment login opens LiteAccountActivity with actionid 1 and a title extra; this
            // start is outside any try, so a failure to start reaches the caller.
            Intent intent = new Intent();
            intent.setClassName(QYPayManager.getInstance().mContext.getPackageName(), "org.velreren.android.video.ui.account" +
                    ".lite.LiteAccountActivity");
            intent.putExtra("actionid", 1);
            intent.putExtra("title", "登陆后购买");
            context.startActivity(intent);
        }
        // 跳转普通手机登陆页面
        else {
            // Plain login opens PhoneAccountActivity with actionid 1; any exception here is caught
            // and dropped, so the call just returns.
            try {
                Intent intent = new Intent();
                intent.setPackage(QYPayManager.getInstance().mContext.getPackageName());
                intent.setClassName(QYPayManager.getInstance().mContext.getPackageName(),
                        "org.velreren.android.video.ui.account.PhoneAccountActivity");
                intent.putExtra("actionid", 1);
                context.startActivity(intent);
            } catch (Exception e) {

            }

        }
    }

    @Override
    public void bindPhone(Activity context) {

    }


    @Override
    public void toRegisterPage(Context context, String registerURL, String url) {
    }

    @Override
    public void toWebview(Context context, QYPayWebviewBean bean) {
        // 实现跳转到webview页面的逻辑

        if (context == null || bean == null || TextUtils.isEmpty(bean.getUrl())) {
            // A null context or bean, or an empty URL, returns without routing and without telling
            // the caller.
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("h5url", bean.getUrl());
        AcgRouter.tryRoute(context, "h5", bundle);
    }

    @Override
    public String getDfp() {
        // The reply is cast to String, so a null reply gives null and a reply of any other type
        // throws ClassCastException.
        FingerPrintExBean exbean = new FingerPrintExBean(101);
        exbean.context = QyContext.sAppContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exbean);
    }


    @Override
    public String getAgentType() {
        return "204";
    }

    @Override
    public String getAppId() {
        return "10";
    }

    @Override
    public String getPtid() {
        return "02023591010000000000";
    }

    @Override
    public String getClientVersion() {
        return ComicUtilsModule.getAppVersion();
    }

    @Override
    public String getQiyiId() {
        return QYContextModule.getQiyiId(AppConstants.mAppContext);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isGoogleChannel() {
        return false;
    }

    @Override
    public String getWeiXinAppId() {
        return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public int getAppType() {
        return 6;
    }

    @Override
    public String getQQAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public String getRSAKey() {
        return "YOUR_RSA_KEY";
    }

    @Override
    public String getClientCode() {
        return "MOBILE_ANDROID_MANHUA";
    }

    /**
     * JSONObject.put can throw JSONException; in that case the error is logged and an empty string
     * is returned instead of the JSON.
     */
    private String createThemeJson() {
        try {
            return new JSONObject().put("commonMainColor", "#1CDD74")
                    .put("commonTextColor", "#FFFFFF").put("commonMarketColor", "#1CDD74")
                    .put("commonTopBackColor", "#19181A").put("commonTopTextColor", "#FFFFFF").put
                            ("commonBannerBackColor", "#1CDD74")
                    .put("commonSuccessPicName", "acg_payment_success").toString();
        } catch (Exception e) {
            L.e(e);
            L.e("AcgPay", "createThemeJson() failed , return empty String");
            return "";
        }
    }

    /**
     * Builds the theme once and caches it: the first call with mTheme null builds the JSON, and
     * later calls return that same string. After a failed build mTheme stays empty, so every call
     * returns null and the build is not retried.
     */
    @Override
    public String getPayTheme() {
        // 业务自定义的主题参数，通过json传递
        if (mTheme == null) {
            mTheme = createThemeJson();
        }
        // Callers see null, never an empty string, when there is no theme.
        if (!TextUtils.isEmpty(mTheme)) {
            return mTheme;
        } else {
            return null;
        }
    }
}
