package com.qualafen.crashreporter.core;

/**
 * Per-type crash counters, all starting at zero.
 */
public class CrashInfo {
    public int nativeLaunchCrash = 0;  // 启动时 native crash 次数
    public int javaLaunchCrash = 0;    // 启动时 java crash 次数
    public int nativeCrash = 0;        // native crash 次数
    public int javaCrash = 0;          // java crash 次数
}
