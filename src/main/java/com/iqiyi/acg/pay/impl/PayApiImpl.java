/*
 * Supplies host-side values and actions to the payment library through its HostInfoProvider
 * interface. Account data comes from UserInfoModule, the device fingerprint from the module
 * manager, the channel from DeviceIds, and platform, agent type and client version are fixed
 * strings. A web pay request becomes a Bundle handed to Router, and the phone account screen is
 * opened by an explicit Intent. The only state is the cached theme JSON, built on the first
 * getPlatformVersion call and reused after that.
 */
package com.iqiyi.acg.pay.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.provider.HostInfoProvider;

import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PayApiImpl implements HostInfoProvider {
    /**
     * Cache for the theme JSON: null means not built yet, and an empty string means the build
     * failed.
     */
    private String themeJson;

    public PayApiImpl() {
    }

    // Theme settings for the pay pages, as JSON.
    private String createThemeJson2() {
        // JSONObject.put can throw JSONException, so a failure is logged and reported as an empty
        // string instead of being thrown.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("commonMainColor", "");
            jsonObject.put("commonTextColor", "");
            jsonObject.put("commonMarketColor", "");
            jsonObject.put("commonTopBackColor", "");
            jsonObject.put("commonTopTextColor", "");
            jsonObject.put("commonBannerBackColor", "");
            jsonObject.put("commonSuccessPicName", "acg_payment_success");
            return jsonObject.toString();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            AcgLog2.warn("", "createThemeJson() failed , return empty String");
            return "";
        }
    }

    public void openWebPay(Context context, QYPayWebviewBean params) {
        // Returns without routing when there is no context, no params or no URL, so Router is only
        // called with a non-empty URL.
        if (context == null || params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }

        Bundle bundle = new Bundle();
        String url = params.getUrl();
        bundle.putString("", url);
        boolean titlehide = false;
        // A URL that Uri cannot parse is ignored and leaves the title shown; only the exact query
        // value "1" hides it, so qyc-title-hide=true still shows the title.
        try {
            String titlehide2 = Uri.parse(url).getQueryParameter("qyc-title-hide");
            if(TextUtils.equals("1",titlehide2)) titlehide = true;
        }catch(Exception e) {}
        // When the title is hidden only the flag is passed; otherwise the caller's title is sent
        // together with forceLocalTitle set to true.
        if(titlehide) {
            bundle.putString("qyc-title-hide","1");
        }else {
            bundle.putString("title", params.getTitle());
            bundle.putBoolean("forceLocalTitle", true);
        }
        Router.route(context, "", bundle);
    }

    @Override
    public String getServerHost() {
        // Reports the signed-in user's auth cookie as the server host value.
        return UserInfoModule.getAuthCookie();
    }

    @Override
    public String getAppSecret() {
        return UserInfoModule.getUserId();
    }

    public String getPlatform() {
        return "MOBILE_ANDROID_MANHUA";
    }

    public String getCookie() {
        return null;
    }

    public String getUserId() {
        return "android-manhua";
    }

    public String getAgentType() {
        return "204";
    }

    public String getClientVersion() {
        return "10.6.5";
    }

    public String getDfp() {
        // Asks the fingerprint module for data with request code 101 and the application context,
        // and casts the reply to String.
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = AppGlobals.appContext;
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
    }

    // Builds the theme JSON once; null when it could not be built.
    public String getPlatformVersion() {
        if (themeJson == null) {
            themeJson = createThemeJson2();
        }
        // Hands a failed build back as null rather than an empty string, while the non-null cached
        // value stops later calls from rebuilding.
        return !TextUtils.isEmpty(themeJson) ? themeJson : null;
    }

    public String getQiyiId() {
        return DeviceIds.getChannel(AppGlobals.appContext);
    }

    public String getPtid() {
        return "";
    }

    public String getProductId() {
        return null;
    }

    public String getUserName() {
        return UserInfoModule.getUserName();
    }

    public String getUserPhone() {
        return UserInfoModule.getUserPhone();
    }

    public boolean isDebug() {
        return false;
    }

    public boolean isSandbox() {
        return false;
    }

    public boolean isVip() {
        // VIP status follows login state, so any signed-in user counts as VIP.
        return UserInfoModule.isLogin();
    }

    public String getAppName(){ return null; }
    public void openPage(Activity activity, String url){
        try
        {
            Intent intent = new Intent();
            // The activity is named by a class string in the package of PayManager's context with
            // actionid 1; any exception from building or starting the Intent, including a null
            // activity, is caught and the call returns without opening anything.
            intent.setPackage(PayManager.getInstance().context.getPackageName());
            intent.setClassName(PayManager.getInstance().context.getPackageName(), "org.velreren.android.video.ui.account.PhoneAccountActivity");
            intent.putExtra("actionid", 1);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }
    public void recordEvent(Context context, String event, String param){}
    public void startLogin(Activity activity){}
    public boolean isLoggedIn(Context context){ return UserInfoModule.isLogin(); }
    public Bitmap createStandardQrCode(String text, int width, int height){ return null;}

    public boolean isLandscape(){
        return false;
    }

    public boolean isSupportWechat(){ return false;}
    @Override
    public void setExtraParams(HashMap<String, Object> extraParams){}

    @Override
    public String getSessionId() {
        return "";
    }
}
