/*
 * Prepares a restored Bundle for reading by setting the context's class loader on it and on each
 * nested Bundle under the androidx saved-state registry key. This lets Parcelable classes from the
 * app be unmarshalled. It acts only when both arguments are non-null, the "crash_fms_open"
 * preference is non-zero and the API level is 28 or 29.
 */
package org.velreren.basecore.widget.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class FragmentManagerStateIntercept {
    public static void intercept(Context context, Bundle bundle) {

        if (bundle == null || context == null) {
            DebugLog.log("OnCreate-intercept", "bundle is null or context is null");
            return;
        }

        // A missing preference reads as 0, which turns the whole step off.
        if (0 == SharedPreferencesFactory.get(QyContext.getAppContext(), "crash_fms_open", 0)) {
            DebugLog.log("OnCreate-intercept", "crashFmsOpen = 0");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            DebugLog.log("OnCreate-intercept", "android os: ", Build.VERSION.SDK_INT);
            return;
        }

        DebugLog.log("OnCreate-intercept", "do with classloader in the bundle");
        bundle.setClassLoader(context.getClass().getClassLoader());

        // Only direct child bundles are handled; values that are not Bundles and deeper nesting
        // are left as they are.
        Bundle childBundle = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        if (childBundle != null) {
            for (String key : childBundle.keySet()) {
                if (childBundle.get(key) instanceof Bundle) {
                    ((Bundle) childBundle.get(key)).setClassLoader(context.getClass().getClassLoader());
                }
            }
        }
    }
}
