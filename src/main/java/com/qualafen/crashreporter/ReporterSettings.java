package com.qualafen.crashreporter;

/**
 * The crash reporter's settings as the modules read them: the version the reports carry, and the
 * business errors a module reports (they go out through the crash reporter like its crashes).
 */
public class ReporterSettings {
    private static final ReporterSettings sInstance = new ReporterSettings();

    private ReporterSettings() {
    }

    public static ReporterSettings getInstance() {
        return sInstance;
    }

    /** The version the reports carry: the app's patch version (empty: the app sets none). */
    public String getSdkVersion() {
        return CrashReporter.getInstance().getPatchVersion();
    }

    public void report(Throwable throwable, String biz, String bizModule, String level, String strategyId) {
        CrashReporter.getInstance().reportBizError(throwable, biz, bizModule, level, strategyId);
    }
}
