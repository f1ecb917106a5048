package org.velreren.video.module.v2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The v2 module entry: modules are registered by name (ModuleRegister*) and fetched as the API
 * interface they implement, e.g. getModule("passport", IPassportApiV2.class). Events go over the
 * app's event bus.
 */
public class ModuleManager {

    private static final String TAG = "MMV2";

    private static volatile Context sContext;
    private static volatile String sProcessName;
    private static volatile boolean sDebug;

    private ModuleManager() {
    }

    /**
     * Called by MMInitializer: the application and the name of the process it runs in.
     */
    public static void init(Context context, String processName, boolean debug) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!TextUtils.isEmpty(processName)) {
            sProcessName = processName;
        }
        sDebug = debug;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void registerModule(String name, Object module) {
        ModuleCenter.getInstance().registerModule(name, module);
    }

    /**
     * The module registered under name as type, or null when there is none or it is not of that
     * type.
     */
    public static <T> T getModule(String name, Class<T> type) {
        Object module = ModuleCenter.getInstance().getModule(name);
        if (module == null) {
            DebugLog.w(TAG, "getModule# no module ", name);
            return null;
        }
        if (type != null && !type.isInstance(module)) {
            DebugLog.e(TAG, "getModule# module ", name, " is not a ", type.getName());
            return null;
        }
        return (T) module;
    }

    /**
     * The name of this process: as MMInitializer was told, else as the system tells it.
     */
    /** The "download_service" module (the download center's own process). */
    public static IDownloadServiceApi getDownloadServiceModule() {
        return getModule("download_service", IDownloadServiceApi.class);
    }

    public static IQYPageApi getQYPageModule() {
        return getModule("qypage", IQYPageApi.class);
    }

    public static String getCurrentProcessName() {
        String name = sProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && sContext != null) {
            ActivityManager am = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = am != null ? am.getRunningAppProcesses() : null;
            if (infos != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : infos) {
                    if (info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(name)) {
                name = sContext.getPackageName();
            }
        }
        if (!TextUtils.isEmpty(name)) {
            sProcessName = name;
        }
        return name;
    }

    public static void registerEventSubscriber(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void postEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }
}
