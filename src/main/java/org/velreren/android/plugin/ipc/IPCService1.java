/*
 * Android service that runs inside a plugin process and is the host's entry point into it, both as
 * a bound AIDL service and as a started service. onCreate wires the shared callback list, process
 * name, process selector and exit hook into the IpcPlugin singleton and PluginManager. onBind
 * hands out a stub whose methods usually refresh the plugin's version info through
 * updateApplicationConfig and then delegate to IpcPlugin. Start intents go through
 * IPCServiceHandler, which either quits the process or dispatches on the bean's IPC enum. Until a
 * host callback is registered, recorded in hasAlreadyBinded, most start intents are delayed;
 * subclasses only change getCurrentPluginProcess.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.PrintWriterPrinter;
import android.util.Printer;

import org.velreren.basecore.utils.ExceptionUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

import org.velreren.android.corejar.plugin.system.SystemData;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.PluginHostInteraction;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.android.plugin.utils.PluginCenterDumpHelper;
import org.velreren.android.plugin.utils.PluginInfoUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.component.processmgr.ProcessManager;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.runtime.NotifyCenter;
import org.velreren.pluginlibrary.runtime.PluginLoadedApk;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * 进程间沟通,
 *
 */
public class IPCService1 extends Service {
    /**
     * IPCServiceHandler checks for this action first; an intent carrying it quits the plugin
     * process and stops the service, and its IPC bean is never read.
     */
    public static final String INTENT_ACTION_QUIT = "com.velreren.video.plugin.ipc.action.QUIT";

    public static final String IPC_ACTION = "com.velreren.video.plugin.ipc";

    public static final String TAG = "IPCService1";

    /**
     * Only this class's getCurrentPluginProcess returns this constant; subclasses override the
     * method, so code reading the process name must call the method rather than the field.
     */
    private static final String CURRENT_PLUGIN_PROCESS = "com.velreren.video:plugin1";

    /**
     * dump acts only when the first argument equals this switch; the second argument chooses
     * mem_info, act_stack or get_version, and get_version also needs a package name as the third.
     */
    private static final String DUMP_SWITCH = "qyplugin";
    private static final String DUMP_MEM_INFO = "mem_info";
    private static final String DUMP_ACTIVITY_STACK = "act_stack";
    private static final String DUMP_PLUGIN_VERSION = "get_version";

    /**
     * Set by registerCallback and cleared by unregisterCallback; onStartCommand reads it to choose
     * between immediate and 300 ms delayed delivery of start intents.
     */
    private boolean hasAlreadyBinded = false;

    /**
     * Host callbacks registered through the binder; onCreate hands this same list to IpcPlugin so
     * it can call back into the host, and onDestroy kills it.
     */
    private final RemoteCallbackList<AidlPlugCallback> mCallbackList = new RemoteCallbackList<AidlPlugCallback>();

    /**
     * Built while the service is constructed, so it runs on that thread's looper; context and
     * service are the same object, passed twice.
     */
    private Handler mHandler = new IPCServiceHandler(this, this);

    /**
     * 应用退出回调的时候做的操作
     */
    private final PluginManager.IAppExitStuff mPluginExitStuff = new PluginManager.IAppExitStuff() {

        // For a non-empty package name, sends the host a PluginDeliverData carrying SystemData
        // JSON for that package, then stops this service; a null or empty name does nothing.
        @Override
        public void doExitStuff(String pkgName) {
            if (!TextUtils.isEmpty(pkgName)) {
                PluginDebugLog.runtimeLog(TAG, getCurrentPluginProcess()
                        + " IAppExitStuff exit!");

                PluginDeliverData data = new PluginDeliverData();
                data.setPackageName(pkgName);
                data.setData(new SystemData().toJson());
                new PluginHostInteraction().pluginDeliverToHost(data);
                stopSelf();
            }
        }
    };

    /**
     * onBind calls this each time, so every bind gets a new stub; its methods run on binder
     * threads, not on the handler's thread.
     */
    public AidlPlugService.Stub initBinder() {
        return new AidlPlugService.Stub() {

            @Override
            public void unregisterCallback(AidlPlugCallback callback)
                    throws RemoteException {
                // Null callbacks are ignored. Any unregister clears hasAlreadyBinded, even while
                // other callbacks remain in the list, so later start intents are delayed again.
                if (callback != null && null != mCallbackList) {
                    hasAlreadyBinded = false;
                    mCallbackList.unregister(callback);
                }
            }

            @Override
            public void registerCallback(AidlPlugCallback callback)
                    throws RemoteException {
                // Registering turns off the start-intent delay and makes IpcPlugin re-send pending
                // plugin data, so a host that registers late still gets the current plugin state.
                if (callback != null && null != mCallbackList) {
                    hasAlreadyBinded = true;
                    mCallbackList.register(callback);
                    /* 每次注册回调，则重新下发一遍插件状态 */
                    IpcPlugin.getInstances().deliverPendingPluginDataToHost();
                }
            }

            @Override
            public int getPluginPID() throws RemoteException {
                // Reports the pid of the process this service instance runs in.
                return android.os.Process.myPid();
            }

            @Override
            public void notifyPlugin(IPCBean bean) throws RemoteException {
                final String currentProcess = getCurrentPluginProcess();
                // A null bean is logged and dropped; otherwise version info for bean.pakName is
                // refreshed before IpcPlugin handles the bean.
                if (bean == null) {
                    PluginDebugLog.runtimeLog(TAG, currentProcess + " IPCService1->notifyPlugin->bean is null!");
                    return;
                }
                updateApplicationConfig(IPCService1.this, bean.pakName);
                IpcPlugin.getInstances().handleNotifyPlugin(IPCService1.this, bean);
            }

            @Override
            public PluginDeliverData hostGetPluginData(
                    PluginDeliverData data) throws RemoteException {
                PluginDebugLog.runtimeLog(TAG, "IPCPluginNative host => plugin : enter plugin process success");
                // Only the config refresh needs a non-null data; a null data is still passed to
                // handleMessageFromHost and its result returned.
                if (null != data) {
                    updateApplicationConfig(IPCService1.this, data.getPackageName());
                }
                return IpcPlugin.getInstances().handleMessageFromHost(data);
            }

            @Override
            public void exit() {
                // Quits the process by name; unlike the quit intent in IPCServiceHandler, this
                // path does not call stopSelf here.
                IpcPlugin.getInstances().quitProcess(IPCService1.this, getCurrentPluginProcess());
            }

            @Override
            public void notifyDebugStatus(boolean isDebug) {
                PluginDebugLog.setIsDebug(isDebug);
            }

            @Override
            public boolean isPluginReady(String packageName) throws RemoteException {
                PluginLoadedApk loadedApk = PluginManager.getPluginLoadedApkByPkgName(packageName);
                // Counts as ready only when the plugin is loaded and its Application object
                // exists; a loaded plugin whose application is still null is not ready.
                return loadedApk != null && loadedApk.getPluginApplication() != null;
            }

            @Override
            public void updateHostVar(int key, String val) {
                // Null values are dropped, so VariableCollection is never given null through this
                // call.
                if (null != val) {
                    VariableCollection.updateVar(key, val);
                }
            }

            @Override
            public boolean isPluginRunning(String packageName) throws RemoteException {
                return PluginManager.isPluginLoaded(packageName);
            }

            @Override
            public String getTopActivity() throws RemoteException {
                return ContextUtils.getTopActivity();
            }

            @Override
            public void onReceive(PluginDeliverData pluginIntentData) throws RemoteException {
                IpcPlugin.getInstances().handleBroadcastFormHost(pluginIntentData);
            }

            @Override
            public void handlePluginData(PluginDeliverData pluginDeliverData) throws RemoteException {
                // Only the log is guarded; a null pluginDeliverData still reaches
                // handleMessageFromHost, and unlike hostGetPluginData the result is discarded.
                if (pluginDeliverData != null) {
                    PluginDebugLog.runtimeLog(TAG, "do hanldePluginData ipcservice" + pluginDeliverData.toString());
                }
                IpcPlugin.getInstances().handleMessageFromHost(pluginDeliverData);
            }

            @Override
            public List<String> getRunningPluginPackage() throws RemoteException {
                return ContextUtils.getRunningPluginPackage();
            }

            @Override
            public void sendDataToPlugin(PluginExBean pluginExBean)
                    throws RemoteException {
                // A null bean is logged as action 0.
                PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin host => plugin action %d: enter plugin process success",
                        null != pluginExBean ? pluginExBean.getAction() : 0);

                // The measured cost covers the config refresh as well as the dispatch, because the
                // timer starts before updateApplicationConfig.
                long startTime = System.currentTimeMillis();

                if (pluginExBean != null) {
                    updateApplicationConfig(IPCService1.this, pluginExBean.getPackageName());
                }
                // Passing a null callback makes this the synchronous call; sendDataToPluginAsync
                // passes the host's callback instead.
                IpcPlugin.getInstances().sendDataToPlugin(pluginExBean, null);

                long cost = System.currentTimeMillis() - startTime;
                PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin host => plugin action %d: process over cost time %d ms",
                        null != pluginExBean ? pluginExBean.getAction() : 0, cost);
            }

            @Override
            public void sendDataToPluginAsync(PluginExBean pluginExBean, AidlPlugCallback callback) throws RemoteException {
                PluginDebugLog.runtimeFormatLog(TAG,
                        "sendDataToPluginAsync host => plugin action %d: enter plugin process success",
                        null != pluginExBean ? pluginExBean.getAction() : 0);
                if (pluginExBean != null) {
                    updateApplicationConfig(IPCService1.this, pluginExBean.getPackageName());
                }
                // The host's callback is passed through unchanged, and no cost is logged on this
                // path.
                IpcPlugin.getInstances().sendDataToPlugin(pluginExBean, callback);
            }

            @Override
            public PluginExBean getDataFromPlugin(PluginExBean pluginExBean)
                    throws RemoteException {
                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin host => plugin action %d: enter plugin process success",
                        null != pluginExBean ? pluginExBean.getAction() : 0);

                // As in sendDataToPlugin, the logged cost includes the config refresh and the call
                // into IpcPlugin.
                long startTime = System.currentTimeMillis();

                if (pluginExBean != null) {
                    updateApplicationConfig(IPCService1.this, pluginExBean.getPackageName());
                }
                PluginExBean bean = IpcPlugin.getInstances().getDataFromPlugin(pluginExBean);

                long cost = System.currentTimeMillis() - startTime;
                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin host => plugin action %d: process over cost time %d ms",
                        null != pluginExBean ? pluginExBean.getAction() : 0, cost);
                return bean;
            }

            @Override
            public void onReceiveData(PluginExBean pluginExBean)
                    throws RemoteException {
                IpcPlugin.getInstances().onReceiveData(pluginExBean);
            }

        };
    }

    /**
     * Static nested class, so it keeps no hidden reference to the outer service; the service is
     * held explicitly.
     */
    private static class IPCServiceHandler extends Handler {

        private Context mContext;

        private IPCService1 mService;

        public IPCServiceHandler(Context context, IPCService1 service) {
            mContext = context;
            mService = service;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the start intent stored by onStartCommand, which never posts a null
            // intent.
            Intent intent = (Intent) msg.obj;
            if (null != intent) {
                try {
                    // The quit action is tested before the bean is read, so a quit intent never
                    // reaches the enum dispatch below.
                    if (!TextUtils.isEmpty(intent.getAction())
                            && intent.getAction().equals(INTENT_ACTION_QUIT)) {
                        if (null != mContext && null != mService) {
                            PluginDebugLog.runtimeLog(TAG, "action is quit ,execute stop service!");
                            IpcPlugin.getInstances().quitProcess(mContext, mService.getCurrentPluginProcess());
                            mService.stopSelf();
                        }
                        return;
                    }
                    // Intents without an IPCBean under ipc_bean are ignored; version info is
                    // refreshed before every dispatch.
                    IPCBean bean = (IPCBean) intent.getParcelableExtra("ipc_bean");
                    if (null != bean && null != mContext) {
                        updateApplicationConfig(mContext, bean.pakName);
                        switch (bean.getCurrentIPCEnum()) {
                            case LOGIN:
                                PluginDebugLog.runtimeFormatLog(TAG, "%s execute login!",
                                        bean.pakName);
                                IpcPlugin.getInstances().handlePluginLogin(bean);
                                break;
                            case START:
                                PluginDebugLog.runtimeFormatLog(TAG, "startPlugin %s execute start!",
                                        bean.pakName);
                                IpcPlugin.getInstances().handleStartPlugin(mContext, bean);
                                break;
                            case LOGOUT:
                                PluginDebugLog.runtimeFormatLog(TAG, "%s execute logout!",
                                        bean.pakName);
                                IpcPlugin.getInstances().handlePluginLogout(bean);
                                break;
                            case PRELOAD:
                                PluginDebugLog.runtimeFormatLog(TAG, "%s execute preload!",
                                        bean.pakName);
                                IpcPlugin.getInstances().handlePreLoadPlugin(mContext, bean);
                                break;
                            case STOPSERVICE:
                                PluginDebugLog.runtimeFormatLog(TAG, "%s execute stop service!",
                                        bean.pakName);
                                IpcPlugin.getInstances().handleStopPluginService(bean);
                                break;
                            // Any other enum value is ignored.
                            default:
                                // 这里不做处理
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from a dispatch, including a ClassCastException from a wrong
                    // extra type, are logged and swallowed so the handler keeps running.
                    PluginDebugLog.runtimeLog(TAG, "exception in onStartCommand->handleMessage " + e);
                }
            }

        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        PluginDebugLog.runtimeFormatLog(TAG, "%s onBind: %s ", getCurrentPluginProcess(), intent);
        // Marks the service connected before returning the binder; onUnbind clears the flag again.
        IpcPlugin.getInstances().setServiceConnected(true);
        NotifyCenter.notifyServiceConnected(this, this.getClass());
        return initBinder();
    }

    @Override
    public void onCreate() {
        // Before returning, onCreate hands IpcPlugin the shared callback list, sets up its
        // delegate and records this process's name.
        PluginDebugLog.runtimeLog(TAG, getCurrentPluginProcess()
                + " IPCService1 onCreate: " + this);
        // 这里统一设置
        IpcPlugin.getInstances().setRemoteCallbackList(mCallbackList);
        // 进行一些初始化的工作
        IpcPlugin.getInstances().initIPCDelegate();
        // 设置当前插件进程名
        IpcPlugin.getInstances().setPluginProcessName(getCurrentPluginProcess());

        // Both calls go through static methods, so they set process-wide state in ProcessManager
        // and PluginManager rather than state held by this instance.
        ProcessManager.setOuterSelector(new ProcessSelecter());
        PluginManager.setExitStuff(mPluginExitStuff);

        // 初始化PluginStatsListener
        IpcPlugin.getInstances().initPluginStatsListener();
        // Service.onCreate is called last, after all the wiring above.
        super.onCreate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PluginDebugLog.runtimeLog(TAG, "startPlugin" + getCurrentPluginProcess()
                + " onStartCommand return START_NOT_STICKY.");
        // 尚未绑定时延时处理
        Message obtainMessage = new Message();
        // The intent travels to IPCServiceHandler in msg.obj.
        obtainMessage.obj = intent;

        // A null intent is never posted, since the handler would have nothing to act on.
        if (null == intent) {
            super.onStartCommand(intent, flags, startId);
            PluginDebugLog.runtimeLog(TAG, "startPlugin but intent is null!");
            return START_NOT_STICKY;
        }
        // The bean is read here only for the apkName check; the handler reads the extra again when
        // it runs.
        IPCBean ipcBean = (IPCBean) intent.getParcelableExtra("ipc_bean");

        // Until a callback has been registered, intents wait 300 ms so the host can register first
        // and receive the resulting plugin status. Beans whose apkName is "com.velreren.routerplugin"
        // are never delayed.
        if (hasAlreadyBinded
                || (ipcBean != null && "com.velreren.routerplugin".equals(ipcBean.apkName))) {
            // Immediate delivery: a callback is already registered, or the bean names the exempt
            // apkName.
            mHandler.sendMessage(obtainMessage);
        } else {
            // Example: with no callback registered and any other apkName, the intent is handled
            // 300 ms later; a callback registered in that window does not shorten the wait.
            mHandler.sendMessageDelayed(obtainMessage, 300);
        }

        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, if the process is killed the system does not recreate the service
        // to redeliver this intent.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PluginDebugLog.runtimeLog(TAG, getCurrentPluginProcess() + " onUnbind");
        // Only the connected flag is cleared; registered callbacks stay in mCallbackList until
        // unregistered or killed.
        IpcPlugin.getInstances().setServiceConnected(false);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        PluginDebugLog.runtimeLog(TAG, getCurrentPluginProcess() + " onDestroy");
        try {
            if (mCallbackList != null) {
                // kill unregisters every callback and disables the list, so later register calls
                // on it fail.
                mCallbackList.kill(); // 清空回调
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        super.onDestroy();
    }

    public String getCurrentPluginProcess() {
        // Subclasses override this; the other methods in this class read the process name only
        // through it, so an override changes it everywhere.
        return CURRENT_PLUGIN_PROCESS;
    }

    /**
     * 刷行当前插件配置信息，当前版本、灰度版本等
     *
     * @param pkgname 插件包名
     */
    static void updateApplicationConfig(Context context, String pkgname) {
        // A null or empty package name sends nothing. Otherwise the client module gets a
        // ClientExBean whose bundle carries pkg, ver and grey_ver for that plugin.
        if (!TextUtils.isEmpty(pkgname)) {
            ICommunication clientModule = ModuleManager.getInstance().getClientModule();
            Bundle bundle = new Bundle();
            ClientExBean bean = new ClientExBean(128);
            PluginLiteInfo packageInfo = Neptune.getPluginInfo(context, pkgname);
            // Without plugin info, ver is "unknow" and grey_ver is empty, and PluginInfoUtils is
            // not updated.
            if (packageInfo == null) {
                bundle.putString("pkg", pkgname);
                bundle.putString("ver", "unknow");
                bundle.putString("grey_ver", "");
                bean.mBundle = bundle;
                clientModule.sendDataToModule(bean);
            } else {
                bundle.putString("pkg", pkgname);
                bundle.putString("ver", packageInfo.pluginVersion);
                bundle.putString("grey_ver", packageInfo.pluginGrayVersion);
                bean.mBundle = bundle;
                clientModule.sendDataToModule(bean);
                // The local plugin info record is updated only when plugin info was found.
                PluginInfoUtils.updatePluginInfo(packageInfo);
            }
        }
    }

    /**
     * 打印基础库和插件内部的状态信息
     * <br>（1）设备基础信息：CPU、内存等
     * <br>（2）插件内部信息：插件开启了哪些插件、activity堆栈、当前插件版本等
     * <br>可以参考命令：
     * <br>adb shell dumpsys activity service com.velreren.video:plugin2 DUMP qyplugin act_stack
     * <br>adb shell dumpsys activity service com.velreren.video:plugin2 DUMP qyplugin mem_info
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Printer pw = new PrintWriterPrinter(writer);
        // At least two arguments are needed. Example: qyplugin act_stack dumps the activity stack,
        // while qyplugin alone prints nothing.
        if (null == args || args.length <= 1) {
            return;
        }
        if (!DUMP_SWITCH.equals(args[0])) {
            return;
        }

        if (DUMP_MEM_INFO.equals(args[1])) {
            pw.println("Device Info: ");
            // Uses the global application context rather than this service.
            pw.println(PluginCenterDumpHelper.genDeviceInfo(QyContext.sAppContext));
            pw.println("\n Plugin List: ");
            pw.println(PluginCenterDumpHelper.getPluginList());
            pw.println("\n Current Running Plugins: ");
            pw.println(PluginCenterDumpHelper.getCurrentRunningPlugins());
            pw.println("\n");
        } else if (DUMP_ACTIVITY_STACK.equals(args[1])) {
            PluginManager.dump(writer);
        } else if (DUMP_PLUGIN_VERSION.equals(args[1])
                && 3 == args.length && !TextUtils.isEmpty(args[2])) {
            PluginLiteInfo pkgInfo = Neptune.getPluginInfo(QyContext.sAppContext,
                    args[2]);
            if (null != pkgInfo) {
                pw.println(pkgInfo.pluginVersion);
            }
        }
    }
}
