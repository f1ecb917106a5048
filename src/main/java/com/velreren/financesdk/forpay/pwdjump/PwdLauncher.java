/*
 * Opens the wallet password activity by explicit component name inside the caller's own package,
 * passing an action id and optionally a title source as intent extras. It also holds one static
 * BooleanResultCallback slot with set, get and clear; the launch methods do not touch it.
 */
package com.velreren.financesdk.forpay.pwdjump;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.callback.BooleanResultCallback;

public class PwdLauncher {

    private static final String activityClassName = "org.velreren.android.video.pay.wallet.pwd.activities.WPayPwdControllerActivity";

    /**
     * Static, so one callback is shared across the process; setting replaces the previous one, and
     * it stays referenced until clearPwdController runs.
     */
    private static BooleanResultCallback pwdController = null;

    public static BooleanResultCallback getPwdController() {
        return pwdController;
    }

    public static void clearPwdController() {
        pwdController = null;
    }

    public static void setPwdController(BooleanResultCallback pwdControllerParam) {
        pwdController = pwdControllerParam;
    }

    public static void launchPwdActivity(Context context, int actionId) {

        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        // The package comes from the given context, so the activity class must be declared in that
        // app for the launch to resolve.
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        context.startActivity(intent);
    }

    public static void launchPwdActivityWithTitle(Context context, int actionId, int from_for_title) {
        Intent intent = new Intent();
        intent.putExtra("actionId", actionId);
        intent.putExtra("from_for_title", from_for_title);
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        context.startActivity(intent);
    }
}
