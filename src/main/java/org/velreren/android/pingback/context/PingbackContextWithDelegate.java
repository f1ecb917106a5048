/*
 * Adapts a ParameterDelegate to the PingbackContext interface by forwarding every getter to a
 * delegate method, for example getSid() to de(), getQiyiId() to u() and getUid() to pu(). Nothing
 * is stored or cached, so each call reaches the delegate. It is the inverse of
 * ParameterWithPingbackContext, and the constructor keeps the two from being stacked.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Data holder to hold global context. Wrapping instances of
 * {@linkplain org.velreren.android.pingback.context.ParameterDelegate}.
 *
 * @see ParameterDelegate
 * @see PingbackContext
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PingbackContextWithDelegate implements PingbackContext {

    private final ParameterDelegate mDelegate;

    public PingbackContextWithDelegate(@NonNull ParameterDelegate delegate) {
        // A ParameterWithPingbackContext already reads from a PingbackContext. Wrapping it here
        // would turn a context into a delegate and back again, so it is rejected with
        // IllegalArgumentException.
        if (delegate instanceof ParameterWithPingbackContext) {
            throw new IllegalArgumentException("Do not delegate this to GlobalParameterWithPingbackContext");
        }
        mDelegate = delegate;
    }

    @Override
    public String getAndroidId() {
        return mDelegate.androidId();
    }

    @Override
    public String getClientVersion() {
        return mDelegate.v();
    }

    @Override
    public Context getContext() {
        return mDelegate.getContext();
    }

    @Override
    public String getDfp() {
        return mDelegate.dfp();
    }

    @Override
    public String getGpsString() {
        return mDelegate.gps();
    }

    @Override
    public String getHu() {
        // getHu maps to huMirror() and getHuBabel to hu(). With the AbsParameterDelegate defaults
        // both yield "-1" unless the delegate overrides them.
        return mDelegate.huMirror();
    }

    @Override
    public String getHuBabel() {
        return mDelegate.hu();
    }

    @Override
    public String getImei() {
        return mDelegate.imei();
    }

    @Override
    public String getLang() {
        return mDelegate.lang();
    }

    @Override
    public String getMacAddress() {
        return mDelegate.macAddress();
    }

    @Override
    public String getMode() {
        return mDelegate.mod();
    }

    @Override
    public String getP1() {
        return mDelegate.p1();
    }

    @NonNull
    @Override
    public String getParamKeyPhone() {
        return mDelegate.mkey();
    }

    @Override
    public String getPlatformId() {
        return mDelegate.platformId();
    }

    @Override
    public String getQiyiId() {
        return mDelegate.u();
    }

    @Override
    public String getQyIdV2() {
        return mDelegate.qyidv2();
    }

    @Override
    public String getSid() {
        return mDelegate.de();
    }

    @Override
    public String getUid() {
        return mDelegate.pu();
    }
}
