/*
 * Wraps a singleton native memory monitor from an external library. init hands it the native
 * library names and starts it. stop halts it, and the two dump methods return leak reports as
 * strings, or null when no instance is available. init is meant to run before dumping.
 */
package com.velreren.qyapm.agent.android.jni;

import com.velreren.qyapm.agent.android.logging.AgentLog;

import xleak.lib.MemoryUtils;
import xleak.lib.NativeMemMonitor;

public class NativeMemoryMonitor {

    public static boolean init(String... nativeLibs) {
        // Stays true unless startMonitor reports failure, in which case an error is also logged.
        boolean result=true;

        NativeMemMonitor monitor = NativeMemMonitor.getInstance();
        monitor.getConfigParams().setNativeLibraries(nativeLibs);

        if (!monitor.startMonitor(false)) {
            result=false;
            AgentLog.error("start monitor failed!");
        }
        return result;
    }

    public static void stop() {
        NativeMemMonitor monitor = NativeMemMonitor.getInstance();
        if(monitor!=null) {
            monitor.stopMonitor();
        }
    }

    /**
     * 获取native内存泄露
     */
    public static String dumpLeaks(){
        // Remains null if getInstance returns no monitor.
        String result=null;
        NativeMemMonitor monitor = NativeMemMonitor.getInstance();
        if(monitor!=null) {
            result=monitor.dump(100,true);
        }

        return result;
    }

    /**
     * 获取native内存泄露Top3
     */
    public static String dumpTops(){
        String result=null;
        NativeMemMonitor monitor = NativeMemMonitor.getInstance();
        if(monitor!=null) {
            // Same call as dumpLeaks but with 3 instead of 100 and the flag false.
            result=monitor.dump(3,false);
        }

        return result;
    }

    /**
     * 获取当前进程Native内存使用率。
     */
    public static long getUsedNativeMemInPercentage() {
        return MemoryUtils.getUsedNativeMemInPercentage();
    }
}
