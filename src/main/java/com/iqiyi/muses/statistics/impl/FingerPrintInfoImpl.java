/*
 * Supplies the fingerprint library with identity values: the auth cookie and user id come from the
 * passport module, device ids come from QyContext and DeviceId, and isTv uses the interface's own
 * default.
 */
package com.iqiyi.muses.statistics.impl;

import android.content.Context;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;

import org.velreren.context.QyContext;
import org.velreren.video.DeviceId;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

public class FingerPrintInfoImpl implements IFingerPrintInfo {
    /**
     * The passport module is looked up by name on every call rather than cached, so both getters
     * use whichever module is registered at that moment.
     */
    private IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    @Override
    public boolean isTv() {
        return IFingerPrintInfo.super.isTv();
    }

    @Override
    public String getAuthCookie() {
        return getPassportApi().getAuthcookie();
    }

    @Override
    public String getUserId() {
        return getPassportApi().getUserId();
    }

    @Override
    public String getDeviceId(Context context) {
        return QyContext.getQiyiId(context);
    }

    @Override
    public String getIqid(Context context) {
        return DeviceId.getIQID(context);
    }

    @Override
    public String getOaid(Context context) {
        return DeviceId.getOAID(context);
    }
}
