package com.qualafen.crashreporter;

import android.content.Context;

/**
 * The crash reporter under its short names (see CrashReporter): d() = the reporter, a(context,
 * settings) = init, b() = its context (null before init), a(key, value) = custom data.
 */
public class a {
    private static final a sInstance = new a();

    public static a d() {
        return sInstance;
    }

    public void a(Context context, com.qualafen.crashreporter.a21aux.a params) {
        CrashReporter.getInstance().init(context, params);
    }

    public Context b() {
        return CrashReporter.getInstance().getContext();
    }

    public void a(String key, String value) {
        CrashReporter.getInstance().setCustomData(key, value);
    }
}
