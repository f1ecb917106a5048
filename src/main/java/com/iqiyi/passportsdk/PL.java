package com.iqiyi.passportsdk;

import android.content.Context;
import android.os.Build;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.external.IContext;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.external.PassportConfig;
import com.iqiyi.passportsdk.hostapi.DeviceInfo;
import com.iqiyi.passportsdk.internal.ClientDelegate;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginResultListener;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's entry: init hands the host's config (context getter, http engine, client, base core,
 * UI config) to the SDK and starts it; the password sign-in calls of the login pages.
 */
public class PL {

    protected PL() {
    }

    /**
     * Starts the SDK in this process: the host's parts go to the SDK's delegate, its device values
     * to the SDK's profile, and callback hears sign-in and sign-out.
     */
    public static void init(Context app, PassportConfig config, final PassportCallback callback, boolean mainProcess) {
        ClientDelegate delegate = ClientDelegate.getInstance();
        delegate.setGetter(config.getter);
        delegate.setHttpProxy(config.httpProxy);
        delegate.setClient(config.client);
        delegate.setBaseCore(config.basecore);
        delegate.setUIConfig(config.uiconfig);
        com.iqiyi.passportsdk.hostapi.PassportConfig sdkConfig = new com.iqiyi.passportsdk.hostapi.PassportConfig.Builder()
                .setDeviceInfo(deviceInfo(app, config.getter))
                .setHttpClient(config.httpProxy)
                .setHost(new com.iqiyi.passportsdk.hostapi.ClientHost())
                .setUiConfig(new com.iqiyi.passportsdk.hostapi.ClientUiConfig())
                .build();
        PassportBootstrap.init(app, sdkConfig, callback == null ? null : new com.iqiyi.passportsdk.hostapi.LoginCallback() {
            @Override
            public void onLoginSuccess() {
                callback.onLogin();
            }

            @Override
            public void onLoginFailure() {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onLogout() {
                callback.onLogout();
            }
        }, mainProcess);
    }

    /** The SDK profile's device values, read from the host's context getter. */
    static DeviceInfo deviceInfo(final Context app, final IContext getter) {
        return new DeviceInfo() {
            @Override
            public String getPtid() {
                return getter.getPtid();
            }

            @Override
            public String getDeviceId() {
                return getter.getDeviceId();
            }

            @Override
            public String getAppId() {
                return app.getPackageName();
            }

            @Override
            public String getVersionName() {
                return StringUtils2.getAppVersion(app);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = getter.getNetworkSecurityParams();
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public String getOsVersion() {
                return Build.VERSION.RELEASE;
            }

            @Override
            public String getDfp() {
                return "";
            }

            @Override
            public String getChannel() {
                return getter.getUnionApp();
            }

            @Override
            public String getAgentType() {
                return getter.getAgentType();
            }

            @Override
            public String getLang() {
                return getter.getLang();
            }

            @Override
            public String getAppLm() {
                return getter.getApp_lm();
            }

            @Override
            public Map<String, String> getBaseParams() {
                return new HashMap<>();
            }

            @Override
            public String getPingbackP1() {
                return getter.getPingbackPlatform();
            }

            @Override
            public String getRegion() {
                return getter.getLang();
            }

            @Override
            public String getRsaModulus() {
                return getter.getRSAModulus();
            }
        };
    }

    /** Signs in with phone (or email) and password; the answer goes to the password page's callback. */
    public static void loginByPassword(String account, String password, String areaCode, PwdLoginCallback callback) {
        LoginManager.getInstance().login(account, password, areaCode, null, listener(callback));
    }

    /** The same after the slide check (its token) that the server asked for. */
    public static void loginByPasswordAndSlideToken(String account, String password, String areaCode,
                                                    String envToken, String slideToken, PwdLoginCallback callback) {
        RegisterManager.getInstance().setSlideToken(slideToken);
        LoginManager.getInstance().login(account, password, areaCode,
                StringUtils2.isEmpty(envToken) ? slideToken : envToken, listener(callback));
    }

    private static LoginResultListener listener(final PwdLoginCallback callback) {
        return new LoginResultListener() {
            @Override
            public void onLoginResponse(UserInfo.LoginResponse response) {
            }

            @Override
            public void onMustVerifyPhone() {
                callback.onMustVerifyPhone();
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onNewDevice() {
                callback.onNewDevice();
            }

            @Override
            public void onNewDeviceH5() {
                callback.onNewDeviceH5();
            }

            @Override
            public void onProtect(String message) {
                callback.onProtect(message);
            }

            @Override
            public void onLoginError(String message) {
                UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                response.code = LoginManager.getInstance().getErrorCode();
                response.msg = message;
                callback.onFailed(response);
            }

            @Override
            public void onCheckEnvResult(CheckEnvResult checkEnvResult) {
                callback.onP00223(checkEnvResult);
            }

            @Override
            public void onLoginSecondVerify(String loginToken, String phone) {
                callback.onDisAllowALter(phone);
            }

            @Override
            public void onLoginSuccessResponse(UserInfo.LoginResponse response) {
                callback.onSuccess(response);
            }
        };
    }
}
