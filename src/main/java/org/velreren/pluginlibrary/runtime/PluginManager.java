package org.velreren.pluginlibrary.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.component.InstrActivityProxy1;
import org.velreren.pluginlibrary.listenter.IPluginStatusListener;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.pm.PluginPackageManagerNative;
import org.velreren.pluginlibrary.utils.IRecoveryCallback;
import org.velreren.pluginlibrary.utils.PluginDebugLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plugins running in this process: loading a plugin's apk, launching its screens (in the
 * framework's proxy activity), and quitting them.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    /** The plugin screen a proxy activity shows: the original Intent's component. */
    public static final String EXTRA_TARGET_COMPONENT = "neptune_target_component";
    /** Why a launch failed, as the deliver interface reports it. */
    public static final int LAUNCH_FAILED_NOT_AVAILABLE = 5001;
    public static final int LAUNCH_FAILED_LOAD_ERROR = 5002;

    private static final Map<String, PluginLoadedApk> sLoadedApks = new ConcurrentHashMap<>();
    private static final List<Application.ActivityLifecycleCallbacks> sLifecycleCallbacks =
            new CopyOnWriteArrayList<>();
    private static final List<Activity> sRunningActivities = new CopyOnWriteArrayList<>();
    private static final ExecutorService sLoadThread = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private static Context sHostContext;
    private static IAppExitStuff sExitStuff;
    private static IDeliverInterface sDeliver;
    private static IPluginStatusListener sStatusListener;

    private PluginManager() {
    }

    /** What the host does when a plugin app quits (tell the host process, stop its service). */
    public interface IAppExitStuff {
        void doExitStuff(String pkgName);
    }

    /** The host's statistics of plugin starts. */
    public interface IDeliverInterface {
        void deliver(boolean isSuccess, PluginLiteInfo info, int errorCode);
    }

    public static void init(Application application) {
        sHostContext = application;
    }

    public static void setExitStuff(IAppExitStuff exitStuff) {
        sExitStuff = exitStuff;
    }

    public static void setDeliverImpl(IDeliverInterface deliver) {
        sDeliver = deliver;
    }

    public static void setPluginStatusListener(IPluginStatusListener listener) {
        sStatusListener = listener;
    }

    /** Told of the lifecycle of every plugin screen. */
    public static void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        if (callbacks != null) {
            sLifecycleCallbacks.add(callbacks);
        }
    }

    public static void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        sLifecycleCallbacks.remove(callbacks);
    }

    public static PluginLoadedApk getPluginLoadedApkByPkgName(String packageName) {
        return packageName == null ? null : sLoadedApks.get(packageName);
    }

    public static boolean isPluginLoaded(String packageName) {
        return getPluginLoadedApkByPkgName(packageName) != null;
    }

    /** The packages loaded in this process. */
    public static List<String> getLoadedPackages() {
        return new ArrayList<>(sLoadedApks.keySet());
    }

    /**
     * Opens a plugin's screen: the Intent's component names the plugin package and its activity.
     * The plugin is loaded first; a plugin that is not installed, not on disk, or that the host
     * does not let start now is not opened, and false is returned.
     */
    public static boolean launchPlugin(Context context, Intent intent, String processName) {
        if (context == null || intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        String packageName = component != null ? component.getPackageName() : intent.getStringExtra("plugin_id");
        if (TextUtils.isEmpty(packageName)) {
            PluginDebugLog.runtimeLog(TAG, "launchPlugin: no plugin named in " + intent);
            return false;
        }
        String className = component != null ? component.getClassName() : null;
        IRecoveryCallback recovery = Neptune.getConfig().getRecoveryCallback();
        if (recovery != null && !recovery.beforeLaunch(context, packageName, className)) {
            PluginDebugLog.runtimeFormatLog(TAG, "launchPlugin %s: the host does not allow it now", packageName);
            return false;
        }
        PluginLoadedApk loadedApk = loadPlugin(context, packageName, processName);
        if (loadedApk == null) {
            return false;
        }
        if (className != null) {
            Intent proxy = new Intent(intent);
            proxy.setComponent(new ComponentName(context, InstrActivityProxy1.class));
            proxy.putExtra(EXTRA_TARGET_COMPONENT, component);
            if (!(context instanceof Activity)) {
                proxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(proxy);
        }
        return true;
    }

    /** Loads a plugin on the loader thread; the listener hears of it on the main thread. */
    public static void initPluginAsync(final Context context, final String packageName,
            final String processName, final IPluginStatusListener listener) {
        sLoadThread.execute(new Runnable() {
            @Override
            public void run() {
                final PluginLoadedApk loaded = loadPlugin(context, packageName, processName);
                if (loaded != null && listener != null) {
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitFinished(packageName);
                            listener.onPluginReady(packageName);
                        }
                    });
                }
            }
        });
    }

    /** The loaded plugin, loading it when it is available; null when it cannot run. */
    static PluginLoadedApk loadPlugin(Context context, String packageName, String processName) {
        PluginLoadedApk loaded = sLoadedApks.get(packageName);
        if (loaded != null) {
            return loaded;
        }
        PluginLiteInfo info = Neptune.getPluginInfo(context, packageName);
        if (!Neptune.isPackageAvailable(context, packageName)) {
            PluginDebugLog.runtimeFormatLog(TAG, "plugin %s is not available", packageName);
            deliver(false, info != null ? info : liteInfo(packageName), LAUNCH_FAILED_NOT_AVAILABLE);
            return null;
        }
        Context host = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            loaded = new PluginLoadedApk(host, info, processName);
        } catch (RuntimeException | LinkageError e) {
            PluginDebugLog.runtimeLog(TAG, "cannot load " + packageName + ": " + e);
            PluginPackageManagerNative.getInstance(context).handlePluginException(packageName, String.valueOf(e));
            deliver(false, info, LAUNCH_FAILED_LOAD_ERROR);
            return null;
        }
        if (!loaded.makeApplication(host)) {
            deliver(false, info, LAUNCH_FAILED_LOAD_ERROR);
            return null;
        }
        sLoadedApks.put(packageName, loaded);
        if (sStatusListener != null) {
            sStatusListener.onInitFinished(packageName);
            sStatusListener.onPluginReady(packageName);
        }
        deliver(true, info, 0);
        return loaded;
    }

    private static PluginLiteInfo liteInfo(String packageName) {
        PluginLiteInfo info = new PluginLiteInfo();
        info.packageName = packageName;
        return info;
    }

    private static void deliver(boolean success, PluginLiteInfo info, int errorCode) {
        if (sDeliver != null) {
            sDeliver.deliver(success, info, errorCode);
        }
    }

    /** Forgets a plugin that is being removed. */
    public static void unloadPlugin(String packageName) {
        if (packageName != null) {
            sLoadedApks.remove(packageName);
        }
    }

    /**
     * Stops a plugin service the Intent names. Plugin services are not run by this framework, so
     * there is none to stop: false.
     */
    public static boolean stopService(Intent intent) {
        PluginDebugLog.runtimeLog(TAG, "stopService: no plugin service runs for " + intent);
        return false;
    }

    /** Closes every plugin screen of the process and lets the host do its exit work per plugin. */
    public static void quit(Context context, String processName) {
        for (Activity activity : sRunningActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sRunningActivities.clear();
        for (String packageName : new ArrayList<>(sLoadedApks.keySet())) {
            PluginLoadedApk loaded = sLoadedApks.remove(packageName);
            if (loaded != null && sExitStuff != null
                    && (processName == null || loaded.getProcessName() == null
                    || TextUtils.equals(processName, loaded.getProcessName()))) {
                sExitStuff.doExitStuff(packageName);
            }
        }
    }

    /** The loaded plugins and their open screens. */
    public static void dump(PrintWriter writer) {
        if (writer == null) {
            return;
        }
        writer.println("loaded plugins: " + sLoadedApks.keySet());
        for (Activity activity : sRunningActivities) {
            ComponentName target = activity.getIntent() != null
                    ? (ComponentName) activity.getIntent().getParcelableExtra(EXTRA_TARGET_COMPONENT) : null;
            writer.println("  " + activity.getClass().getName() + " -> " + target);
        }
        writer.flush();
    }

    /** The name of this process. */
    public static String currentProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // ---- plugin screens, reported by the proxy activities (component.InstrActivityProxy1) ----

    public static void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sRunningActivities.add(activity);
        for (Application.ActivityLifecycleCallbacks callbacks : sLifecycleCallbacks) {
            callbacks.onActivityCreated(activity, savedInstanceState);
        }
    }

    public static void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callbacks : sLifecycleCallbacks) {
            callbacks.onActivityResumed(activity);
        }
    }

    public static void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callbacks : sLifecycleCallbacks) {
            callbacks.onActivityPaused(activity);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        sRunningActivities.remove(activity);
        for (Application.ActivityLifecycleCallbacks callbacks : sLifecycleCallbacks) {
            callbacks.onActivityDestroyed(activity);
        }
    }

    /** The open plugin screens, newest last. */
    public static List<Activity> getRunningActivities() {
        return new ArrayList<>(sRunningActivities);
    }
}
