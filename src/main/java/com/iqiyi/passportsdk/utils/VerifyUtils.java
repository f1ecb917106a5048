/*
 * Connects the passport to the verification-center library. It covers a one-time init with agent
 * type, app version and ptid from the device profile, per-activity data with uid and device
 * fingerprint, and starting a login captcha check. Each of the three catches any Throwable thrown
 * during setup and logs it. verify also reports onFailed(null) to its callback in that case.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.hostapi.DeviceInfo;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.FingerPrintUtils;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.qyverificationcenter.QYVerificationCenter;
import com.iqiyi.qyverificationcenter.bean.http.VerifiyConfig;
import com.iqiyi.qyverificationcenter.interfaces.VerifyCallBack;

import java.util.HashMap;
import java.util.Map;

public class VerifyUtils {
    public static void initVerify(){
        PassportLog.logPassport("PBVerifyUtils-->","initVerify start");
        try{
            DeviceInfo profile = PassportSdkFacade.getPassportProfile();
            // Without a profile, no init happens.
            if (profile == null){
                return;
            }
            String agentType = profile.getAgentType();
            String did = profile.getPtid();
            String version = StringUtils2.getAppVersion(PassportSdkFacade.getAppContext());
            QYVerificationCenter.setIsDebug(PassportLog.isDebug());
            // The app context is cast to Application, so a context of another type ends in the
            // catch block.
            QYVerificationCenter.init((Application) PassportSdkFacade.getAppContext(),agentType,version,did);
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PBVerifyUtils-->", e.getMessage());
        }
    }

    public static void initVerifyOnCreate(Activity context) {
        PassportLog.logPassport("PBVerifyUtils-->","initVerify initOnCreate");
        try{
            // Passes the current uid and fingerprint with the activity.
            String uid = PBUtil.getUserId2();
            String dfp = FingerPrintUtils.getDfp2();
            QYVerificationCenter.initData(context,uid,dfp);
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PBVerifyUtils-->", e.getMessage());
        }
    }

    public static void verify(Context context, String token, String dfp, final ICallback<String> callback, final String scene) {
        // ptid and agent type are always added. The scene, when not empty, goes under the key
        // "username".
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("ptid", PassportSdkFacade.getPassportProfile().getPtid());
        extraParams.put("agentType", PassportSdkFacade.getPassportProfile().getAgentType());
        if (!StringUtils2.isEmpty(scene)) {
            extraParams.put("username", scene);
        }
        try {
            // Uses the caller's dfp and token, dark mode from the context, call type 2 and captcha
            // type "auto". The scene is always "login-password"; the scene argument only feeds
            // extraParams.
            VerifiyConfig config = new VerifiyConfig.Bulider()
                    .setDfp(dfp)
                    .setToken(token)
                    .setDarkMode(StringUtils2.isDarkMode(context))
                    .setCallType(2)
                    .setCaptchaType("auto")
                    .setExtraParams(extraParams)
                    .setScene("login-password")
                    .createVerifiyConfig();
            QYVerificationCenter.verification(config, new VerifyCallBack() {
                @Override
                public void waiting() {
                    //do nothing in sdk
                }

                @Override
                public void waitingEnd() {
                    //do nothing in sdk
                }

                @Override
                public void success(@NonNull String token) {
                }

                @Override
                public void returnEvent(@NonNull String eventCode, @Nullable String eventProperty) {
                   // do nothing in sdk
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } catch (Throwable e) {
            ExceptionLogger.printStackTrace(e);
            PassportLog.logPassport("PBVerifyUtils-->", e.getMessage());
            // Only a throw during setup or start of the check reaches the callback, and then with
            // null.
            if (null != callback) {
                callback.onFailed(null);
            }
        }
    }
}
