/*
 * Initializes the plugin framework for each app process and chooses what to set up from the
 * process name. The main process always initializes the framework, then loads the plugin list
 * through PluginController. It does this at once, or, when the stored INIT_DELAY_PLUGIN flag is 1,
 * as a UI-thread task that waits for startup conditions. Plugin processes and the download process
 * only initialize the framework. Framework initialization builds the Neptune config with a
 * recovery callback, then installs the deliver and debug proxies and registers activity observers
 * on both the application and PluginManager.
 */
package org.velreren.android.plugin.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velreren.plugin.R;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.debug.PluginDebugHelperImpl;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.ipc.IpcServiceManager;
import org.velreren.android.plugin.observer.PluginActivityObserver;
import org.velreren.android.plugin.observer.PluginHmtObserver;
import org.velreren.android.plugin.utils.PluginDeliverUtils;
import org.velreren.basecore.taskmanager.Permits;
import org.velreren.basecore.taskmanager.RunningThread;
import org.velreren.basecore.taskmanager.Task;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.NeptuneConfig;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.IRecoveryCallback;

public class PluginCenterInitHelper {

    private static final String TAG = "PluginCenterInitHelper";
    /** 视频下载专用进程后缀 */
    public static final String VIDEO_DOWNLOAD = ":downloader";

    /**
     * Preferences key for the framework mode passed to the plugin SDK; it is read with a default
     * of 1 when it was never written.
     */
    public static final String PLUGIN_FRAMEWORK_MODE = "SP_PLUGIN_FRAMEWORK_MODE";

    /**
     * 插件中心初始化接口
     * 各个进程创建时都会回调本函数，插件SDK内部按不同进程需求初始化
     */
    public void initPluginCenter(final Application application, String processName) {
        String packageName = application.getPackageName();
        DebugLog.d(TAG, "PluginCenterInitHelper, current process: " + processName);
        // The main process is the one whose name equals the package name; a process matching none
        // of the branches below gets no plugin setup at all.
        if (TextUtils.equals(processName, packageName)) {
            // 主进程进行插件SDK和PluginController初始化
            boolean isInitDelay = SharedPreferencesFactory.get(QyContext.sAppContext, "INIT_DELAY_PLUGIN", 0) == 1;
            if (isInitDelay) {
                // Framework initialization stays synchronous even here, so only the plugin list
                // load waits for the queued task.
                initPluginCenterInternal(application);
                initPluginListDelay(application);
            } else {
                initPluginCenterInternal(application);
                PluginController.getInstance().init(application);
            }
        } else if (QyContext.isPluginProcess(processName, packageName) || TextUtils.equals(processName, packageName + VIDEO_DOWNLOAD)) {
            // ipc进程和原生下载器进程仅初始化插件SDK
            initPluginCenterInternal(application);
        }
    }

    /**
     * 延时一个Task去初始化插件中心
     */
    private void initPluginDelay(final Application application) {
        Task task = new Task("PluginTask") {
            @Override
            public void doTask() {
                initPluginCenterInternal(application);
            }
        };
        Permits permits = new Permits.Builder()
                .setRequiresWelcomeActivity(true)
                .setRequiresFirstActivity(true).build();
        TaskRequest request = new TaskRequest.Builder(task).setPermits(permits).setRunningThread(RunningThread.UI_THREAD)
                .build();
        TaskManager.getInstance().enqueue(request);
    }

    /**
     * 延时一个Task去加载插件list
     */
    private void initPluginListDelay(final Application application) {
        Task task = new Task("PluginListTask") {
            @Override
            public void doTask() {
                PluginController.getInstance().init(application);
            }
        };
        // The list load runs only once the ad and main card have shown, a first activity exists
        // and the window is in the foreground; TaskManager decides when these permits are met.
        Permits permits = new Permits.Builder()
                .setRequiresAdIsShow(true).setRequiresMainCardIsShow(true)
                .setRequiresFirstActivity(true).setRequiresWindowForeground(true).build();
        TaskRequest request = new TaskRequest.Builder(task).setPermits(permits).setRunningThread(RunningThread.UI_THREAD)
                .build();
        TaskManager.getInstance().enqueue(request);
    }

    /**
     * 初始化插件中心
     *
     * @param application Application
     */
    private void initPluginCenterInternal(final Application application) {
        int sdkMode = SharedPreferencesFactory.get(application, PLUGIN_FRAMEWORK_MODE, 1);
        Neptune.init(application, new NeptuneConfig.NeptuneConfigBuilder()
                .configSdkMode(sdkMode)
                .pluginInfoProvider(new PluginInfoManager())
                .enableDebug(DebugLog.isDebug())
                .recoveryCallback(new IRecoveryCallback() {
                    @Override
                    public void beforeRecovery(Context context, String partKey, String className) {
                        // Asks the IPC manager which service hosts this plugin; a null result
                        // starts no service.
                        String recoveryProcessName = IpcServiceManager.dispatchProcessForPlugin(partKey);
                        if (recoveryProcessName != null) {
                            Intent intent = new Intent();
                            // The returned name is used as the service class name within the given
                            // context's package.
                            intent.setComponent(new ComponentName(context, recoveryProcessName));
                            context.startService(intent);
                        }
                    }
                    
                    @Override
                    public void onSetContentView(Activity activity, String reason, String detail) {
                        // Shows a loading layout on the activity being recovered.
                        activity.setContentView(R.layout.plugin_recovery_loading);
                    }

                    @Override
                    public void afterRecovery(Context context, String reason, String detail) {
                    }

                    @Override
                    public boolean beforeLaunch(Context context, String partKey, String className) {
                        // A plugin launch is allowed only while the IPC plugin service is
                        // connected; otherwise this returns false.
                        return IpcPlugin.getInstances().isServiceConnected();
                    }
                }).build());
        PluginManager.setDeliverImpl(new PluginDeliverUtils());
        PluginDebugCacheProxy.getInstance().setProxy(new PluginDebugHelperImpl(application));
        registerPluginObserver(application);
    }
    
    private void registerPluginObserver(Application application) {
        // The same observer instance is registered both with the application, for host activities,
        // and with PluginManager, so it is notified through both registrations.
        PluginActivityObserver observer = new PluginActivityObserver();
        application.registerActivityLifecycleCallbacks(observer);
        PluginManager.registerActivityLifecycleCallbacks(observer);
        // This observer is registered with PluginManager only, not with the application.
        PluginManager.registerActivityLifecycleCallbacks(new PluginHmtObserver());
    }
}
