package com.iqiyi.passportsdk.thirdparty.finger;

import com.iqiyi.psdk.base.PB;

import org.velreren.video.module.icommunication.Callback;

public class FingerPassportUtils {

    /**
     * 验指纹是否能支持FIDO
     *
     * @param ftag   字符串标记
     */
    public static void checkSupportFido(String ftag, Callback<String> callback) {
        // Always sends isLogin as false, whatever the caller's state. The operation code selects
        // the FIDO action.
        PB.client().sdkLogin().sendDataToFido(ftag, false, 45057, callback);
    }


    /**
     * 指纹登录
     *
     * @param ftag         字符串标记
     * @param isLogin      是否已经登录
     * @param callback     返回客户端回调
     */
    public static void loginByFinger(String ftag,boolean isLogin, Callback<String> callback) {
        // Unlike checkSupportFido and logoutFinger, login and registration open an activity in the
        // passport plugin.
        PB.client().sdkLogin().startPassportPluginActivity(ftag, isLogin, 45059, callback);
    }

    /**
     * FIDO注册
     *
     * @param ftag         字符串标记
     * @param isLogin      是否已经登录
     * @param callback     返回客户端回调
     */
    public static void registerToFido(String ftag,boolean isLogin,  Callback<String> callback) {
        PB.client().sdkLogin().startPassportPluginActivity(ftag, isLogin, 45058, callback);
    }

    /**
     * FIDO登出
     *
     * @param ftag         字符串标记
     * @param isLogin      是否已经登录
     * @param callback     返回客户端回调
     */
    public static void logoutFinger(String ftag, boolean isLogin,  Callback<String> callback) {
        // Same sendDataToFido path as checkSupportFido, but with the caller's login state.
        PB.client().sdkLogin().sendDataToFido(ftag, isLogin, 45060, callback);
    }


}
