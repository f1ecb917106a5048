/*
 * Base ParameterDelegate that draws values from three places. androidId, de, imei, macAddress and
 * v read BuiltinParametersInternal. getContext reads the shared PingbackContextHolder. The other
 * getters return fixed defaults, and subclasses override only the values they can supply.
 */
package org.velreren.android.pingback.context;

import android.content.Context;

import org.velreren.android.pingback.utils.BuiltinParametersInternal;

public abstract class AbsParameterDelegate implements ParameterDelegate {

    protected AbsParameterDelegate() {}

    @Override
    public String androidId() {
        return BuiltinParametersInternal.androidId();
    }

    @Override
    public String de() {
        return BuiltinParametersInternal.de();
    }

    @Override
    public Context getContext() {
        return PingbackContextHolder.getContext();
    }

    @Override
    public String dfp() {
        // An empty string, not null, is the default for values this class cannot supply.
        return "";
    }

    @Override
    public String gps() {
        return "";
    }

    @Override
    public String grayv() {
        return "";
    }

    /**
     * Defaults to huMirror(), so a subclass that overrides only huMirror changes both values; with
     * the base pair, both yield "-1".
     */
    @Override
    public String hu() {
        return huMirror();
    }

    @Override
    public String huMirror() {
        return "-1";
    }

    @Override
    public String hwt() {
        return "";
    }

    @Override
    public String imei() {
        return BuiltinParametersInternal.imei();
    }

    @Override
    public String lang() {
        return "";
    }

    @Override
    public String macAddress() {
        return BuiltinParametersInternal.macAddress();
    }

    @Override
    public String mkey() {
        return "";
    }

    @Override
    public String mod() {
        return "";
    }

    @Override
    public String platformId() {
        return "";
    }

    @Override
    public String pu() {
        return "";
    }

    @Override
    public String qyidv2() {
        return "";
    }

    @Override
    public String v() {
        return BuiltinParametersInternal.version();
    }
}
