package com.qualafen.crashreporter.generic;

/**
 * Builds the crash reporter's settings (see CrashReportParams).
 */
public class CrashReportParamsBuilder {
    String pf = "";
    String p = "";
    String p1 = "";
    int logSize;
    String mkey = "";
    String v = "";
    String buildVersion = "";
    boolean anrEnable;
    boolean debug;
    ICrashCallback callback;
    boolean raiseSignal;

    public CrashReportParamsBuilder setPf(String pf) {
        this.pf = pf;
        return this;
    }

    public CrashReportParamsBuilder setP(String p) {
        this.p = p;
        return this;
    }

    public CrashReportParamsBuilder setP1(String p1) {
        this.p1 = p1;
        return this;
    }

    /** How many log lines a crash report keeps. */
    public CrashReportParamsBuilder setLogSize(int logSize) {
        this.logSize = logSize;
        return this;
    }

    public CrashReportParamsBuilder setMkey(String mkey) {
        this.mkey = mkey;
        return this;
    }

    public CrashReportParamsBuilder setV(String v) {
        this.v = v;
        return this;
    }

    /** The build's version code. */
    public CrashReportParamsBuilder setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
        return this;
    }

    public CrashReportParamsBuilder setAnrEnable(boolean anrEnable) {
        this.anrEnable = anrEnable;
        return this;
    }

    public CrashReportParamsBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public CrashReportParamsBuilder setCallback(ICrashCallback callback) {
        this.callback = callback;
        return this;
    }

    public CrashReportParamsBuilder setRaiseSignal(boolean raiseSignal) {
        this.raiseSignal = raiseSignal;
        return this;
    }

    public CrashReportParams build() {
        return new CrashReportParams(this);
    }
}
