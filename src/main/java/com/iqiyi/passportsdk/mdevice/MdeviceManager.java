/*
 * Checks device state and runs two account operations. hasMdeviceBound and hasDeviceProtect read
 * the info cached in MdeviceInfoHolder, so both return false until something stores it there.
 * changeMainDevice builds the master-device request from tokens held by RegisterManager and
 * LoginManager. replacePhone2 calls the phone-replacement API; on success it writes the new phone
 * into the saved user info. On a P00913 response it stores a verify token instead.
 */
package com.iqiyi.passportsdk.mdevice;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.ExtendedLoginCallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.extraapi.IPassportExtraApi;

/**
 * 信任设备管理
 */
public class MdeviceManager {

    /**
     * 本设备是否是m设备
     *
     * @return
     */
    public static boolean hasMdeviceBound() {
        // A null cache means no info has been loaded yet, and it counts as not bound.
        if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
            return false;
        }
        // Same status check as hasDeviceProtect; the two differ only in which PassportVipHelper
        // check must also pass.
        return PassportVipHelper.isDeviceSupported() && MdeviceInfoHolder.getInstance().getMdeviceInfo().getStatus()
                == 1;
    }

    /**
     * 设备保护开关是否开
     * @return
     */
    public static boolean hasDeviceProtect() {
        if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
            return false;
        }
        // Status 1 alone is not enough; PassportVipHelper.canUseDeviceFeature() must also be true.
        return PassportVipHelper.canUseDeviceFeature() && MdeviceInfoHolder.getInstance().getMdeviceInfo().getStatus()
                == 1;
    }

    /**
     * 变更/设置主设备
     *
     * @param hiddenPhone 手机号
     * @param callback
     */
    public static void changeMainDevice(String hiddenPhone, LoginCallback callback) {
        int serviceVersion;
        // Flag "1" selects requestType 25; any other value, null included, selects 24.
        if ("1".equals(RegisterManager.getInstance().getMasterDeviceFlag())) {
            serviceVersion = MdeviceApiNew.SMS_REQUEST_TYPE_MODIFY;
        } else {
            serviceVersion = MdeviceApiNew.SMS_REQUEST_TYPE_ADD;

        }
        // serviceId is passed here as the String "1", where MdeviceApiNew passes the int 1.
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IMdeviceApi.class).setOrChangeMainDevice(
                RegisterManager.getInstance().getEnvToken(),
                hiddenPhone,
                LoginManager.getInstance().getQc005(),
                PBUtil.getCookieQencry(), serviceVersion, "1");
        // Unlike the other requests in this package, this one sets its own timeout (5000) and a
        // retry count of 0.
        request.timeout(5000);
        request.maxRetry(0);
        // RegisterManager.VerifyCallback reads the JSON response and reports to the given
        // LoginCallback.
        request.callback(new RegisterManager.VerifyCallback(callback));
        PassportSdkFacade.getHttpClient().request(request);
    }


    /**调用换绑定接口
     * @param needRemoveSocial
     * @param srcAreaCode
     * @param srcPhone
     * @param destAreaPhone
     * @return 返回当前接口url
     */
    public static String replacePhone2(boolean needRemoveSocial, final String srcAreaCode, final String srcPhone, final String destAreaPhone, final ExtendedLoginCallback callback) {
        String needCallSecondReq;

        // The risk token is sent only when needRemoveSocial is false and a token exists;
        // needCallSecondReq is then "". Example: needRemoveSocial=true with token "abc" sends an
        // empty token and needCallSecondReq "1".
        String riskToken = RegisterManager.getInstance().getReplaceToken();
        if (!needRemoveSocial && !TextUtils.isEmpty(riskToken)) {
            needCallSecondReq = "";
        } else {
            needCallSecondReq = "1";
            riskToken = "";
        }

        // The default fingerprint is sent with the request, along with the cookie and both phones.
        String fp = FingerPrintUtils.getDefaultFingerPrint();
        HttpRequest<JSONObject> request = PassportSdkFacade.getService(IPassportExtraApi.class).replacePhone(
                PBUtil.getCookieQencry()
                , srcAreaCode
                , srcPhone
                , destAreaPhone
                , "1"
                , riskToken
                , needCallSecondReq
                , fp
        );

        request.callback(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object.optString("code");
                if ("A00000".equals(code)) {
                    UserInfo mUserInfo = PassportSdkFacade.getUserInfo();
                    // The new phone is saved locally before the callback runs, so the caller
                    // already sees updated user info.
                    mUserInfo.getLoginResponse().phone = destAreaPhone;
                    PassportSdkFacade.saveUserInfo(mUserInfo);

                    if (callback != null) {
                        callback.onSuccess();
                    }

                } else if ("P00913".equals(object.opt("code"))) {
                    // The token in data is stored as RegisterManager's verify token, for use after
                    // the caller handles onExpired.
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        String pushToken = dataObj.optString("token");
                        RegisterManager.getInstance().setVerifyToken(pushToken);
                    }

                    if (callback != null) {
                        // The login account is set to the replace-phone path just before onExpired
                        // runs.
                        LoginSession.getInstance().setLoginAccount("/apis/phone/replace_phone.action");
                        callback.onExpired();
                    }

                } else {
                    if (callback != null) {
                        // Any other code reaches the caller with both code and msg.
                        callback.onFailed(object.optString("code"), object.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object e) {
                // Every callback use is null-checked, so callers may pass null to ignore the
                // result.
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSdkFacade.getHttpClient().request(request);
        // Returned right after dispatch, before the response arrives.
        return request.getUrl();
    }

}
