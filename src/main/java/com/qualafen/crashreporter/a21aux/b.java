package com.qualafen.crashreporter.a21aux;

import com.qualafen.crashreporter.generic.CrashReportParamsBuilder;
import com.qualafen.crashreporter.generic.ICrashCallback;

import org.json.JSONObject;

/**
 * The settings' builder under its short names (see CrashReportParamsBuilder): e = pf, c = p,
 * d = p1, a(int) = log size, b(String) = mkey, f = version, a(String) = the build's version
 * code, a(boolean) = ANR watch, b(boolean) =
 * debug, a(d) = callback, c(boolean) = raise signal, a() = build.
 */
public class b extends CrashReportParamsBuilder {

    public b e(String pf) {
        setPf(pf);
        return this;
    }

    public b c(String p) {
        setP(p);
        return this;
    }

    public b d(String p1) {
        setP1(p1);
        return this;
    }

    public b a(int logSize) {
        setLogSize(logSize);
        return this;
    }

    public b b(String mkey) {
        setMkey(mkey);
        return this;
    }

    public b f(String version) {
        setV(version);
        return this;
    }

    public b a(String buildVersion) {
        setBuildVersion(buildVersion);
        return this;
    }

    public b a(boolean anrEnable) {
        setAnrEnable(anrEnable);
        return this;
    }

    public b b(boolean debug) {
        setDebug(debug);
        return this;
    }

    public b c(boolean raiseSignal) {
        setRaiseSignal(raiseSignal);
        return this;
    }

    public b a(final d callback) {
        setCallback(callback == null ? null : new ICrashCallback() {
            @Override
            public void onCrash(JSONObject jsonObject, int crashType, String javaBuffer) {
                callback.a(jsonObject, crashType, javaBuffer);
            }

            @Override
            public boolean disableUploadCrash() {
                return callback.a();
            }

            @Override
            public JSONObject getAppData(String crashType, boolean recentlyFG, int crashTime) {
                return callback.a(crashType, recentlyFG, crashTime);
            }
        });
        return this;
    }

    public a a() {
        return new a(this);
    }
}
