/*
 * Loads a native library once, when the class is initialized, and exposes one native method;
 * mLoadLibFlag turns false only when that load throws UnsatisfiedLinkError.
 */
package com.iqiyi.daemonservice.nativeprocess;

import android.content.Context;

import com.iqiyi.commom.utils.SystemUtils;

public class NativeDaemonAPI21 extends NativeDaemonBase {

    public static boolean mLoadLibFlag = true;

    public NativeDaemonAPI21(Context context) {
        super(context);
    }

    static {
        try {
            // When this check returns false, nothing is loaded, yet mLoadLibFlag stays true.
            if(SystemUtils.checkSdkVersion(28)) {
                System.loadLibrary("nativeDaemonAPI21");
            }
        } catch (UnsatisfiedLinkError e) {
            mLoadLibFlag = false;
            e.printStackTrace();
        }
    }

    public native void doDaemon(String first, String second, String third, String fourth);
}
