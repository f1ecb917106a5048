package com.velreren.security.fingerprint.wrapper;

import android.content.Context;

import com.velreren.security.fingerprint.FpApplication;
import com.velreren.security.fingerprint.wrapper.info.FpDeviceInfo;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.FpPostRunnable;
import com.velreren.security.fingerprint.wrapper.sp.FpSpHelper;

/** Takes the host's configuration: each part it names replaces the library's own one. */
public class FingerPrintDelegate {
    private static final FingerPrintDelegate INSTANCE = new FingerPrintDelegate();

    public static FingerPrintDelegate getInstance() {
        return INSTANCE;
    }

    public void setFpConfig(Context context, FpConfigure configure) {
        if (context != null) {
            FpApplication.sApplication = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (configure == null) {
            return;
        }
        if (configure.getFpDeviceInfo() != null) {
            FpDeviceInfo.setDeviceInfo(configure.getFpDeviceInfo());
        }
        if (configure.getAsyncPost() != null) {
            FpPostRunnable.setAsyncPost(configure.getAsyncPost());
        }
        if (configure.getFingerPrintSp() != null) {
            FpSpHelper.setFingerPrintSp(configure.getFingerPrintSp());
        }
        if (configure.getFingerPrintLog() != null) {
            FpDebugLog.setDebugLog(configure.getFingerPrintLog());
        }
    }
}
