/*
 * Opens UserInfoDialogActivity with the model, page name and hint flag packed into the intent. The
 * result listener is handed over through a static field on that activity.
 */
package com.velreren.financesdk.forpay.dialog.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velreren.financesdk.forpay.dialog.listener.DialogResultListener;
import com.velreren.financesdk.forpay.compliance.activity.UserInfoDialogActivity;
import com.velreren.financesdk.forpay.compliance.models.UserInfoDialogCommonModel;

public class UserInfoDialogLauncher {

    private static void startDialogActivity(Context context, UserInfoDialogCommonModel model,
                                            String rpage, DialogResultListener listener, boolean hintDirectly) {
        Intent intent = new Intent(context, UserInfoDialogActivity.class);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android's startActivity throws.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The listener is stored before the activity starts, so it is already in place when the
        // activity reads it. A later launch replaces it.
        UserInfoDialogActivity.resultCallback = listener;
        UserInfoDialogActivity.buildIntent(intent, model, rpage, hintDirectly);
        context.startActivity(intent);
    }

    public static void showUserInfoDialog(Context context, UserInfoDialogCommonModel model,
                                          String rpage, DialogResultListener listener, boolean hintDirectly) {
        startDialogActivity(context, model, rpage, listener, hintDirectly);
    }
}
