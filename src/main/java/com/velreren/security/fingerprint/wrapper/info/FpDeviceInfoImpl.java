/*
 * Default IFingerPrintInfo that FpDeviceInfo uses until another is set: the device id comes from
 * QyContext, while the auth cookie and user id come from the module registered under "passport" in
 * ModuleManager.
 */
package com.velreren.security.fingerprint.wrapper.info;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class FpDeviceInfoImpl implements IFingerPrintInfo {

    @Override
    public String getDeviceId(Context context) {
        // The context argument is not used here.
        return QyContext.getQiyiId();
    }

    @Override
    public String getAuthCookie() {
        IPassportApiV2 module = getPassportModule();
        return module.getAuthcookie();
    }

    @Override
    public String getUserId() {
        IPassportApiV2 module = getPassportModule();
        return module.getUserId();
    }


    /**
     * The lookup runs on every call instead of being cached.
     */
    private IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }
}
