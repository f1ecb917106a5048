/*
 * Static helpers that check whether a plugin is installed or active, schedule the plugin
 * get-and-install broadcast, steer the user to install or detail screens, and build the login
 * snapshot sent to plugins. Install and active checks go through PluginController; screen helpers
 * reuse the caller's Intent, point it at PluginActivity or PluginInstallDialogActivity and add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. showInstallGuide decides in a fixed
 * order between jumping straight to install, doing nothing, showing a dialog or launching a dialog
 * activity. Boolean flags may arrive as strings or real booleans, and getBooleanExtra reads both
 * forms.
 */
package org.velreren.android.plugin.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.plugin.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.android.plugin.activity.PluginInstallDialogActivity;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.android.plugin.ui.PluginInstallDialog;
import org.velreren.android.plugin.ui.views.activity.PluginActivity;
import org.velreren.android.plugin.utils.PluginDeliverUtils;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PluginStartHelper {

    /**
     * Always returns false, so the disabled branch in isPluginActive is never taken.
     */
    public static boolean isAllPluginDisabled() {
        return false;
    }


    /**
     * Returns false for a null context or an empty package name; otherwise asks PluginController
     * whether the package is installed. The do-while(false) acts as a block that break can leave
     * early.
     */
    public static boolean hasPluginIsInstall(Context ctx, String pkgName) {

        boolean result = false;

        do {
            if (ctx == null) {
                break;
            }
            if (!TextUtils.isEmpty(pkgName)) {
                result = PluginController.getInstance().isPackageInstalled(pkgName);
            }

        } while (false);

        return result;
    }


    public static void startPluginBroadcastForMonitorService(Context ctx) {
        Intent monitorServiceIntent = new Intent("action_get_and_install_plugin");
        ctx.sendBroadcast(monitorServiceIntent);
    }

    /**
     * Schedules the same get-and-install broadcast timeInt hours from now, marked with
     * "fromMonitor".
     */
    public static void startAlarmMonitorPluginService(Context ctx, int timeInt) {
        try {
            Intent alarm = new Intent("action_get_and_install_plugin");
            alarm.putExtra("fromMonitor", true);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // timeInt is in hours: e.g. 2 gives 2*60*60 = 7200 seconds, so the alarm fires two
            // hours later.
            now.add(Calendar.SECOND, timeInt * 60 * 60);
            // Request code 0 with the same action always yields an equal PendingIntent, so a later
            // call replaces the alarm set by an earlier one instead of adding another.
            PendingIntent sender = PendingIntent.getBroadcast(
                    ctx.getApplicationContext(), 0, alarm, 0);
            AlarmManager AM = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
            AM.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), sender);
        } catch (Exception ex) {
            // Any failure, such as a missing alarm service, is only logged, and no alarm is set.
            PluginDebugLog.log("PluginStarter", "startAlarmMonitorPluginService failed!");
        }
    }

    /**
     * resource must not be null, since its extras are read before any check.
     */
    public static void showInstallGuide(final Context ctx, final Intent resource) {

        boolean fromOuterJump = getBooleanExtra(resource, "isFromOuterJump");
        boolean isInstallDialogHidden = getBooleanExtra(resource, "plugin_dialog_hidden");

        final String pluginId = resource.getStringExtra("plugin_id");

        // An outer jump with a context skips every dialog and opens the install page at once, even
        // when the dialog-hidden flag is set.
        if (fromOuterJump && ctx != null) {
            PluginDebugLog.runtimeFormatLog("PluginStarter", "showInstallGuide %s from outer, jump to plugin detail page", pluginId);
            PluginStartHelper.continueInstallPlugin(ctx, resource, pluginId);
            return;
        }

        if (isInstallDialogHidden) {
            PluginDebugLog.runtimeFormatLog("PluginStarter", "showInstallGuide %s isInstallDialogHidden true, no need go to detail page", pluginId);
            return;
        }

        boolean isFromUser = getBooleanExtra(resource, "plugin_invoke_from_user");
        if (ctx != null) {
            PluginDebugLog.runtimeFormatLog("PluginStarter", "showInstallGuide %s, invokeFromUser: %s, context type: %s", pluginId, isFromUser, ctx.getClass().getName());
            if (ctx instanceof Activity) {
                final Activity activity = (Activity) ctx;
                // The dialog must be built on the main thread; from any other thread it is posted
                // through runOnUiThread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new PluginInstallDialog(activity, pluginId, resource).createAndShowDialog();
                } else {
                    ((Activity)ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new PluginInstallDialog(activity, pluginId, resource).createAndShowDialog();
                        }
                    });
                }
            } else {
                // Without an Activity the guide is shown only for user-triggered calls, so
                // background callers get nothing.
                if (!isFromUser) {
                    PluginDebugLog.runtimeFormatLog("PluginStarter", "showInstallGuide %s, not trigger from user", pluginId);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(ctx, PluginInstallDialogActivity.class);
                intent.putExtra("plugin_id", pluginId);
                // The original intent travels as the "intent" extra so the dialog activity can
                // continue the same request.
                intent.putExtra("intent", resource);
                // Needed because startActivity is called from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        } else {
            PluginDebugLog.runtimeFormatLog("PluginStarter", "showInstallGuide %s dialog not show, context is null", pluginId);
        }
    }

    /**
     * Accepts a flag stored either as a string or as a boolean. Strings "1" and "true" in any case
     * give true, e.g. "TRUE" is true while "yes" or "0" are false.
     */
    private static boolean getBooleanExtra(Intent intent, String name) {
        String extra = null;
        // Reading a boolean extra as a string yields null rather than a value, so the code falls
        // through to the boolean read; the catch covers any other read failure.
        try { //get String extra
            extra = intent.getStringExtra(name);
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(extra)) { // bool value in String
            return "1".equals(extra) || "true".equalsIgnoreCase(extra);
        } else { //normal bool value
            return IntentUtils.getBooleanExtra(intent, name, false);
        }
    }

    /**
     * Mutates and reuses the caller's intent, overriding its target with PluginActivity and
     * marking it as an install request.
     */
    public static void continueInstallPlugin(Context ctx, Intent intent, String pluginId) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(ctx, PluginActivity.class);
        intent.putExtra("plugin_id", pluginId);
        intent.putExtra("isInstall", true);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Same intent as continueInstallPlugin, but an Activity caller starts it for a result with
     * request code 10, so the result comes back to that Activity's onActivityResult.
     */
    public static void gotoPluginDetailPage(Context ctx, Intent intent, String pluginId) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(ctx, PluginActivity.class);
        intent.putExtra("plugin_id", pluginId);
        intent.putExtra("isInstall", true);
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, 10);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Does nothing unless on the main thread with a context and a package name; in that case it
     * shows the offline toast and reports the package as offline.
     */
    public static void showOfflineToast(Context ctx, String pkgName) {
        if (ctx != null && !TextUtils.isEmpty(pkgName) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.defaultToast(ctx, R.string.plugin_status_is_offline, Toast.LENGTH_SHORT);
            PluginDeliverUtils.deliverPluginOffline(pkgName);
        }
    }

    /**
     * Same guard and offline report as showOfflineToast, only with the not-in-plugin-list message.
     */
    public static void showOptimizeToast(Context ctx, String pkgName) {
        if (ctx != null && !TextUtils.isEmpty(pkgName) && Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils.defaultToast(ctx, R.string.plugin_not_in_plugin_list, Toast.LENGTH_SHORT);
            PluginDeliverUtils.deliverPluginOffline(pkgName);
        }
    }

    /**
     * Builds a login snapshot from the passport module; with no UserInfo the returned object keeps
     * its default field values.
     */
    public static IPCDataCenter.IPCDataUser generateIPCDataUser() {
        IPCDataCenter.IPCDataUser user = new IPCDataCenter.IPCDataUser();

        ICommunication pController = ModuleManager.getInstance().getPassportModule();
        UserInfo userInfo = (UserInfo) pController.getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null) {
            user.isLogin = (userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN);
            // A second query gives VIP status; any result that is not a Boolean, including null,
            // counts as not VIP.
            Object vipObj = pController.getDataFromModule(PassportExBean.obtain(107));
            user.isVip = (vipObj instanceof Boolean) ? ((Boolean) vipObj).booleanValue() : false;

            user.account = userInfo.getUserAccount();
            // Without a login response only the login, VIP and account fields are filled.
            UserInfo.LoginResponse response = userInfo.getLoginResponse();
            if (response != null) {
                user.uname = response.uname;
                user.icon = response.icon;
                user.cookie_qencry = response.cookie_qencry;
                user.userId = response.getUserId();
                user.phone = response.phone;
                user.email = response.email;
                user.accountType = response.accountType;
                user.gender = response.gender;
            }
        }

        return user;
    }

    /**
     * True only for a non-empty package name that PluginController holds a plugin instance for;
     * installation state is not checked here.
     */
    public static boolean isInPluginList(Context ctx, String pkgName) {
        boolean result = false;
        do {
            if (TextUtils.isEmpty(pkgName)) {
                break;
            }

            if (PluginController.getInstance().getPluginInstance(pkgName) == null) {
                break;
            }
            result = true;
        } while (false);


        return result;
    }

    /**
     * Always returns a map, empty when the string cannot be parsed or read.
     */
    public static Map<String, String> getPluginParamsFromUri(String uriStr) {
        Map<String, String> result = new HashMap<>();
        try {
            Uri uri = Uri.parse(uriStr);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Each parameter name is stored once with its first value, e.g. "?id=1&id=2" gives
                // id=1; an opaque URI such as "mailto:x" throws here and the exception is caught
                // below.
                Set<String> paramsSet = uri.getQueryParameterNames();
                for (String name : paramsSet) {
                    result.put(name, uri.getQueryParameter(name));
                }
            } else {
                // Older platforms only read these four names, and an empty value is skipped rather
                // than stored.
                String[] paramsAram = {"action", "ishow_room_id", "ishow_anchor_id",
                        "id"};
                for (String name : paramsAram) {
                    String value = uri.getQueryParameter(name);
                    if (!StringUtils.isEmpty(value)) {
                        result.put(name, value);
                    }
                }
            }

        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
        }
        return result;
    }

    /**
     * Like hasPluginIsInstall, but it also logs why it returns false for a null context or an
     * empty package name.
     */
    public static boolean isPluginActive(Context ctx, String pkgName) {

        if (isAllPluginDisabled()) {
            PluginDebugLog.log("PluginStarter", "isPluginActive, isAllPluginDisabled true");
            return false;
        }
        boolean result = false;

        do {
            if (ctx == null || TextUtils.isEmpty(pkgName)) {
                PluginDebugLog.log("PluginStarter", "getContext() or pkgName is null, isPluginActive return false! pkgName: " + pkgName);
                break;
            }
            result = PluginController.getInstance().isPackageInstalled(pkgName);
        } while (false);

        return result;
    }

}
