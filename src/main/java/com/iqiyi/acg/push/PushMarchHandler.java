package com.iqiyi.acg.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.example.push.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.pushsdk.QOnePushClient;
import com.iqiyi.pushsdk.log.DebugLog;
import com.iqiyi.pushsdk.token.PushParams;

import java.util.Locale;

import org.velreren.context.QyContext;

/**
 * March's "push_component". Actions: init_push (hands the app's settings to the push client and
 * starts it unless the user turned push off in the settings), TRIGGER_SHOW_OPEN_PUSH_DIALOG (asks
 * the user on the top screen to allow notifications when the system blocks them),
 * request_permission (opens the system's notification settings of the app), get_push_intent (the
 * Intent that opens the page a push message's exinfo names). A request without an action carries
 * "start_push" or "stop_push" in its "action" param.
 */
public class PushMarchHandler implements ComponentHandler {
    private static final String TAG = "PushMarchHandler";

    @Override
    public String getName() {
        return "push_component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        Bundle params = marchRequest.getParams();
        String action = params == null ? null : params.getString("action");
        if (TextUtils.equals(action, "start_push")) {
            QOnePushClient.startPush();
        } else if (TextUtils.equals(action, "stop_push")) {
            QOnePushClient.stopPush();
        } else {
            return false;
        }
        March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle params) {
        Context appContext = (context != null ? context : QyContext.getAppContext()).getApplicationContext();
        Object result = null;
        if (TextUtils.equals(action, "init_push")) {
            initPush(appContext);
        } else if (TextUtils.equals(action, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")) {
            showOpenPushDialog(appContext);
        } else if (TextUtils.equals(action, "request_permission")) {
            openNotificationSettings(context instanceof Activity ? context : appContext);
        } else if (TextUtils.equals(action, "get_push_intent")) {
            result = NotificationHelper.getPushIntent(appContext, params == null ? null : params.getString("EXTRA_PUSH_MESSAGE"));
        } else {
            return false;
        }
        March.deliverResult(marchRequest.getCallerId(), new MarchResult(result, MarchResult.ResultType.SUCCESS));
        return true;
    }

    private void initPush(Context appContext) {
        PushParams pushParams = new PushParams();
        pushParams.setDevice_id(QyContext.getQiyiId(appContext));
        pushParams.setApp_ver(QyContext.getClientVersion(appContext));
        pushParams.setOs_ver(Build.VERSION.RELEASE);
        pushParams.setOs_lan(Locale.getDefault().getLanguage());
        pushParams.setUid(UserInfoModule.getUserId());
        QOnePushClient.init(appContext, pushParams, DebugLog.isDebug());
        // The settings screen stores the user's choice; push is on until the user turns it off.
        if (PluginSettings.getInstance(appContext).getBoolean("enable_push_message", true)) {
            QOnePushClient.startPush();
        }
    }

    /**
     * Nothing is shown while notifications are allowed or no screen is up to hold the dialog.
     */
    private void showOpenPushDialog(Context appContext) {
        if (NotificationManagerCompat.from(appContext).areNotificationsEnabled()) {
            return;
        }
        final Activity activity = ActivityStackManager.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            DebugLog.d(TAG, "no screen for the open push dialog");
            return;
        }
        final CartoonDialogDefault dialog = new CartoonDialogDefault(activity);
        dialog.setMessage(R.string.push_open_dialog_message);
        dialog.setPositiveButton(R.string.push_open_dialog_confirm, v -> {
            dialog.dismiss();
            openNotificationSettings(activity);
        });
        dialog.setNegativeButton(R.string.push_open_dialog_cancel, v -> dialog.dismiss());
    }

    static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
