/*
 * Caches, in a static field, the string DeviceUtil returns for the application context, and
 * compares it with the package name to decide whether this counts as the main process.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtil;

public final class AppProcess {

    private static String mProcessName = "";

    public static String getProcessName() {
        Context applicationContext = ApplicationHolder.getApplication();
        if (null == applicationContext) {
            return null;
        }

        // An empty result is not kept, so the lookup runs again on each call until it returns
        // text.
        if (TextUtils.isEmpty(mProcessName)) {
            mProcessName = DeviceUtil.getImei(applicationContext);
        }

        return mProcessName;
    }

    public static boolean isMainProcess() {
        // Needs ApplicationHolder to hold an application, because its package name is read before
        // getProcessName is called.
        return ApplicationHolder.getApplication().getPackageName().equals(getProcessName());
    }
}
