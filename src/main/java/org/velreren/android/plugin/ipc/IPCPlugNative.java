/*
 * Routes calls between the host process and plugin processes over bound AIDL services, each keyed
 * by the IPC service name that IpcServiceManager.dispatchProcessForPlugin picks for a plugin
 * package. IpcServiceConnection fills sAidlServices when a binding connects, and every outgoing
 * send checks that map first. When the binder is missing or the plugin is not ready, the data is
 * queued in mPluginCallbackList or mCachePluginBundle and a start-and-bind is issued; a
 * PendingDataRunnable later drains those queues on a job thread, after a connect or an
 * onPluginReady. Calls made outside the host process are forwarded through the IPluginBootHelper
 * binder and parked in mPluginBootCallbacks until that binder connects. Replies from plugins
 * arrive on AidlPluginCallBackImpl, and the main-thread handler dispatches them by IPCDataEnum to
 * the registered IPlugDataCallback fields or to InvokeClient.
 */
package org.velreren.android.plugin.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import org.velreren.basecore.utils.ExceptionUtils;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.plugin.common.ICallBack;
import org.velreren.android.plugin.common.PluginCallback;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.core.PluginStartHelper;
import org.velreren.android.plugin.nativeInvoke.InvokeClient;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.pluginlibrary.debug.PluginDebugCacheProxy;
import org.velreren.pluginlibrary.pm.PluginPackageManagerNative;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * Used as a singleton through getInstances. The binder, callback-stub, connection and cache maps
 * are static, while bind contexts, reply listeners and the boot-helper state belong to the single
 * instance.
 */
public class IPCPlugNative {

    /**
     * Intent extra key under which startService and startAndBindService attach the IPCBean for the
     * target IPC service.
     */
    public static final String IPC_BENA = "ipc_bean";

    public static final String TAG = "IPCPlugNative";

    /**
     * 服务列表
     */
    private static ConcurrentMap<String, AidlPlugService> sAidlServices = new
            ConcurrentHashMap<String, AidlPlugService>(8);

    /**
     * 定义回调对象
     */
    private static ConcurrentMap<String, AidlPluginCallBackImpl> sAidlPlugCallbacks = new
            ConcurrentHashMap<String, AidlPluginCallBackImpl>(8);

    /**
     * 客户端当前连接的所有远程服务，key => IPC 服务名，value => 与远程服务的连接
     */
    private static ConcurrentMap<String, IpcServiceConnection> sIpcServiceConns = new
            ConcurrentHashMap<String, IpcServiceConnection>(8);

    /**
     * 缓存待发送给插件的数据
     */
    private static ConcurrentMap<String, LinkedBlockingQueue<PluginDeliverData>> mPluginCallbackList
            = new ConcurrentHashMap<String, LinkedBlockingQueue<PluginDeliverData>>();

    /**
     * Holder idiom: mInstance is built the first time getInstances touches this nested class, and
     * JVM class initialisation makes that happen exactly once without explicit locking.
     */
    private static final class SINGLEHOLDER {
        private static final IPCPlugNative mInstance = new IPCPlugNative();
    }

    /**
     * Private, so getInstances is the only way to obtain the object; getInstances() and this
     * therefore refer to the same instance.
     */
    private IPCPlugNative() {
    }

    /**
     * Cache for isHostProcess. Once it is set to true it is never recomputed, while a false value
     * is worked out again on each call.
     */
    private static boolean sIsHostProcess = false;

    public static IPCPlugNative getInstances() {
        return SINGLEHOLDER.mInstance;
    }

    /**
     * Context recorded per IPC service name by the start and bind paths. unBindService and
     * stopService read it, so both do nothing for a name that was never started or bound from this
     * process.
     */
    private ConcurrentMap<String, Context> mBindContexts = new ConcurrentHashMap<String, Context>
            (8);
    /**
     * Reply listeners that handler picks by the IPCBean's enum on the main thread. A null field
     * means that kind of reply is dropped, not passed to InvokeClient.
     */
    private IPlugDataCallback mPPQCallback;
    private IPlugDataCallback mVoiceCallback;
    private IPlugDataCallback mQQShareCallback;
    private IPlugDataCallback mCommonCallback;
    /**
     * Binder to PluginBootHelpService, set by mPluginBootHelperConnection. A non-null value lets
     * calls made in a non-host process be forwarded at once instead of being queued.
     */
    private IPluginBootHelper mPluginBootHelper;
    /**
     * Work queued by tryToInitPluginBootHelper while the helper binding is pending. It is drained
     * in order on connect and discarded on disconnect.
     */
    private CopyOnWriteArrayList<Runnable> mPluginBootCallbacks = new
            CopyOnWriteArrayList<Runnable>();

    /**
     * mCommonCallback receives both GET_LAST_GAME and VIDEO_TRANSFER_PLAY beans in handler.
     */
    public void setCommonCallback(IPlugDataCallback callback) {
        this.mCommonCallback = callback;
    }

    /**
     * 杀死指定IPC服务所在的插件进程
     *
     * @param ipcServiceName
     */
    public void killPlugProcess(String ipcServiceName) {
        // Acts only when a live binder exists for the name; without one nothing is unbound,
        // stopped or recycled here.
        AidlPlugService aidlService = sAidlServices.get(ipcServiceName);
        if(aidlService != null) {
            PluginDebugLog.runtimeLog(TAG, "kill plug process : " + ipcServiceName);
            try {
                // Asks the remote side to exit first. A RemoteException is logged and the local
                // teardown below still runs.
                aidlService.exit();
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
            // Order matters: unBindService looks the binder up in sAidlServices to unregister the
            // callback stub, so the map entry is removed only after unbinding, stopping the
            // service and recycling the name in IpcServiceManager.
            unBindService(ipcServiceName);
            stopService(ipcServiceName);
            IpcServiceManager.recycleService(ipcServiceName);
            sAidlServices.remove(ipcServiceName);
        }
    }

    public static boolean isPluginRunning(String pkgName) {
        // Stays false when the plugin's service is not connected or the remote call throws, so
        // false does not prove the plugin is stopped.
        boolean isRunning = false;
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(pkgName);
        AidlPlugService aidlService = sAidlServices.get(serviceName);
        if(aidlService != null) {
            try {
                isRunning = aidlService.isPluginRunning(pkgName);
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return isRunning;
    }

    /**
     * Kills the process hosting pkgName only when processSelecter gives that process a nonzero
     * index and it shows no top activity. An empty getTopActivity, a failed remote call and a
     * missing binder all count as background. A process at index 0 is never killed here. The
     * return value tells whether killPlugProcess was called.
     */
    public boolean killBackgroundPlugin(String pkgName) {
        boolean isKilled = false;
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(pkgName);
        AidlPlugService aidlService = sAidlServices.get(serviceName);
        // processSelecter is an instance field declared further down; field initialisation sets it
        // before any method can run.
        String processName = processSelecter.selectProcess(pkgName);
        int preIndex = processSelecter.getProcessIndex(processName);
        if(preIndex != 0) {
            if(aidlService != null) {
                try {
                    String topActivity = aidlService.getTopActivity();
                    if(TextUtils.isEmpty(topActivity)) {
                        isKilled = true;
                    }
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                    isKilled = true;
                }
            } else {
                // 没有远程连接时直接杀死进程
                isKilled = true;
            }
            if(isKilled) {
                // getInstances() is this same object, since the constructor is private.
                getInstances().killPlugProcess(serviceName);
            }
        }
        return isKilled;
    }

    /**
     * Concatenates the lists reported by each connected service. A service whose call throws is
     * skipped, and a package reported by two services appears twice.
     */
    public List<String> getRunningPluginPackage() {
        List<String> runningPluginCache = new ArrayList<>();
        if(sAidlServices != null && sAidlServices.size() > 0) {
            for(AidlPlugService plugService : sAidlServices.values()) {
                try {
                    if(plugService != null) {
                        List<String> list = plugService.getRunningPluginPackage();
                        runningPluginCache.addAll(list);
                    }
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return runningPluginCache;
    }

    /**
     * Ends every running process whose name starts with the host package name followed by
     * ":plugin". A connected service is killed through killPlugProcess(String); otherwise a QUIT
     * action Intent is sent to the service class. The listener is called right after the requests
     * are issued, even when context is null, without waiting for any process to die.
     */
    public void killPlugProcess(Context context, IPluginProcessExitListener l) {
        if(context != null) {
            PluginPackageManagerNative.getInstance(context).release();
            // 查找仍在运行的插件进程，并把这些进程清除掉
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningProcess = mActivityManager.getRunningAppProcesses();
            if(runningProcess != null) {
                for(ActivityManager.RunningAppProcessInfo rapi : runningProcess) {
                    if(rapi.processName != null && rapi.processName.startsWith
                            (context.getPackageName() + ":plugin")) {
                        PluginDebugLog.runtimeLog(TAG, "try to stop running process: " + rapi
                                .processName);
                        // Processes for which IpcServiceManager knows no IPC service name are left
                        // running.
                        String serviceName = IpcServiceManager
                                .getRunningIPCServiceNameByProcessName(rapi.processName);
                        if(!TextUtils.isEmpty(serviceName)) {
                            AidlPlugService plugService = sAidlServices.get(serviceName);
                            if(plugService != null) {
                                // 如果还保留有远程连接，直接远程杀死进程
                                killPlugProcess(serviceName);
                            } else {
                                // 如果没有连接远程服务了，通过QUIT意图通知服务退出
                                PluginDebugLog.runtimeLog(TAG, "send quit intent to " +
                                        serviceName);
                                try {
                                    // The service name must be a fully qualified class name
                                    // loadable here. If it cannot be found, the error is logged
                                    // and that process gets no quit request.
                                    Intent tIntent = new Intent(context, Class.forName
                                            (serviceName));
                                    tIntent.setAction("com.velreren.video.plugin.ipc.action.QUIT");
                                    context.startService(tIntent);
                                } catch(ClassNotFoundException e) {
                                    ExceptionUtils.printStackTrace(e);
                                }
                            }
                        }
                    }
                }

            }
        }
        if(l != null) {
            l.onExitFinished();
        }
    }

    /**
     * 杀死所有以com.qiyi.video:plugin开头的插件进程
     *
     * @param context
     */
    public void killUnControllablePluginProcess(Context context) {
        // Unlike killPlugProcess(Context, ...), this matches a fixed process-name prefix instead
        // of context.getPackageName(). It kills by pid with no unbind, stop or cache cleanup, so
        // entries in sAidlServices remain until their connections report a disconnect.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcess = mActivityManager.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo rapi : runningProcess) {
            if(rapi.processName != null && rapi.processName.startsWith("com.velreren.video:plugin")) {
                android.os.Process.killProcess(rapi.pid);
            }
        }
    }

    /**
     * Creates one IpcServiceConnection per service name on first use and returns the same object
     * afterwards. bindService and unbindService therefore receive one shared ServiceConnection,
     * which Android needs in order to pair them. Each connection shares the per-service callback
     * stub and the main-thread handler.
     */
    private ServiceConnection getConnection(String serviceName) {
        if(!sIpcServiceConns.containsKey(serviceName)) {
            PluginDebugLog.runtimeLog(TAG, "getConnection new service connection!");
            IpcServiceConnection conn = new IpcServiceConnection(serviceName,
                    getAidlPlugCallback(serviceName), handler);
            sIpcServiceConns.put(serviceName, conn);
        }
        return sIpcServiceConns.get(serviceName);
    }

    /**
     * One callback stub per service name; nothing in this class removes an entry. registerCallback
     * in onServiceConnected and unregisterCallback in unBindService therefore get the same object,
     * and local ICallBack registrations on it survive reconnects.
     */
    private AidlPluginCallBackImpl getAidlPlugCallback(String serviceName) {
        if(!sAidlPlugCallbacks.containsKey(serviceName)) {
            PluginDebugLog.runtimeLog(TAG, "getConnection new AidlPlugCallback!");
            sAidlPlugCallbacks.put(serviceName, new AidlPluginCallBackImpl());
        }
        return sAidlPlugCallbacks.get(serviceName);
    }

    /**
     * Null when no start or bind call has recorded a context for this name.
     */
    private Context getBindContext(String serviceName) {
        return mBindContexts.get(serviceName);
    }

    /**
     * Message codes for handler. HANDLER_MESSAGE carries an IPCBean from notifyHostProcess.
     * HANDLER_MESSAGE_HANDLE_PLUGIN_DATA_CALLBACK carries a PluginCallback as obj, with the
     * plugin's reply under "result" as set by PendingDataRunnable.sendCallbackMessage.
     */
    public final static int HANDLER_MESSAGE = 1;
    public final static int HANDLER_MESSAGE_HANDLE_PLUGIN_DATA_CALLBACK = 2;

    /**
     * Bound to the main looper, so beans arriving on binder threads and replies from the
     * pending-data job thread reach IPlugDataCallback and PluginCallback listeners on the UI
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case HANDLER_MESSAGE:
                    PluginDebugLog.runtimeLog(TAG, "\u901a\u77e5UI\u7ebf\u7a0b" + Thread.currentThread()
                            .getName());
                    if(msg.obj != null && msg.obj instanceof IPCBean) {
                        IPCBean ipcData = (IPCBean) msg.obj;
                        // RETPPQ, RETVOICE and SHARE_QQ_OR_QZONE go to the listener set through
                        // their own setter, and GET_LAST_GAME and VIDEO_TRANSFER_PLAY both go to
                        // mCommonCallback. When one of these cases matches but its listener is
                        // null, the bean is dropped instead of falling through to InvokeClient.
                        if(ipcData.getCurrentIPCEnum() == IPCDataEnum.RETPPQ) {
                            if(mPPQCallback != null) {
                                mPPQCallback.onPlugdDataCallback(ipcData);
                            }
                        } else if(ipcData.getCurrentIPCEnum() == IPCDataEnum.RETVOICE) {
                            if(mVoiceCallback != null) {
                                mVoiceCallback.onPlugdDataCallback(ipcData);
                            }
                        } else if(ipcData.getCurrentIPCEnum() == IPCDataEnum.SHARE_QQ_OR_QZONE) {
                            if(mQQShareCallback != null) {
                                mQQShareCallback.onPlugdDataCallback(ipcData);
                            }
                        } else if(ipcData.getCurrentIPCEnum() == IPCDataEnum.GET_LAST_GAME) {
                            if(mCommonCallback != null) {
                                mCommonCallback.onPlugdDataCallback(ipcData);
                            }
                        } else if(ipcData.getCurrentIPCEnum() == IPCDataEnum.VIDEO_TRANSFER_PLAY) {
                            if(mCommonCallback != null) {
                                mCommonCallback.onPlugdDataCallback(ipcData);
                            }
                        } else {
                            // Every other enum value is handed to a fresh InvokeClient, and its
                            // return value is ignored here.
                            InvokeClient client = new InvokeClient();
                            client.handleMessage(ipcData);
                        }
                    }
                    break;
                case HANDLER_MESSAGE_HANDLE_PLUGIN_DATA_CALLBACK:
                    if(msg.obj != null && msg.obj instanceof PluginCallback) {
                        PluginCallback callback = (PluginCallback) msg.obj;
                        Bundle data = msg.getData();
                        // Message.getData() creates an empty Bundle lazily, so this branch also
                        // runs when sendCallbackMessage attached no result; the callback then
                        // receives null.
                        if(data != null) {
                            PluginDeliverData result = data.getParcelable("result");
                            PluginDebugLog.runtimeLog(TAG, "handlePendingData handle callback");
                            if(result != null) {
                                PluginDebugLog.runtimeLog(TAG, "handlePendingData with "
                                        + result.getPackageName() + ":player callback " + (result
                                        .getPlayerCallback()));
                            }
                            callback.callbackFromPlugin(result);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 启动插件对应的IPC服务
     *
     * @param context
     * @param bean
     */
    public void startService(final Context context, final IPCBean bean) {
        PluginDebugLog.runtimeLog(TAG, "startService");
        // pakName is required because the IPC service name is derived from it.
        if(context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginDebugLog.runtimeLog(TAG, "startService context/bean/bean.pakName is " +
                    "null just return!");
            return;
        }
        // 如果是从非主进程调用，则需初始化远程服务，进行远程启动
        if(!isHostProcess(context)) {
            // Outside the host process nothing is started locally. The bean goes to the helper
            // service once its binder is available, which may be after this method has returned.
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.startService(bean);
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        String serviceName = IpcServiceManager.dispatchProcessForPlugin(bean.pakName);
        // An empty name means no IPC service could be chosen for the package, and the request is
        // dropped.
        if(TextUtils.isEmpty(serviceName)) {
            PluginDebugLog.runtimeLog(TAG, "startService just return!");
            return;
        } else {
            // Unlike bindService, this stores the caller's context itself rather than its
            // application context. startService(Context, IPCBean, String) builds its Intent from
            // this stored context.
            mBindContexts.put(serviceName, context);
        }
        PluginLaunchManager.startService(IPCPlugNative.this, context, bean, serviceName);
    }

    /**
     * Sends the bean to an already chosen service. The Intent takes its package from the context
     * stored in mBindContexts, names the class serviceName, and carries the bean under IPC_BENA.
     * Any failure, including an unknown class name, is logged and swallowed, so callers get no
     * signal.
     */
    void startService(Context context, IPCBean bean, String serviceName) {
        try {
            Intent tIntent = new Intent(getBindContext(serviceName), Class.forName(serviceName));
            tIntent.putExtra(IPC_BENA, bean);
            context.startService(tIntent);
        } catch(Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Binds without starting. BIND_AUTO_CREATE creates the service when needed, and
     * BIND_NOT_FOREGROUND keeps the binding from raising the service to foreground scheduling. The
     * application context is both stored and used to bind, so the binding is not tied to a
     * short-lived caller context.
     */
    public void bindService(Context context, String serviceName) {
        if(context == null || TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(serviceName)) {
            return;
        }
        mBindContexts.put(serviceName, context.getApplicationContext());
        Intent tIntent = null;
        try {
            tIntent = new Intent(getBindContext(serviceName), Class.forName(serviceName));
        } catch(ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // A class that fails to load leaves tIntent null, and the bind is skipped.
        if(tIntent != null) {
            try {
                context.getApplicationContext().bindService(tIntent, getConnection(serviceName),
                        Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
            } catch(Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Resolves the IPC service for bean.pakName and delegates. Unlike startService, this path
     * always binds as well as starts.
     */
    void startAndBindService(Context context, IPCBean bean) {
        PluginDebugLog.runtimeLog(TAG, "startPlugin startAndBindService execute...");
        if(context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin startAndBindService context/bean/bean" +
                    ".pakName is null just return!");
            return;
        }
        PluginDebugLog.runtimeFormatLog(TAG, "startPlugin startAndBindService plugin:%s", bean
                .pakName);
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(bean.pakName);
        if(TextUtils.isEmpty(serviceName)) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin startAndBindService just return!");
            return;
        }
        startAndBindService(context, serviceName, bean);
    }

    void startAndBindService(final Context context, final String serviceName, final IPCBean bean) {
        if(context == null || TextUtils.isEmpty(serviceName) || bean == null) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin startAndBindService context or " +
                    "serviceName or bean is null!");
            return;
        }

        // The bean is saved as running-plugin info before the process check, so this happens in
        // host and non-host processes alike.
        PluginDebugCacheProxy.getInstance().saveRunningPluginInfo(context, bean.toJsonStr());

        // 如果是从非主进程调用，则需初始化远程服务，进行远程启动
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.startAndBindService(serviceName, bean);
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }
        // Starting and then binding the same Intent keeps the service alive after an unbind until
        // stopService is called. The binding is what hands the binder to IpcServiceConnection and
        // so fills sAidlServices.
        mBindContexts.put(serviceName, context.getApplicationContext());
        try {
            Intent tIntent = new Intent(getBindContext(serviceName), Class.forName(serviceName));
            tIntent.putExtra(IPC_BENA, bean);
            context.getApplicationContext().startService(tIntent);
            // getConnection returns the shared connection for this name, so repeated calls bind
            // that same ServiceConnection again instead of creating a new one.
            context.getApplicationContext().bindService(tIntent, getConnection(serviceName),
                    Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
        } catch(Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Unregisters the stub while the binder is still listed, then unbinds with the stored context.
     * The sAidlServices entry is not removed here; killPlugProcess does that after stopping the
     * service.
     */
    public void unBindService(String serviceName) {
        try {
            AidlPlugService aidlService = sAidlServices.get(serviceName);
            if(aidlService != null) {
                try {
                    aidlService.unregisterCallback(getAidlPlugCallback(serviceName));
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            // getConnection creates a connection if none exists yet. Unbinding one that was never
            // bound makes unbindService throw, and the outer catch logs it.
            ServiceConnection conn = getConnection(serviceName);
            Context context = getBindContext(serviceName);
            if(context != null && conn != null) {
                context.unbindService(conn);
            }
        } catch(Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void stopService(String serviceName) {
        PluginDebugLog.runtimeLog(TAG, "stopService");
        Context context = getBindContext(serviceName);
        // Without a stored context the call does nothing. stopService only ends the started state,
        // so a binding that is still active keeps the service running.
        if(context == null || TextUtils.isEmpty(serviceName)) {
            return;
        }
        try {
            Intent tIntent = new Intent(context, Class.forName(serviceName));
            context.stopService(tIntent);
        } catch(Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public void startPlugin(Context context, final IPCBean bean) {
        PluginDebugLog.runtimeLog(TAG, "startPlugin execute...");
        if(context == null || bean == null) {
            PluginDebugLog.runtimeLog(TAG, "startPlugin execute but context or bean is null!");
            return;
        }

        // 非主进程通过远程服务启动
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.startPlugin(bean);
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        // Overwrites any what value set by the caller, so every bean passed to PluginLaunchManager
        // here is a START request.
        bean.what = IPCDataEnum.START.ordinal();
        PluginLaunchManager.startPlugin(IPCPlugNative.this, context, bean);
    }

    public void stopPluginService(Context context, final IPCBean bean) {
        if(context == null || bean == null) {
            return;
        }

        // 非主进程通过远程服务处理
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.stopPluginService(bean);
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        // A stop is sent as a STOPSERVICE bean through start-and-bind, so the service is started
        // if needed in order to receive it.
        bean.what = IPCDataEnum.STOPSERVICE.ordinal();
        startAndBindService(context, bean);

    }

    /**
     * 消息最终返回至此
     *
     * @param callback
     */
    public void setPPQDataCallBack(IPlugDataCallback callback) {
        // Each setter replaces the previous listener; only one receiver exists per reply kind.
        this.mPPQCallback = callback;
    }

    public void setVoiceDataCallBack(IPlugDataCallback callback) {
        this.mVoiceCallback = callback;
    }

    public void setShareDataCallBack(IPlugDataCallback callback) {
        this.mQQShareCallback = callback;
    }

    /**
     * Builds one IPCBean from the passport module's current state and sends it through
     * startService to every service name in sAidlServices. Services that are not bound at that
     * moment never receive it.
     */
    public void notifyPlugLoginOrOut(final Context context) {
        if(context == null) {
            return;
        }
        // 如果是从非主进程调用，则需初始化远程服务，进行远程启动
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.notifyPlugLoginOrOut();
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        IPCBean bean = new IPCBean();
        bean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        // The result of obtain(101) is cast to UserInfo and the result of obtain(100) to Boolean;
        // the code reads no other meaning from these numbers.
        ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) iCommunication.getDataFromModule(PassportExBean.obtain
                (101));
        boolean isLogin = (Boolean) iCommunication.getDataFromModule(PassportExBean.obtain
                (100));
        // LOGIN is sent only when logged in and a non-empty cookie_qencry is present. Otherwise
        // LOGOUT is sent, so a logged-in user without that cookie is reported as logged out.
        if(isLogin && mUserInfo != null && mUserInfo.getLoginResponse() != null && !StringUtils
                .isEmpty(mUserInfo.getLoginResponse().cookie_qencry)) {
            bean.what = IPCDataEnum.LOGIN.ordinal();
            bean.cookie_qencry = mUserInfo.getLoginResponse().cookie_qencry;
            bean.isLogin = true;
            bean.userAccount = mUserInfo.getUserAccount();
            bean.deviceID = QyContext.getQiyiId(context);
        } else {
            bean.isLogin = false;
            bean.what = IPCDataEnum.LOGOUT.ordinal();
        }

        // Iteration over a ConcurrentHashMap key set is weakly consistent, so a service that
        // connects or disconnects during the loop may or may not be included.
        for(String serviceName : sAidlServices.keySet()) {
            if(!TextUtils.isEmpty(serviceName)) {
                startService(context, bean, serviceName);
            }
        }
    }

    public void notifyPlugLogin(final Context context) {
        if(context == null) {
            return;
        }
        // 如果是从非主进程调用，则需初始化远程服务，进行远程启动
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.notifyPlugLogin();
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }
        IPCBean bean = new IPCBean();
        bean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
        UserInfo mUserInfo = (UserInfo) iCommunication.getDataFromModule(PassportExBean.obtain
                (101));
        boolean isLogin = (Boolean) iCommunication.getDataFromModule(PassportExBean.obtain
                (100));
        if(isLogin && mUserInfo != null && mUserInfo.getLoginResponse() != null && !StringUtils
                .isEmpty(mUserInfo.getLoginResponse().cookie_qencry)) {
            bean.what = IPCDataEnum.LOGIN.ordinal();
            bean.cookie_qencry = mUserInfo.getLoginResponse().cookie_qencry;
            bean.isLogin = true;
            bean.userAccount = mUserInfo.getUserAccount();
            bean.deviceID = QyContext.getQiyiId(context);
            // The only difference from notifyPlugLoginOrOut: the LOGIN bean here also carries uid
            // from the login response.
            bean.uid = mUserInfo.getLoginResponse().getUserId();
        } else {
            bean.isLogin = false;
            bean.what = IPCDataEnum.LOGOUT.ordinal();
        }

        for(String serviceName : sAidlServices.keySet()) {
            if(!TextUtils.isEmpty(serviceName)) {
                startService(context, bean, serviceName);
            }
        }
    }

    /**
     * 通知插件登出
     */
    public void notifyPlugLogout(final Context context) {
        if(context == null) {
            return;
        }
        // 如果是从非主进程调用，则需初始化远程服务，进行远程启动
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.notifyPlugLogout();
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        // Sends LOGOUT unconditionally without asking the passport module, and only to services
        // bound now.
        IPCBean bean = new IPCBean();
        bean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        bean.isLogin = false;
        bean.what = IPCDataEnum.LOGOUT.ordinal();

        for(String serviceName : sAidlServices.keySet()) {
            if(!TextUtils.isEmpty(serviceName)) {
                startService(context, bean, serviceName);
            }
        }
    }

    public void notifyDownloadStatus(Context context, final IPCBean bean) {
        if(context == null || bean == null || TextUtils.isEmpty(bean.pakName)) {
            PluginDebugLog.runtimeLog(TAG, "IPCService1->notifyDownloadStatus mBean is null or " +
                    "pkgName or context is null!");
            return;
        }
        // 非主进程通过远程服务调用
        if(!isHostProcess(context)) {
            tryToInitPluginBootHelper(context, new Runnable() {
                @Override
                public void run() {
                    if(mPluginBootHelper != null) {
                        try {
                            mPluginBootHelper.notifyDownloadStatus(bean);
                        } catch(RemoteException e) {
                            PluginDebugLog.log(TAG, e);
                        }
                    }
                }
            });
            return;
        }

        String serviceName = IpcServiceManager.dispatchProcessForPlugin(bean.pakName);
        // Only an already connected service gets the notification. Unlike the deliver and send
        // paths, nothing is cached or started when the binder is missing.
        AidlPlugService mService = sAidlServices.get(serviceName);
        if(mService != null) {
            try {
                mService.notifyPlugin(bean);
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "IPCService1->notifyDownloadStatus mService is null!");
        }
    }

    /**
     * 发送数据给插件
     */
    public synchronized PluginDeliverData hostDeliverToPlugin(Context context,
                                                              PluginDeliverData deliverData,
                                                              PluginCallback callback) {
        // Synchronous request that returns the plugin's reply only when the service is bound and
        // the plugin is ready. Otherwise the data is cached per package with its callback
        // attached, the service is started, and null is returned; PendingDataRunnable later
        // replays the request and posts the reply to callback through handler. Being synchronized
        // on this object, it is serialised with the other send methods, so a slow remote call
        // holds them up.
        long startSend = System.currentTimeMillis();
        PluginDeliverData tPluginDeliverData = null;

        if(context != null && deliverData != null) {
            final String package_name = deliverData.getPackageName();
            if(!TextUtils.isEmpty(package_name) && PluginStartHelper.hasPluginIsInstall(context,
                    package_name)) {
                String serviceName = IpcServiceManager.dispatchProcessForPlugin(package_name);
                if(!TextUtils.isEmpty(serviceName)) {
                    AidlPlugService mService = sAidlServices.get(serviceName);
                    if(mService == null) {
                        PluginDebugLog.runtimeLog(TAG, "service is not connected, save deliver data");
                        // The callback has to travel with the cached item, because the reply will
                        // not come back through this method's return value.
                        deliverData.setCallback(callback);
                        startServiceForCachedDeliverData(context, package_name, deliverData);
                    } else {
                        try {
                            if(mService.isPluginReady(package_name)) {
                                PluginDebugLog.runtimeLog(TAG, "do pendingData HostDeliverToplugin :" +
                                        package_name);
                                // A blocking binder call made while this object's lock is held; a
                                // RemoteException leaves the result null.
                                tPluginDeliverData = mService.hostGetPluginData(deliverData);
                                PluginDebugLog.runtimeLog(TAG, "do pendingData HostDeliverToplugin :" +
                                        deliverData.toString());
                            } else {
                                deliverData.setCallback(callback);
                                startServiceForCachedDeliverData(context, package_name, deliverData);
                                tPluginDeliverData = null;
                            }
                        } catch(RemoteException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        }
        if(tPluginDeliverData != null) {
            PluginDebugLog.runtimeLog(TAG, tPluginDeliverData.getPackageName() + " " +
                    tPluginDeliverData.getData() + ">>>" + "waste time " + (System
                    .currentTimeMillis() - startSend));
        } else if(deliverData != null) {
            PluginDebugLog.runtimeLog(TAG, deliverData.getPackageName() + "null>>> waste " +
                    "time " + (System.currentTimeMillis() - startSend));
        }
        return tPluginDeliverData;
    }

    /**
     * One-way variant: the handlePluginData result is not used. When the plugin is not ready the
     * data is cached without setting a callback, so on replay a non-asynchronous item goes through
     * hostGetPluginData and its reply is posted only if the caller had set a callback beforehand.
     */
    public synchronized void hostDeliverToPlugin(Context context, PluginDeliverData deliverData) {
        if(context == null || deliverData == null) {
            return;
        }
        final String package_name = deliverData.getPackageName();
        if(TextUtils.isEmpty(package_name) || !PluginStartHelper.hasPluginIsInstall(context,
                package_name)) {
            return;
        }
        String serviceName = IpcServiceManager.dispatchProcessForPlugin(package_name);
        if(TextUtils.isEmpty(serviceName)) {
            return;
        }
        AidlPlugService mService = sAidlServices.get(serviceName);
        if(mService == null) {
            PluginDebugLog.runtimeLog(TAG, "service is not connected, save deliver data");
            startServiceForCachedDeliverData(context, package_name, deliverData);
        } else {
            try {
                if(mService.isPluginReady(package_name)) {
                    PluginDebugLog.runtimeLog(TAG, "do pendingData HostDeliverToplugin:" +
                            deliverData.toString());
                    mService.handlePluginData(deliverData);
                    PluginDebugLog.runtimeLog(TAG, "do pendingData HostDeliverToplugin:" +
                            package_name);
                } else {
                    startServiceForCachedDeliverData(context, package_name, deliverData);
                }
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * 启动远程IPC服务，将数据缓存
     *
     * @param context
     * @param key
     * @param serviceName
     * @param deliverData
     */
    private void startServiceForCachedDeliverData(Context context, String key,
                                                  final String serviceName, PluginDeliverData
                                                          deliverData) {
        // Broadcast form: key is the service name, so the item is drained by sendCachedBroadcast
        // instead of a per-package replay. The START bean has no package or intent because the
        // service name is passed directly.
        cachePluginDeliverData(key, deliverData);
        final IPCBean mBean = new IPCBean();
        mBean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        mBean.what = IPCDataEnum.START.ordinal();
        startAndBindService(context, serviceName, mBean);
    }

    /**
     * Package form: the data is queued under the package name before the start, so the queue is
     * already filled when the connection's PendingDataRunnable runs. The START bean carries
     * pakName and an Intent whose component is pkgName with class name "target_stub", so
     * startAndBindService(Context, IPCBean) can resolve the service from pakName.
     */
    private void startServiceForCachedDeliverData(Context context, String key,
                                                  PluginDeliverData deliverData) {
        cachePluginDeliverData(key, deliverData);
        final IPCBean mBean = new IPCBean();
        Intent tIntent = new Intent();
        String pkgName = deliverData.getPackageName();
        mBean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        mBean.what = IPCDataEnum.START.ordinal();
        mBean.intent = tIntent;
        mBean.pakName = pkgName;
        tIntent.setComponent(new ComponentName(pkgName, "target_stub"));
        startAndBindService(context, mBean);
    }

    /**
     * Delivers to each service that IpcServiceManager reports as running. Connected ones get
     * onReceive at once; for the others the data is queued under the service name and the service
     * is started and bound. Services missing from that list receive nothing.
     */
    public synchronized void hostDeliverBroadcastToPlugin(Context context, PluginDeliverData
            deliverData) {
        List<String> serviceList = IpcServiceManager.getRunningService();
        for(String serviceName : serviceList) {
            AidlPlugService mService = sAidlServices.get(serviceName);
            if(mService != null) {
                try {
                    mService.onReceive(deliverData);
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                //用IPCservicename来表示该service下所有插件
                startServiceForCachedDeliverData(context, serviceName, serviceName, deliverData);
            }
        }
    }

    /**
     * 缓存客户端发送的动作，以便在服务连接后重新发送
     *
     * @param packageName
     * @param deliverData
     */
    private void cachePluginDeliverData(String packageName, PluginDeliverData deliverData) {
        // Appends to the FIFO queue for the key, creating the queue on first use.
        // LinkedBlockingQueue is unbounded, so offer always succeeds; duplicates are kept and
        // items stay until a replay polls them.
        PluginDebugLog.runtimeLog(TAG, "cachePluginDeliverData : " + packageName + " " +
                deliverData.getData());
        if(mPluginCallbackList.get(packageName) == null) {
            LinkedBlockingQueue<PluginDeliverData> queue = new LinkedBlockingQueue<>();
            queue.offer(deliverData);
            mPluginCallbackList.put(packageName, queue);
        } else {
            LinkedBlockingQueue<PluginDeliverData> queue = mPluginCallbackList.get(packageName);
            queue.offer(deliverData);
            mPluginCallbackList.put(packageName, queue);
        }
    }

    /**
     * 检测当前是否为主进程
     *
     * @param context
     */
    private boolean isHostProcess(Context context) {
        // Compares the current process name with the package name, which is the default name of an
        // app's main process. Only true is cached in the static field; false is recomputed on each
        // call, and a null context returns false without caching.
        if(!sIsHostProcess) {
            if(context == null) {
                return false;
            }
            if(TextUtils.equals(DeviceUtil.getCurrentProcessName(context), context
                    .getPackageName())) {
                sIsHostProcess = true;
            } else {
                sIsHostProcess = false;
            }
        }
        return sIsHostProcess;
    }

    /**
     * 初始化用于启动远程服务的特殊service, 若已经初始化，直接执行回调事件 若初始化成功，则 开始初始化回调中定义的流程
     *
     * @param context
     * @param runnable
     */
    private void tryToInitPluginBootHelper(Context context, Runnable runnable) {
        // While the helper binder is null, each call issues another bindService with the same
        // connection and queues its runnable. Once connected, runnables run at once on the
        // caller's thread.
        if(mPluginBootHelper == null) {
            Intent intent = new Intent(context.getApplicationContext(), PluginBootHelpService
                    .class);
            context.getApplicationContext().bindService(intent, mPluginBootHelperConnection,
                    Context.BIND_AUTO_CREATE);
            if(runnable != null) {
                // Queued runnables run later inside onServiceConnected, which Android calls on the
                // main thread, in the order they were added.
                mPluginBootCallbacks.add(runnable);
            }
        } else if(runnable != null) {
            runnable.run();
        }
    }

    private ServiceConnection mPluginBootHelperConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves the helper unset and the queue untouched.
            if(service != null) {
                mPluginBootHelper = IPluginBootHelper.Stub.asInterface(service);
                // remove(0) takes from the front of the CopyOnWriteArrayList, so callbacks run
                // first in, first out, and each one sees mPluginBootHelper already set.
                while(!mPluginBootCallbacks.isEmpty()) {
                    mPluginBootCallbacks.remove(0).run();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Queued work is dropped on disconnect. Because the helper is now null, later calls
            // bind again through tryToInitPluginBootHelper.
            mPluginBootHelper = null;
            mPluginBootCallbacks.clear();
        }

    };

    /**
     * 定义Aidl回调
     */
    public class AidlPluginCallBackImpl extends AidlPlugCallback.Stub {

        /**
         * Pending async callbacks, keyed by package and then by action id. A second registration
         * with the same package and action replaces the first. Access is guarded by synchronizing
         * on the map itself, since callbackFromPlugin runs on binder threads.
         */
        private HashMap<String, SparseArray<ICallBack>> mLocalCallBacks = new HashMap<>();

        public void addLocalCallBack(ICallBack back, PluginExBean bean) {
            // Ignores a null bean, a null callback or an empty package. Each registration is
            // consumed by the first callbackFromPlugin carrying the same package and action.
            if(bean == null || back == null || TextUtils.isEmpty(bean.getPackageName())) {
                return;
            }
            synchronized(mLocalCallBacks) {
                SparseArray<ICallBack> array = mLocalCallBacks.get(bean.getPackageName());
                if(array == null) {
                    array = new SparseArray<>();
                    mLocalCallBacks.put(bean.getPackageName(), array);
                }
                array.put(bean.getAction(), back);
            }
        }

        @Override
        public void notifyHostProcess(IPCBean obj) throws RemoteException {
            try {
                PluginDebugLog.runtimeLog(TAG, "\u901a\u77e5\u4e3b\u8fdb\u7a0b\u8fdb\u884c\u901a\u4fe1\u64cd\u4f5c" + Thread
                        .currentThread().getName());
                // Runs on a binder thread in the host. The bean is handed to handler for
                // main-thread dispatch, and the call returns without waiting for it.
                Message msg = new Message();
                msg.what = HANDLER_MESSAGE;
                msg.obj = obj;
                handler.sendMessage(msg);

            } catch(Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Override
        public PluginDeliverData deliverToHost(PluginDeliverData input) throws RemoteException {
            PluginDebugLog.runtimeLog(TAG, "plugin => host  enter host process success, " +
                    "input : " + input);

            // Unlike notifyHostProcess, the input is handled synchronously on the binder thread,
            // and InvokeClient's result goes back to the plugin as the return value.
            InvokeClient client = new InvokeClient();
            return client.handleMessage(input);
        }

        @Override
        public void onPluginReady(String pluginName) throws RemoteException {
            DebugLog.d("PluginManager", "onPluginReady:" + pluginName);
            if(mPluginCallbackList == null || TextUtils.isEmpty(pluginName)) {
                return;
            }
            // The value is the IPC service name from dispatchProcessForPlugin, which is the key
            // into sAidlServices.
            String processName = IpcServiceManager.dispatchProcessForPlugin(pluginName);
            if(TextUtils.isEmpty(processName)) {
                return;
            }
            AidlPlugService aidlService = sAidlServices.get(processName);

            if(aidlService != null) {
                PluginDebugLog.runtimeFormatLog(TAG, "do pendingData onPluginIsReady :%s",
                        pluginName);
                // Replays every cached queue of that service, not just this plugin's, on a job
                // thread. Per-package items of plugins that are still not ready stay queued
                // because of the isPluginReady checks, while broadcast queues are drained
                // regardless.
                JobManagerUtils.postPriority(new PendingDataRunnable(processName, aidlService,
                        handler), 1, "PendingDataThread");
            }
        }

        @Override
        public void callbackFromPlugin(PluginExBean bean) throws RemoteException {
            // Finds and removes the ICallBack for the bean's package and action while holding the
            // map lock, then calls it after the lock is released. Example: with actions 5 and 7
            // registered for one package, a reply for 5 removes 5 and the SparseArray still holds
            // 7, so the package entry stays; a later reply for 7 empties it and the package key is
            // removed.
            ICallBack back = null;
            synchronized(mLocalCallBacks) {
                if(bean != null && !mLocalCallBacks.isEmpty()) {
                    // Checked only when some callback is registered, since an empty map skips this
                    // block. In debug mode, action 0 or an empty package throws
                    // IllegalArgumentException from this binder method; otherwise such a bean is
                    // ignored.
                    if(PluginDebugLog.isDebug() && (bean.getAction() == 0 || TextUtils
                            .isEmpty(bean.getPackageName()))) {
                        throw new java.lang.IllegalArgumentException("please set action id and " +
                                "plugin package!");
                    }
                    if(bean.getAction() > 0 && !TextUtils.isEmpty(bean.getPackageName())) {
                        SparseArray<ICallBack> array = mLocalCallBacks.get(bean.getPackageName());
                        if(array != null) {
                            PluginDebugLog.runtimeFormatLog(TAG, "callbackFromPlugin" +
                                    "->mLocalCallBackArray:%s", array.toString());
                            back = array.get(bean.getAction());
                            array.delete(bean.getAction());
                            if(array.size() == 0) {
                                mLocalCallBacks.remove(bean.getPackageName());
                                PluginDebugLog.runtimeFormatLog(TAG, "callbackFromPlugin" +
                                        "->removeCallBackArray:%s", bean.getPackageName());
                            }
                        }
                    }
                }
            }
            // The callback runs on the binder thread that delivered the reply, not on the main
            // thread.
            if(back != null) {
                back.callbackFromPlugin(bean);
                if(bean != null) {
                    PluginDebugLog.runtimeFormatLog(TAG, "AidlPluginCallBackImpl " +
                            "CallBackFinish:%s", bean.toString());
                }
            }
        }
    }

    /**
     * 与远程IPC服务的连接，连接后发送缓存数据
     */
    class IpcServiceConnection implements ServiceConnection {

        /**
         * Set once by getConnection. The service name is the sAidlServices key, and the callback
         * is the per-service stub from sAidlPlugCallbacks.
         */
        private String mIpcServiceName;
        private AidlPlugCallback mAidlPlugCallback;
        private Handler mHandler;


        IpcServiceConnection(String ipcServiceName, AidlPlugCallback aidlPlugCallback, Handler
                handler) {
            this.mIpcServiceName = ipcServiceName;
            this.mAidlPlugCallback = aidlPlugCallback;
            this.mHandler = handler;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PluginDebugLog.runtimeLog(TAG, "onServiceDisconnected");
            // Removing the binder makes later sends cache and restart instead of calling a dead
            // service. Recycling and history use the ComponentName's class name, which equals
            // mIpcServiceName because the Intents here are built from Class.forName(serviceName).
            sAidlServices.remove(mIpcServiceName);
            IpcServiceManager.recycleService(name.getClassName());
            PluginHistoryRecorder.getInstance().removePluginRecordByServiceName(name
                    .getClassName());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            PluginDebugLog.runtimeFormatLog(TAG, "%s onServiceConnected", mIpcServiceName);
            if(binder != null) {
                AidlPlugService aidlService = AidlPlugService.Stub
                        .asInterface(binder);
                // The binder is published before the callback is registered and the cache is
                // replayed, so sends made in the meantime go straight to the service, or are
                // cached if the plugin is not ready.
                sAidlServices.put(mIpcServiceName, aidlService);
                // Pushes the current qyidV2 to every connected service, including the one just
                // added.
                updateQyidV2(DeviceUtils.getQyIdV2(QyContext.sAppContext));
                try {
                    // A RemoteException here skips the replay and the history record, while the
                    // binder stays in sAidlServices.
                    aidlService.registerCallback(mAidlPlugCallback);

                    //服务连接上后，发送缓存数据
                    handlePendingData(aidlService);
                    PluginDebugLog.runtimeLog(TAG, "hanldePendingData from onServiceConnected");
                    PluginHistoryRecorder.getInstance().addPluginRecord(mIpcServiceName,
                            aidlService.getPluginPID());
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        /**
         * The replay is posted to a job thread, which keeps its blocking binder calls off the main
         * thread that onServiceConnected runs on.
         */
        private void handlePendingData(AidlPlugService aidlService) {
            if(TextUtils.isEmpty(mIpcServiceName) || aidlService == null || mHandler == null) {
                return;
            }
            PluginDebugLog.runtimeLog(TAG, "handlePendingData ......for onServiceConnected");
            JobManagerUtils.postPriority(new PendingDataRunnable(mIpcServiceName, aidlService,
                    mHandler), 1, "PendingDataThread");
        }

    }

    /**
     * Replays the caches for one IPC service. For each plugin package of the service it drains the
     * PluginDeliverData queue and the PluginExBean queue, then the service-wide broadcast queues
     * stored under the service name. onServiceConnected and onPluginReady can both start one for
     * the same service; poll() gives each item to only one of them.
     */
    private class PendingDataRunnable implements Runnable {
        private String mIpcServiceName;
        private AidlPlugService mAidlService;
        private Handler mHandler;

        public PendingDataRunnable(String ipcServiceName, AidlPlugService aidlPlugService, Handler
                handler) {
            mIpcServiceName = ipcServiceName;
            mAidlService = aidlPlugService;
            mHandler = handler;
        }

        @Override
        public void run() {
            if(TextUtils.isEmpty(mIpcServiceName) || mAidlService == null || mHandler == null) {
                return;
            }

            // The package list comes from IpcServiceManager. Items cached under a package not
            // listed for this service stay queued.
            List<String> packageList = IpcServiceManager
                    .getPluginPackagesNameByServiceName(mIpcServiceName);
            //遍历service下的插件，发送缓存数据
            if(packageList != null) {
                for(String pluginName : packageList) {
                    if(!TextUtils.isEmpty(pluginName)) {
                        PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData %s", pluginName);
                        sendCachedData(pluginName, mPluginCallbackList.get(pluginName));
                        reSendCacheDataToPlugin(pluginName, mCachePluginBundle.get(pluginName));
                    }
                }
            }

            // Broadcast queues are keyed by service name by hostDeliverBroadcastToPlugin and
            // sendBroadCastToPlugin, and are drained without a readiness check.
            sendCachedBroadcast(mPluginCallbackList.get(mIpcServiceName));
            reSendCachedBroadcast(mCachePluginBundle.get(mIpcServiceName));
        }

        /**
         * Drains the package's queue only when the plugin is ready, otherwise leaves it alone.
         * Asynchronous items go one-way through handlePluginData. The others go through
         * hostGetPluginData, and if they carry a PluginCallback the reply is posted to the main
         * thread. A RemoteException ends the drain: the item being sent is not re-queued, and the
         * rest stay queued.
         */
        @Deprecated
        private void sendCachedData(String packageName, LinkedBlockingQueue<PluginDeliverData>
                dataQueue) {
            try {
                if(dataQueue != null && dataQueue.size() == 0) {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData %s dataQueue is Empty! ",
                            packageName);
                } else {
                    if(dataQueue != null && mAidlService.isPluginReady(packageName)) {
                        PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData plugin is ready " +
                                "with " +
                                "%s", packageName);
                        PluginDeliverData data;
                        while((data = dataQueue.poll()) != null) {
                            if(data.isAsynchronous()) {
                                PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData " +
                                        "asynchronous data" +
                                        " with %s", packageName);
                                mAidlService.handlePluginData(data);
                            } else {
                                PluginDeliverData result = mAidlService.hostGetPluginData(data);
                                if(data.getCallback() != null) {
                                    // Copies the request's player callback onto the reply before
                                    // it reaches the PluginCallback; a null reply gets nothing
                                    // copied.
                                    if(result != null && data.getPlayerCallback() != null) {
                                        PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData set " +
                                                "setPlayerCallback for %s", packageName);
                                        result.setPlayerCallback(data.getPlayerCallback());
                                    }
                                    sendCallbackMessage(data, result);
                                }
                            }
                        }
                    }
                }
            } catch(Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        @Deprecated
        private void sendCallbackMessage(PluginDeliverData pluginData, PluginDeliverData
                deliverData) {
            // Message.obtain takes a pooled Message aimed at mHandler with the PluginCallback as
            // obj. The reply goes under "result", the key handler reads back.
            Message msg = Message.obtain(mHandler, HANDLER_MESSAGE_HANDLE_PLUGIN_DATA_CALLBACK,
                    pluginData.getCallback());
            if(deliverData != null) {
                Bundle datas = new Bundle();
                datas.putParcelable("result", deliverData);
                msg.setData(datas);
            }
            mHandler.sendMessage(msg);
        }

        @Deprecated
        private void sendCachedBroadcast(LinkedBlockingQueue<PluginDeliverData> dataQueue) {
            // Each item's failure is caught on its own, so one failing onReceive does not stop the
            // remaining items.
            if(dataQueue != null && dataQueue.size() > 0) {
                PluginDeliverData data;
                while((data = dataQueue.poll()) != null) {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendCachedData broadcast: %s", data
                            .getData());
                    try {
                        mAidlService.onReceive(data);
                    } catch(Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            } else {
                PluginDebugLog.runtimeLog(TAG, "sendCachedBroadcast dataQueue size is empty!");
            }
        }

        /**
         * Uses the same readiness gate as sendCachedData. AsyncCacheData items re-register their
         * ICallBack on this service's stub before sendDataToPluginAsync, so the reply reaches the
         * caller through callbackFromPlugin; plain beans go through sendDataToPlugin. A failure
         * ends the loop and leaves the remaining items queued.
         */
        private void reSendCacheDataToPlugin(String packageName, LinkedBlockingQueue<PluginExBean>
                dataQueue) {
            try {
                if(dataQueue == null || dataQueue.size() == 0) {
                    PluginDebugLog.runtimeFormatLog(TAG, "reSendCacheDataToPlugin dataQueue is " +
                            "empty!");
                    return;
                }
                if(mAidlService.isPluginReady(packageName)) {

                    PluginDebugLog.runtimeFormatLog(TAG, "reSendCacheDataToPlugin plugin is " +
                            "ready with %s", packageName);
                    PluginExBean bean;
                    while((bean = dataQueue.poll()) != null) {
                        if(bean instanceof AsyncCacheData) {
                            PluginDebugLog.runtimeFormatLog(TAG, "reSendCacheDataToPlugin Async " +
                                            "data with: %s",
                                    packageName);
                            AidlPluginCallBackImpl callback = getAidlPlugCallback
                                    (mIpcServiceName);
                            if(callback == null) {
                                callback = new AidlPluginCallBackImpl();
                            }
                            callback.addLocalCallBack(((AsyncCacheData) bean).getCallBack(), bean);
                            mAidlService.sendDataToPluginAsync(bean, callback);
                        } else {
                            mAidlService.sendDataToPlugin(bean);
                        }
                    }
                }
            } catch(Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        /**
         * Drains the service-wide PluginExBean queue through onReceiveData. Failures are caught
         * per item, so one failure does not stop the others.
         */
        private void reSendCachedBroadcast(LinkedBlockingQueue<PluginExBean> dataQueue) {
            if(dataQueue != null && dataQueue.size() > 0) {
                PluginExBean data;
                while((data = dataQueue.poll()) != null) {
                    PluginDebugLog.runtimeFormatLog(TAG, "reSendCachedBroadcast: %s", data
                            .toString());
                    try {
                        mAidlService.onReceiveData(data);
                    } catch(Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }
            } else {
                PluginDebugLog.runtimeLog(TAG, "reSendCachedBroadcast: dataQueue size is empty!");
            }
        }

    }

    /**
     * Reaches only the services connected at this moment; services bound later do not get the
     * status from here.
     */
    public static void notifyDebugSwitch(boolean debug) {
        if(sAidlServices != null && sAidlServices.size() > 0) {
            for(AidlPlugService plugService : sAidlServices.values()) {
                try {
                    plugService.notifyDebugStatus(debug);
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Null is ignored. onServiceConnected calls this, so each newly bound service receives the
     * current value along with those already connected.
     */
    static void updateQyidV2(String qyidV2) {
        if(qyidV2 == null) {
            return;
        }
        if(sAidlServices != null && sAidlServices.size() > 0) {
            for(AidlPlugService plugService : sAidlServices.values()) {
                try {
                    plugService.updateHostVar(0, qyidV2);
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
    }

    private ProcessSelecter processSelecter = new ProcessSelecter();

    /**
     * Fire-and-forget send. If the service is unbound or the plugin is not ready, the bean is
     * cached per package and the service is started, and reSendCacheDataToPlugin delivers it later
     * through sendDataToPlugin. A plugin that is not installed, or a package without a service, is
     * dropped silently.
     */
    public synchronized void sendDataToPlugin(PluginExBean bean) {
        if(bean == null) {
            return;
        }
        final String packageName = bean.getPackageName();
        if(TextUtils.isEmpty(packageName) || !PluginStartHelper.hasPluginIsInstall
                (QyContext.sAppContext, packageName)) {
            return;
        }

        String serviceName = IpcServiceManager.dispatchProcessForPlugin(packageName);
        if(TextUtils.isEmpty(serviceName)) {
            return;
        }

        AidlPlugService mService = sAidlServices.get(serviceName);
        if(mService == null) {
            PluginDebugLog.runtimeLog(TAG, "sendDataToPlugin service is not connected, save data " +
                    "and resend later!");
            startServiceAndCachedDeliverData(packageName, bean, true);
        } else {
            try {
                if(mService.isPluginReady(packageName)) {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin start:%s", bean
                            .toString());
                    mService.sendDataToPlugin(bean);
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin finish:%s", bean
                            .toString());
                } else {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin plugin is not ready:%s",
                            bean.toString());
                    startServiceAndCachedDeliverData(packageName, bean, true);
                }
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Cached items are wrapped in AsyncCacheData so the ICallBack survives in the queue. The
     * callback is registered on the service's stub only when the bean is actually sent.
     */
    public synchronized void sendDataToPluginAsync(final PluginExBean bean, ICallBack back) {
        if(bean == null) {
            return;
        }
        final String packageName = bean.getPackageName();
        if(TextUtils.isEmpty(packageName) || !PluginStartHelper.hasPluginIsInstall
                (QyContext.sAppContext, packageName)) {
            return;
        }

        String serviceName = IpcServiceManager.dispatchProcessForPlugin(packageName);
        if(TextUtils.isEmpty(serviceName)) {
            return;
        }

        AidlPlugService mService = sAidlServices.get(serviceName);
        if(mService == null) {
            PluginDebugLog.runtimeLog(TAG, "sendDataToPluginAsync service is not connected, save " +
                    "data and resend later!");
            startServiceAndCachedDeliverData(packageName, new AsyncCacheData(bean, back), true);
        } else {
            try {
                if(mService.isPluginReady(packageName)) {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPluginAsync start:%s", bean
                            .toString());
                    // Looks up, by service name, the stub that onServiceConnected registered with
                    // the service, so callbackFromPlugin on that stub finds the local callback.
                    AidlPluginCallBackImpl callback = getAidlPlugCallback(IpcServiceManager
                            .dispatchProcessForPlugin(bean.getPackageName()));

                    if(callback == null) {
                        callback = new AidlPluginCallBackImpl();
                    }
                    // Registration comes before the send, so a reply that arrives quickly finds
                    // its callback. A null back is ignored by addLocalCallBack, but the bean is
                    // still sent.
                    callback.addLocalCallBack(back, bean);
                    mService.sendDataToPluginAsync(bean, callback);
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPluginAsync finish:%s", bean
                            .toString());
                } else {
                    PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPluginAsync plugin is not " +
                            "ready:%s", bean.toString());
                    startServiceAndCachedDeliverData(packageName, new AsyncCacheData(bean, back),
                            true);
                }
            } catch(RemoteException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Copies action, package and bundle from the original bean and keeps the caller's ICallBack.
     * reSendCacheDataToPlugin detects it with instanceof, registers the callback and sends this
     * object as the bean.
     */
    private class AsyncCacheData extends PluginExBean {
        private ICallBack mCallBack;

        public AsyncCacheData(PluginExBean exBean, ICallBack back) {
            super(exBean.getAction(), exBean.getPackageName());
            this.setBundle(exBean.getBundle());
            mCallBack = back;
        }

        public ICallBack getCallBack() {
            return mCallBack;
        }
    }

    /**
     * Synchronous read. Returns null when the plugin is not installed, has no service, is not
     * connected or not ready, or the call throws. When not connected, the service is started but
     * the request is not cached, so nothing replays it. When connected but not ready, nothing is
     * started.
     */
    @Nullable
    public synchronized PluginExBean getDataFromPlugin(final PluginExBean bean) {
        long startSend = System.currentTimeMillis();
        PluginExBean backInfo = null;
        if(bean != null) {
            final String packageName = bean.getPackageName();
            if(!TextUtils.isEmpty(packageName) && PluginStartHelper.hasPluginIsInstall
                    (QyContext.sAppContext, packageName)) {
                String serviceName = IpcServiceManager.dispatchProcessForPlugin(packageName);
                if(!TextUtils.isEmpty(serviceName)) {
                    AidlPlugService mService = sAidlServices.get(serviceName);
                    if(mService == null) {
                        PluginDebugLog.runtimeLog(TAG, "getDataFromPlugin service is not connected,save data " +
                                "and resend later! ");
                        startServiceAndCachedDeliverData(packageName, bean, false);
                    } else {
                        try {
                            if(mService.isPluginReady(packageName)) {
                                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin start:%s", bean
                                        .toString());
                                backInfo = mService.getDataFromPlugin(bean);
                                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin finish:%s", bean
                                        .toString());
                            } else {
                                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin plugin is not " +
                                        "ready:%s", bean.toString());
                                backInfo = null;
                            }
                        } catch(RemoteException e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }
                }
            }
        }
        if(backInfo != null) {
            if(backInfo.getBundle() != null) {
                // Sets this class's loader on the reply's Bundle, so Parcelable values inside it
                // are unmarshalled with that loader when the caller reads them.
                backInfo.getBundle().setClassLoader(getClass().getClassLoader());
            }
            PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin >>>%s useTime:%d", bean
                    .toString(), (System.currentTimeMillis() - startSend));
        } else if(bean != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin return null!>>>%s" +
                    " useTime:%d", bean.toString(), (System.currentTimeMillis() - startSend));
        }
        return backInfo;
    }


    /**
     * PluginExBean counterpart of hostDeliverBroadcastToPlugin. Queued items are drained by
     * reSendCachedBroadcast once the service connects.
     */
    public synchronized void sendBroadCastToPlugin(PluginExBean bean) {
        List<String> serviceList = IpcServiceManager.getRunningService();
        for(String serviceName : serviceList) {
            AidlPlugService mService = sAidlServices.get(serviceName);
            if(mService != null) {
                try {
                    mService.onReceiveData(bean);
                } catch(RemoteException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                //用IPCservicename来表示该service下所有插件
                startServiceAndCachedBroadCast(serviceName, serviceName, bean);
            }
        }
    }

    private void startServiceAndCachedBroadCast(String key, String serviceName, PluginExBean bean) {
        // Queued under the service name, then the service is started through
        // QyContext.sAppContext, so this path depends on that context being set.
        cachePluginDeliverData(key, bean);
        final IPCBean mBean = new IPCBean();
        mBean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        mBean.what = IPCDataEnum.START.ordinal();
        startAndBindService(QyContext.sAppContext, serviceName, mBean);
    }

    private void startServiceAndCachedDeliverData(String key, PluginExBean bean, boolean
            shouldCache) {
        // shouldCache is false only from getDataFromPlugin, where the service is started and bound
        // but the request itself is not kept.
        if(shouldCache) {
            cachePluginDeliverData(key, bean);
        }
        final IPCBean mBean = new IPCBean();
        Intent tIntent = new Intent();
        String pkgName = bean.getPackageName();
        mBean.mIPCDataUser = PluginStartHelper.generateIPCDataUser();
        mBean.what = IPCDataEnum.START.ordinal();
        mBean.intent = tIntent;
        mBean.pakName = pkgName;
        tIntent.setComponent(new ComponentName(pkgName, "target_stub"));
        startAndBindService(QyContext.sAppContext, mBean);
    }

    /**
     * PluginExBean counterpart of mPluginCallbackList. It holds queues keyed by package for
     * targeted sends and by service name for broadcasts.
     */
    private static ConcurrentMap<String, LinkedBlockingQueue<PluginExBean>> mCachePluginBundle = new
            ConcurrentHashMap<String, LinkedBlockingQueue<PluginExBean>>();

    /**
     * Overloaded by argument type: PluginExBean items go to mCachePluginBundle and
     * PluginDeliverData items to mPluginCallbackList.
     */
    private void cachePluginDeliverData(String key, PluginExBean bean) {
        PluginDebugLog.runtimeFormatLog(TAG, "cachePluginDeliverData : key is %s,and mBundle is " +
                "%s", key, bean.toString());
        if(mCachePluginBundle.get(key) == null) {
            LinkedBlockingQueue<PluginExBean> queue = new LinkedBlockingQueue<PluginExBean>();
            queue.offer(bean);
            mCachePluginBundle.put(key, queue);
        } else {
            LinkedBlockingQueue<PluginExBean> queue = mCachePluginBundle.get(key);
            queue.offer(bean);
            mCachePluginBundle.put(key, queue);
        }
    }


    /**
     * killPlugProcess(Context, ...) calls it once, after the kill and quit requests are issued,
     * not after the processes have exited.
     */
    public static interface IPluginProcessExitListener {
        void onExitFinished();
    }


    /**
     * Values travel as ordinal() in IPCBean.what, so inserting or reordering constants changes the
     * numbers sent; for example START is 4 and STOPSERVICE is 17. New constants only keep existing
     * numbers if they are added at the end.
     */
    public enum IPCDataEnum {
        DEFAULT, LOGIN, LOGOUT, REGISTER, START, PRELOAD, PLAY, SEARCH, SHAREWX, SHAREPANEL,
        NOTIFYLANPUSHDOWNLOAD, OPENAPPHOMEPAGE, ALERTINSTALLDAILOG, OPENHTML5, RETPPQ, VIDEOEDITOR,
        RETVOICE, STOPSERVICE, ADDGAMEDOWNLOAD, STARTORSTOP, DOWNLOADPAUSE, STOPALLORSTARTALL,
        DELETE, UPDATEDOWNLOAD, SHARE_QQ_OR_QZONE, SHARE_SINA_WEIBO, LOGIN_SINA_WEIBO_SDK,
        GET_LAST_GAME,

        VIDEO_TRANSFER_DELETE, VIDEO_TRANSFER_ADD, VIDEO_TRANSFER_UPDATE, VIDEO_TRANSFER_PLAY,
        VIDEO_TRANSFER_FEEDBACK, VIDEO_TRANSFER_SETTINGS, VIDEO_TRANSFER_DOWNLOAD_UI,
        VIDEO_TRANSFER_LOCAL_VIDEO_UI, APPSTORE_ALERT_MESSAGE
    }

}
