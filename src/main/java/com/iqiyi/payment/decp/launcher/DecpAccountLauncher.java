/*
 * Opens DecpAccountPopActivity with the given DecpAcountData and keeps the result callback in a
 * static field. The activity reads that field to report success, failure or cancel, and clears it
 * in onDestroy. Only one callback is held, so a second launch replaces the first.
 */
package com.iqiyi.payment.decp.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.payment.activity.DecpAccountPopActivity;
import com.iqiyi.payment.model.DecpAcountData;

public class DecpAccountLauncher {
    public static PayResultCallback callback;
    private static final String activityName = DecpAccountPopActivity.class.getName();

    public static void clearCallback() {
        callback = null;
    }

    public static void launch(Context context, DecpAcountData decpData, PayResultCallback callback) {
        // A null context or null data returns without starting anything and without calling the
        // callback.
        if (context == null || decpData == null) {
            return;
        }

        DecpAccountLauncher.callback = callback;

        Intent intent = new Intent();
        // Targets the activity by class name within the caller's own package.
        intent.setComponent(new ComponentName(context.getPackageName(), activityName));

        Bundle bundle = new Bundle();
        bundle.putSerializable("decpData", decpData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
