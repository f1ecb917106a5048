package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.utils.BuiltinParametersInternal;

/**
 * Base of the {@link PingbackContext}s: device values from the SDK, p1 and platform id as set by
 * the initializer, the rest empty.
 */
@Deprecated
public abstract class AbstractPingbackContext implements PingbackContext {
    private String mP1 = "";
    private String mPlatformId = "";

    public void setP1(String p1) {
        mP1 = p1;
    }

    public void setPlatformId(String platformId) {
        mPlatformId = platformId;
    }

    @Override
    public String getAndroidId() {
        return BuiltinParametersInternal.androidId();
    }

    @Override
    public String getClientVersion() {
        return BuiltinParametersInternal.version();
    }

    @Override
    public Context getContext() {
        return PingbackContextHolder.getContext();
    }

    @Override
    public String getDfp() {
        return "";
    }

    @Override
    public String getGpsString() {
        return "";
    }

    @Override
    public String getHu() {
        return "-1";
    }

    @Override
    public String getHuBabel() {
        return getHu();
    }

    @Override
    public String getImei() {
        return BuiltinParametersInternal.imei();
    }

    @Override
    public String getLang() {
        return "";
    }

    @Override
    public String getMacAddress() {
        return BuiltinParametersInternal.macAddress();
    }

    @Override
    public String getMode() {
        return "";
    }

    @Override
    public String getP1() {
        return mP1;
    }

    @Override
    public String getPlatformId() {
        return mPlatformId;
    }

    @Override
    public String getQyIdV2() {
        return "";
    }

    @Override
    public String getSid() {
        return BuiltinParametersInternal.de();
    }

    @Override
    public String getUid() {
        return "";
    }
}
