/*
 * Adapts a PingbackContext to the ParameterDelegate interface by forwarding each overridden getter
 * to the matching context getter, for example de() to getSid() and mkey() to getParamKeyPhone().
 * grayv and hwt are not overridden, so they keep the empty-string defaults from
 * AbsParameterDelegate. PingbackContextWithDelegate performs the reverse mapping and refuses
 * instances of this class.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ParameterWithPingbackContext extends AbsParameterDelegate {

    /**
     * Shared delegate backed by the empty context, whose overridden getters log the missing
     * context and return empty strings.
     */
    public static final ParameterDelegate EMPTY_INSTANCE
            = new ParameterWithPingbackContext(PingbackContextEmptyImpl.getInstance());

    private final PingbackContext mContext;

    public ParameterWithPingbackContext(PingbackContext context) {
        // A null context is replaced by the empty implementation, so mContext is never null and
        // the getters need no null checks.
        mContext = context == null ? PingbackContextEmptyImpl.getInstance() : context;
    }

    @NonNull
    @Override
    public String androidId() {
        return mContext.getAndroidId();
    }

    @NonNull
    @Override
    public String de() {
        return mContext.getSid();
    }

    @NonNull
    @Override
    public String dfp() {
        return mContext.getDfp();
    }

    @Override
    public Context getContext() {
        return mContext.getContext();
    }

    @Override
    public String v() {
        return mContext.getClientVersion();
    }

    public PingbackContext getPingbackContext() {
        return mContext;
    }

    @NonNull
    @Override
    public String gps() {
        return mContext.getGpsString();
    }

    @NonNull
    @Override
    public String huMirror() {
        // The mapping is crossed: huMirror() reads getHu() while hu() reads getHuBabel(), which
        // matches the pairing in PingbackContextWithDelegate.
        return mContext.getHu();
    }

    @NonNull
    @Override
    public String hu() {
        return mContext.getHuBabel();
    }

    @NonNull
    @Override
    public String imei() {
        return mContext.getImei();
    }

    @NonNull
    @Override
    public String lang() {
        return mContext.getLang();
    }

    @NonNull
    @Override
    public String macAddress() {
        return mContext.getMacAddress();
    }

    @NonNull
    @Override
    public String mkey() {
        return mContext.getParamKeyPhone();
    }

    @NonNull
    @Override
    public String mod() {
        return mContext.getMode();
    }

    @Override
    public String p1() {
        return mContext.getP1();
    }

    @Override
    public String platformId() {
        return mContext.getPlatformId();
    }

    @NonNull
    @Override
    public String pu() {
        return mContext.getUid();
    }

    @NonNull
    @Override
    public String u() {
        return mContext.getQiyiId();
    }

    @Override
    public String qyidv2() {
        return mContext.getQyIdV2();
    }
}
