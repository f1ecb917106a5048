package com.qualafen.crashreporter.generic;

/**
 * The crash reporter's settings, built by CrashReportParamsBuilder: the app's platform (pf, p,
 * p1), version, build's version code and channel key, how many log lines a report keeps, whether ANRs are watched,
 * whether the reporter runs in debug, whether the signal is raised again after a native crash, and
 * the app's callback.
 */
public class CrashReportParams {
    private final String pf;
    private final String p;
    private final String p1;
    private final int logSize;
    private final String mkey;
    private final String v;
    private final String buildVersion;
    private final boolean anrEnable;
    private final boolean debug;
    private final ICrashCallback callback;
    private final boolean raiseSignal;

    protected CrashReportParams(CrashReportParamsBuilder builder) {
        pf = builder.pf;
        p = builder.p;
        p1 = builder.p1;
        logSize = builder.logSize;
        mkey = builder.mkey;
        v = builder.v;
        buildVersion = builder.buildVersion;
        anrEnable = builder.anrEnable;
        debug = builder.debug;
        callback = builder.callback;
        raiseSignal = builder.raiseSignal;
    }

    public String getPf() {
        return pf;
    }

    public String getP() {
        return p;
    }

    public String getP1() {
        return p1;
    }

    public int getLogSize() {
        return logSize;
    }

    public String getMkey() {
        return mkey;
    }

    public String getV() {
        return v;
    }

    public String getAppVersion() {
        return v;
    }

    /** The build's version code. */
    public String getBuildVersion() {
        return buildVersion;
    }

    public boolean isAnrEnable() {
        return anrEnable;
    }

    public boolean isDebug() {
        return debug;
    }

    /** The app's callback, or the one that only logs when the app gave none. */
    public ICrashCallback getCallback() {
        return callback != null ? callback : new DefaultCrashCallback();
    }

    public boolean isRaiseSignal() {
        return raiseSignal;
    }
}
