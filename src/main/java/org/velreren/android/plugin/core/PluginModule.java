/*
 * Routes plugin-module messages either from the host process to plugins or, inside a plugin
 * process, straight to the local plugin IPC layer. Each entry point first asks ModuleManager
 * whether it runs in the host process: if so it goes through HostInvokePluginBridge, otherwise
 * through IpcPlugin, and only when the current plugin process name matches the process that
 * mSelecter picks for the bean's package. Outgoing messages are sorted by the bean's module id
 * into targeted actions (62914560) and broadcast events (12582912); anything else is dropped.
 * Asynchronous replies come back as a PluginExBean whose Bundle carries "RESULT_KEY" and, on
 * failure, "REASON_KEY".
 */
package org.velreren.android.plugin.core;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.common.HostInvokePluginBridge;
import org.velreren.android.plugin.common.ICallBack;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IpcPlugin;
import org.velreren.android.plugin.ipc.ProcessSelecter;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

@org.velreren.annotation.module.Module("plugins")
public class PluginModule extends BaseCommunication<PluginExBean> {
    private final static String TAG = "PluginModule";

    /**
     * Maps a plugin package name to a process name; in a plugin process a message is forwarded
     * only when this name equals the current plugin process name.
     */
    private ProcessSelecter mSelecter;

    /**
     * Returns the lazily built single instance: the holder class is initialised, and the
     * constructor run, on the first call only, with the JVM's class-initialisation locking
     * preventing a second instance.
     */
    @SingletonMethod(false)
    public final static PluginModule getInstance() {
        return SINGLETONHOLDER.INSTANCE;
    }

    /**
     * Registers each listed event id against the "plugins" module name (the same name
     * getModuleName returns) with PluginExBean as the payload type, then creates the process
     * selector.
     */
    private PluginModule() {
        super();
        registerEvent(1, "plugins", PluginExBean.class);
        registerEvent(2, "plugins", PluginExBean.class);

        registerEvent(1002, "plugins", PluginExBean.class);
        registerEvent(1001, "plugins", PluginExBean.class);
        registerEvent(1006, "plugins", PluginExBean.class);
        registerEvent(1004, "plugins", PluginExBean.class);
        registerEvent(1005, "plugins", PluginExBean.class);
        registerEvent(1007, "plugins", PluginExBean.class);
        registerEvent(1003, "plugins", PluginExBean.class);

        mSelecter = new ProcessSelecter();
    }

    @Override
    public PluginExBean getDataFromModule(PluginExBean exBean) {
        PluginExBean result;
        if (ModuleManager.getInstance().isHostProcess()) {
            result = HostInvokePluginBridge.getDataFromPlugin(exBean);
        } else {
            // 如果是插件客户端跨进程通信，要检查getPluginData对应的上下文是否和selectprocess一致，不一致则不转发
            String currentPluginProcessName = IpcPlugin.getInstances().getCurrentPluginProcessName();
            // Fails when the process name is empty or when the selector picks another process for
            // the bean's package, e.g. current "a:plugin1" versus selected "a:plugin2", so the
            // request is not forwarded.
            if (!TextUtils.isEmpty(currentPluginProcessName) &&
                    TextUtils.equals(currentPluginProcessName, mSelecter.selectProcess(exBean.getPackageName()))) {
                //同一个进程直接通信
                result = IpcPlugin.getInstances().getDataFromPlugin(exBean);

            } else {
                // Callers must handle null here, since no other process is tried.
                result = null;
            }
        }
        return result;
    }

    @Override
    public <V> void sendDataToModule(PluginExBean exBean, final Callback<V> callback) {
        if (ModuleManager.getInstance().isHostProcess()) {
            if (checkActionModule(exBean)) {
                HostInvokePluginBridge.sendDataToPluginAsync(exBean, new ICallBack() {
                    @Override
                    public void callbackFromPlugin(PluginExBean exBean) {
                        // A null callback means the reply is only logged and discarded.
                        if (callback == null) {
                            PluginDebugLog.runtimeFormatLog(TAG, "callbackFromPlugin callback is null!");
                            return;
                        }
                        // A null reply counts as success with no data rather than as a failure.
                        if (exBean == null) {
                            callback.onSuccess(null);
                            return;
                        }
                        // Sets the Bundle's class loader to this module's loader before any value
                        // is read, so its contents are unparcelled with this module's classes.
                        exBean.getBundle().setClassLoader(getClass().getClassLoader());
                        // A missing "RESULT_KEY" reads as false, so the reply is reported as a
                        // failure with whatever "REASON_KEY" holds, possibly null.
                        boolean isSuccess = exBean.getBundle().getBoolean("RESULT_KEY");
                        if (isSuccess) {
                            callback.onSuccess((V) exBean);
                        } else {
                            String reason = exBean.getBundle().getString("REASON_KEY");
                            callback.onFail(reason);
                        }
                    }
                });
            }
        } else {
            // 如果是插件客户端跨进程通信，要检查sendDataToPlugin对应的上下文是否和selectprocess一致，不一致则不转发
            String currentPluginProcessName = IpcPlugin.getInstances().getCurrentPluginProcessName();
            if (!TextUtils.isEmpty(currentPluginProcessName) &&
                    TextUtils.equals(currentPluginProcessName, mSelecter.selectProcess(exBean.getPackageName()))) {
                //同一个进程直接通信
                PluginDebugLog.runtimeFormatLog(TAG, "plugin communication directly! and to plugin:%s", exBean.getPackageName());
                // The callback is built as an AIDL callback; only callbackFromPlugin carries the
                // reply, using the same success and failure keys as the host path.
                IpcPlugin.getInstances().sendDataToPlugin(exBean, new AidlPlugCallback() {
                    @Override
                    public void callbackFromPlugin(PluginExBean exBean) throws RemoteException {
                        if (callback == null) {
                            PluginDebugLog.runtimeFormatLog(TAG, "callbackFromPlugin callback is null!");
                            return;
                        }
                        if (exBean == null) {
                            callback.onSuccess(null);
                            return;
                        }
                        boolean isSuccess = exBean.getBundle().getBoolean("RESULT_KEY");
                        if (isSuccess) {
                            callback.onSuccess((V) exBean);
                        } else {
                            String reason = exBean.getBundle().getString("REASON_KEY");
                            callback.onFail(reason);
                        }
                    }

                    @Override
                    public PluginDeliverData deliverToHost(PluginDeliverData bean) throws RemoteException {
                        if (DebugLog.isDebug()) {
                            throw new RuntimeException("Stub!");
                        }
                        return null;
                    }

                    @Override
                    public void onPluginReady(String pkgName) throws RemoteException {
                        if (DebugLog.isDebug()) {
                            throw new RuntimeException("Stub!");
                        }
                    }

                    @Override
                    public void notifyHostProcess(IPCBean ipcBean) throws RemoteException {
                        if (DebugLog.isDebug()) {
                            throw new RuntimeException("Stub!");
                        }
                    }

                    @Override
                    public IBinder asBinder() {
                        if (DebugLog.isDebug()) {
                            throw new RuntimeException("Stub!");
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void sendDataToModule(PluginExBean exBean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            if (checkActionModule(exBean)) {
                if (TextUtils.isEmpty(exBean.getPackageName())) {
                    //没有明确目标插件，则广播给所有插件
                    HostInvokePluginBridge.sendBroadCastToPlugin(exBean);
                } else {
                    HostInvokePluginBridge.sendDataToPlugin(exBean);
                }
            } else if (checkEvent(exBean)) {
                HostInvokePluginBridge.sendBroadCastToPlugin(exBean);
            }
        } else {
            // 如果是插件客户端跨进程通信，要检查sendDataToPlugin对应的上下文是否和selectprocess一致，不一致则不转发
            String currentPluginProcessName = IpcPlugin.getInstances().getCurrentPluginProcessName();
            // The same process-name check as above; when it fails the bean is dropped silently.
            if (!TextUtils.isEmpty(currentPluginProcessName) &&
                    TextUtils.equals(currentPluginProcessName, mSelecter.selectProcess(exBean.getPackageName()))) {
                //同一个进程直接通信
                if (checkActionModule(exBean)) {
                    if (TextUtils.isEmpty(exBean.getPackageName())) {
                        // With no target package the bean is handed to this process's own receiver
                        // instead of being routed to a plugin.
                        IpcPlugin.getInstances().onReceiveData(exBean);
                    } else {
                        // Passing null means no reply is expected for this send.
                        IpcPlugin.getInstances().sendDataToPlugin(exBean, null);
                    }
                } else if (checkEvent(exBean)) {
                    IpcPlugin.getInstances().onReceiveData(exBean);
                }
            }
        }
    }

    @Override
    public String getModuleName() {
        return "plugins";
    }

    /**
     * True only for a non-null bean whose module id is exactly 62914560; the id is logged before
     * it is compared.
     */
    private boolean checkActionModule(PluginExBean exBean) {
        boolean isActionModule = true;
        if (exBean != null) {
            int moduleId = exBean.getModule();
            DebugLog.d(TAG, "checkActionModule module id : ", String.valueOf(moduleId));
            if (moduleId != 62914560) {
                isActionModule = false;
            }
        } else {
            isActionModule = false;
        }
        return isActionModule;
    }

    /**
     * True only for a non-null bean whose module id is exactly 12582912, so a bean never passes
     * both this check and checkActionModule.
     */
    private boolean checkEvent(PluginExBean exBean) {
        return exBean != null && exBean.getModule() == 12582912;
    }

    private static class SINGLETONHOLDER {
        private final static PluginModule INSTANCE = new PluginModule();
    }

}
