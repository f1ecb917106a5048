/*
 * Runs in a plugin process as a single shared hub that carries messages between the plugin and its
 * host process over AIDL. Outgoing traffic from notifyIPC and pluginDeliverToHost is broadcast
 * through the RemoteCallbackList given to setRemoteCallbackList. When no callback is registered,
 * the payload is parked in a pending map and a restoration service is started;
 * deliverPendingPluginDataToHost later replays and clears those maps. Incoming host data goes
 * first to InvokeClient or PluginCenterInterceptor, and only then to the per-package data-transfer
 * listeners or enter proxies kept in concurrent maps. The methods that broadcast all lock this
 * instance, so no two broadcasts overlap.
 */
package org.velreren.android.plugin.ipc;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.passportsdk.model.PassportExBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.android.plugin.baiduwallet.PluginDataTransferListener;
import org.velreren.android.plugin.common.PluginActionFactory;
import org.velreren.android.plugin.common.PluginBaseAction;
import org.velreren.android.plugin.common.PluginDataTransferAction;
import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.android.plugin.common.VariableCollection;
import org.velreren.android.plugin.common.commonData.LoginStatusNotifyData;
import org.velreren.android.plugin.nativeInvoke.InvokeClient;
import org.velreren.android.plugin.nativeInvoke.PluginCenterInterceptor;
import org.velreren.android.plugin.plugins.appstore.AppStoreCenter;
import org.velreren.android.plugin.utils.PluginUtils;
import com.velreren.baselib.net.NetworkChangeReceiver;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.listenter.IPluginStatusListener;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.icommunication.ipc.HostServiceManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

public class IpcPlugin {
    /**
     * Host-side callbacks; every broadcast here brackets its work with beginBroadcast and
     * finishBroadcast, and notifyIPC and pluginDeliverToHost do nothing useful until
     * setRemoteCallbackList has supplied this list.
     */
    private RemoteCallbackList<AidlPlugCallback> mCallbackList;
    /**
     * Handed to each plugin action in handleStartPlugin; stays null until setPluginProcessName is
     * called.
     */
    private String mCurrentPluginProcessName;
    public static final String IPC_BENA = "ipc_bean";
    /**
     * Payloads not sent because no callback was registered, keyed by their data string so
     * identical payloads are queued once; replayed by deliverPendingPluginDataToHost.
     */
    private Map<String, PluginDeliverData> mPendingDataList = new HashMap<String, PluginDeliverData>();
    /**
     * Same role for IPCBean messages, keyed by the bean's what field: while one bean with a given
     * what is queued, later beans with that what are not stored.
     */
    private Map<Integer, IPCBean> mPendingIPCBeanList = new HashMap<>();
    /**
     * Identifier (normally a package name) to listener; concurrent, so the broadcast loops can
     * iterate while other threads register or remove listeners.
     */
    private ConcurrentHashMap<String, PluginDataTransferListener> mDataTansferListenerMap;
    /**
     * Package name to enter proxy, read by sendDataToPlugin, getDataFromPlugin and onReceiveData.
     */
    private ConcurrentHashMap<String, AbstractPluginEnterProxy> mPluginEnterProxyMap;
    /**
     * Written only through the package-private setServiceConnected and exposed read-only.
     */
    private boolean mServiceConnected;
    /**
     * Holds the user data carried by start, login and logout beans; initIPCDelegate publishes this
     * same object through VariableCollection.
     */
    private IPCDataCenter mIpcDataCenter = new IPCDataCenter();
    private IpcPlugin() {
        mDataTansferListenerMap = new ConcurrentHashMap<>();
        mPluginEnterProxyMap = new ConcurrentHashMap<>();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstances call, with no
     * explicit locking.
     */
    private static class SINGLETONHOLDER {
        private static final IpcPlugin INSTANCE = new IpcPlugin();
    }

    void setServiceConnected(boolean connected) {
        mServiceConnected = connected;
    }

    public boolean isServiceConnected() {
        return mServiceConnected;
    }

    public static IpcPlugin getInstances() {
        return SINGLETONHOLDER.INSTANCE;
    }

    public void setPluginProcessName(String processName) {
        mCurrentPluginProcessName = processName;
    }

    public String getCurrentPluginProcessName() {
        return mCurrentPluginProcessName;
    }

    private static final String TAG = "IpcPlugin";

    /**
     * On each ready event the plugin's own action is told first, then every registered host
     * callback, and then the host connection is checked.
     */
    public void initPluginStatsListener() {
        PluginManager.setPluginStatusListener(new IPluginStatusListener() {
            @Override
            public void onInitFinished(String s) {
            }

            @Override
            public void onPluginReady(String packageName) {
                if (!TextUtils.isEmpty(packageName)) {
                    PluginBaseAction action = PluginActionFactory.getInstance().createPluginAction(packageName);
                    if (action != null) {
                        action.onPluginReady();
                    }

                    // Locks the same monitor as the synchronized notifyIPC and
                    // pluginDeliverToHost, so this broadcast cannot overlap theirs;
                    // RemoteCallbackList does not allow a second beginBroadcast before
                    // finishBroadcast.
                    synchronized (IpcPlugin.this) {
                        try {
                            // If the callback list is still null this throws; the outer catch logs
                            // it and checkHostConnection is skipped for this event.
                            int count = mCallbackList.beginBroadcast();
                            try {
                                PluginDebugLog.runtimeFormatLog(TAG, "send plugin ready on %s, with callback size %d ", packageName, count);
                                for (int i = 0; i < count; i++) {
                                    // The per-item catch keeps one dead remote callback from
                                    // stopping delivery to the others.
                                    try {
                                        mCallbackList.getBroadcastItem(i).onPluginReady(packageName);
                                        PluginDebugLog.runtimeLog(TAG, " docallback :" + packageName);
                                    } catch (RemoteException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            } finally {
                                // finishBroadcast must follow every beginBroadcast, or the next
                                // beginBroadcast on this list throws IllegalStateException.
                                mCallbackList.finishBroadcast();
                            }
                            checkHostConnection();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds to the host service only when it is not already connected; any exception during the
     * check or bind is logged and swallowed.
     */
    private static void checkHostConnection() {
        try {
            HostServiceManager hostServiceManager = HostServiceManager.getInstance();
            if (!hostServiceManager.checkHostServiceContected()) {
                hostServiceManager.connectToHostProcess(new HostServiceManager.IBindHostServiceListener() {
                    @Override
                    public void onSuccess() {
                        PluginDebugLog.runtimeFormatLog(TAG, "host service connection success!");
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置跨进程回调映射
     */
    public void setRemoteCallbackList(RemoteCallbackList<AidlPlugCallback> callbackList) {
        mCallbackList = callbackList;
    }

    /**
     * Makes this instance's data center reachable through VariableCollection for code that does
     * not hold an IpcPlugin reference.
     */
    public void initIPCDelegate() {
        VariableCollection.setIPCDataCenter(mIpcDataCenter);
    }

    public IPCDataCenter getIpcDataCenter() {
        return mIpcDataCenter;
    }

    /**
     * 跨进程通信,插件主动向宿主进程发送消息
     */
    public synchronized void notifyIPC(IPCBean beans) {
        if (PluginDebugLog.isDebug()) {
            PluginDebugLog.runtimeFormatLog(TAG, "IpcPlugin notifyIPC:%s", beans.toString());
        }

        try {
            if (mCallbackList == null) {
                PluginDebugLog.runtimeLog(TAG, "IpcPlugin notifyIPC_mCallbackList=null");
            } else {
                // With zero callbacks the bean is queued and a host launch is requested, and the
                // loop then runs zero times. Example: N=0 queues the bean; N=2 sends it to both
                // callbacks and queues nothing.
                final int N = mCallbackList.beginBroadcast();
                try {
                    if (N == 0) {
                        addDataToPendingList(beans);
                    }
                    PluginDebugLog.runtimeFormatLog(TAG, "IpcPlugin notifyIPC_callbackCount =%d", N);
                    for (int i = 0; i < N; i++) {
                        try {
                            mCallbackList.getBroadcastItem(i).notifyHostProcess(beans);
                        } catch (RemoteException e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                } finally {
                    mCallbackList.finishBroadcast();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void handleStartPlugin(Context context, IPCBean beans) {
        // Needs a non-null context, a non-null bean and a non-empty package name; otherwise it
        // logs and returns.
        if ((context != null) && (beans != null)) {
            String packageName = beans.pakName;
            if (StringUtils.isEmpty(packageName)) {
                PluginDebugLog.runtimeLog(TAG, "startPlugin handleStartPlugin,but packageName is null!");
                return;
            }
            PluginDebugLog.runtimeFormatLog(TAG, "startPlugin handleStartPlugin: %s", packageName);

            // The user data is stored before the action runs, so the plugin entered below already
            // sees it.
            mIpcDataCenter.setIPCDataUser(beans.mIPCDataUser);
            PluginBaseAction pluginAction = PluginActionFactory.getInstance().createPluginAction(
                    packageName);

            if (pluginAction != null) {
                PluginDebugLog.runtimeFormatLog(TAG, "startPlugin pluginAction is %s and execute method enterPluginProxy", pluginAction.getClass().getSimpleName());

                if (beans.intent != null) {
                    // Extras may hold parcelables of plugin classes; this class's loader lets them
                    // be unparcelled inside the plugin process.
                    beans.intent.setExtrasClassLoader(IpcPlugin.class.getClassLoader());
                }
                pluginAction.enterPluginProxy(context, null, beans, mCurrentPluginProcessName);
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "startPlugin handleStartPlugin,but context or bean is null!");
        }
    }

    public void handleStopPluginService(IPCBean beans) {
        PluginDebugLog.runtimeLog(TAG, "handleStopPluginService....");
        // Dereferences beans without a null check; the service named by beans.intent is stopped
        // only when a package name is present.
        if (!StringUtils.isEmpty(beans.pakName)) {
            PluginManager.stopService(beans.intent);
        }
    }

    /**
     * Login and logout are handled the same way: the bean's user data replaces the stored one,
     * then every listener is sent the status read back from the passport module.
     */
    public void handlePluginLogin(IPCBean ipcBean) {
        PluginDebugLog.runtimeLog(TAG, "handlePluginLogin");
        if (ipcBean != null) {
            if (mIpcDataCenter != null) {
                mIpcDataCenter.setIPCDataUser(ipcBean.mIPCDataUser);
            }
            notifyLoginStatusChange();
        }
    }

    public void handlePluginLogout(IPCBean ipcBean) {
        if (ipcBean != null) {
            if (mIpcDataCenter != null) {
                mIpcDataCenter.setIPCDataUser(ipcBean.mIPCDataUser);
            }
            notifyLoginStatusChange();
        }
    }

    public void handlePreLoadPlugin(Context context, IPCBean ipcBean) {
    }

    /**
     * 插件向外主动发送通知
     */
    public void handleNotifyPlugin(Context context, IPCBean ipcBean) {
        if ((context != null) && (ipcBean != null)) {
            // Only the app-store package name is acted on; notifications for any other package are
            // ignored.
            if (ipcBean.pakName.equals("tv.pps.appstore")) {
                AppStoreCenter.notifyDownloadStatus(context, ipcBean);
            }
        }

    }

    /**
     * 通知插件：登录状态发生了变化
     */
    private void notifyLoginStatusChange() {
        // When the passport module answers false, this default-constructed data is sent without
        // setting status or user info.
        LoginStatusNotifyData loginStatusData = new LoginStatusNotifyData();
        // The unboxing cast throws if the module returns null or a non-Boolean.
        boolean isLogin = (Boolean) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
        if (isLogin) {
            loginStatusData.setLoginStatus(true);
            loginStatusData.setUserInfo(PluginUtils.getUserInfo());
        }
        // Every registered listener receives the same data object under the same action id.
        for (Map.Entry<String, PluginDataTransferListener> entry : mDataTansferListenerMap.entrySet()) {
            PluginDataTransferListener listener = entry.getValue(); //each plugin listener;
            if (listener != null) {
                listener.onDataTransfer(loginStatusData.getActionId(), loginStatusData);
            }
        }

    }

    /**
     * 插件向宿主发送数据
     */
    public synchronized PluginDeliverData pluginDeliverToHost(PluginDeliverData deliverData) {
        try {
            // Returns null with no callback list, with zero callbacks, or when every callback
            // throws RemoteException.
            if (mCallbackList == null)
                return null;
            // Zero callbacks queues the payload and requests a host launch; the method still
            // returns null in that case.
            int callbackCount = mCallbackList.beginBroadcast();
            if (callbackCount == 0) {
                addDataToPendingList(deliverData);
            }
            PluginDebugLog.runtimeLog(TAG, "plugin => host mCallBackList callbackCount = " + callbackCount);
            for (int i = 0; i < callbackCount; i++) {
                try {
                    // Returns the first callback's answer; a later callback is tried only when an
                    // earlier one throws RemoteException. Example: with 3 callbacks and the first
                    // answering, only that one receives the data.
                    return mCallbackList.getBroadcastItem(i).deliverToHost(deliverData);
                } catch (RemoteException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // finally also runs after the return from inside the loop, so the open broadcast is
            // closed; the null check covers the early return when no list is set.
            if (mCallbackList != null) {
                mCallbackList.finishBroadcast();
            }
        }
    }

    /**
     * 处理宿主发送来的数据
     */
    public PluginDeliverData handleMessageFromHost(PluginDeliverData deliverData) {
        PluginDeliverData callbackData = null;
        if (deliverData != null) {
            String receiveDataStr = deliverData.getData();
            InvokeClient invokeClient = new InvokeClient();
            // InvokeClient gets the first chance; the package's listener is consulted only if it
            // returned null and a package name is present.
            callbackData = invokeClient.hostToPluginHandleMessage(deliverData);
            String packageName = deliverData.getPackageName();
            if (!TextUtils.isEmpty(packageName) && callbackData == null) {
                PluginDataTransferListener listener = mDataTansferListenerMap.get(packageName);
                if (listener != null) {
                    PluginDebugLog.runtimeLog(TAG, packageName + " listener 注册成功:" + listener.getClass().getName() + "  " + listener.toString());
                    // The raw data string is parsed into PluginBaseData; if parsing yields null,
                    // nothing is dispatched and null is returned.
                    PluginBaseData pluginData = PluginDataTransferAction.getInstance().getPluginData(receiveDataStr);
                    if (pluginData != null) {  // host => plugin
                        PluginDebugLog.runtimeLog(TAG, packageName + " pluginData not null and do onDataTransfer:" + pluginData.toJson());
                        callbackData = listener.onDataTransfer(pluginData.getActionId(), pluginData);
                    } else {
                        PluginDebugLog.runtimeLog(TAG, packageName + " pluginData==null and do nothing");
                    }
                } else {
                    PluginDebugLog.runtimeLog(TAG, packageName + " listener 尚未注册");
                }
            }
        } else {
            PluginDebugLog.runtimeLog(TAG, "handleMessageFromHost do nothing ");
        }
        return callbackData;
    }

    /**
     * 主进程发送了广播，Plugin统一接收
     */
    public void handleBroadcastFormHost(PluginDeliverData beans) {
        if (beans != null) {
            String receiveDataStr = beans.getData();
            // Unlike handleMessageFromHost, every listener receives the data whatever its package,
            // and listener return values are discarded.
            for (Map.Entry<String, PluginDataTransferListener> entry : mDataTansferListenerMap.entrySet()) {
                PluginDataTransferListener listener = entry.getValue(); //each plugin listener;
                if (listener != null) {
                    // Parsing runs inside the loop, once for each non-null listener.
                    PluginBaseData pluginData = PluginDataTransferAction.getInstance().getPluginData(receiveDataStr);
                    if (pluginData != null) {
                        listener.onDataTransfer(pluginData.getActionId(), pluginData);
                    }
                }
            }
        }
    }

    public void registerDataTransferListener(String identify, PluginDataTransferListener listener) {
        PluginDebugLog.runtimeLog(TAG, "registerDataTransferListener, packageName : " + identify + ", listener : " + listener);
        // Empty identifiers and null listeners are ignored; registering again under the same
        // identifier replaces the earlier listener.
        if (TextUtils.isEmpty(identify) || listener == null) {
            return;
        }
        mDataTansferListenerMap.put(identify, listener);
    }

    public void removeDataTransferListener(String identify) {
        if (TextUtils.isEmpty(identify)) {
            return;
        }
        mDataTansferListenerMap.remove(identify);
    }

    private void addDataToPendingList(PluginDeliverData deliverData) {
        // Payloads with empty data, or whose data is already queued, are not stored, but the host
        // launch below is requested in every case.
        if (deliverData != null && !StringUtils.isEmpty(deliverData.getData())
                && !mPendingDataList.containsKey(deliverData.getData())) {
            mPendingDataList.put(deliverData.getData(), deliverData);
        }
        tryLaunchHost();
    }

    private void addDataToPendingList(IPCBean ipcBean) {
        if (ipcBean != null && !mPendingIPCBeanList.containsKey(ipcBean.what)) {
            mPendingIPCBeanList.put(ipcBean.what, ipcBean);
        }
        tryLaunchHost();
    }

    private void tryLaunchHost() {
        // Needs the application context to be set; without it no service is started and nothing is
        // queued for launch.
        Context context = QyContext.sAppContext;
        if (context != null) {
            Intent intent = new Intent(context, PluginIPCConnectionRestorationService.class);
            intent.setAction("action_launch_host_process");
            context.startService(intent);
        }
    }

    /**
     * Replays pending payloads, then pending beans; the inner calls lock this instance again,
     * which Java monitors allow because they are reentrant.
     */
    public synchronized void deliverPendingPluginDataToHost() {
        if (mPendingDataList != null) {
            synchronized (mPendingDataList) {
                if (mPendingDataList.size() > 0) {
                    for (Map.Entry<String, PluginDeliverData> entry : mPendingDataList.entrySet()) {
                        PluginDeliverData l = entry.getValue();
                        if (l != null) {
                            pluginDeliverToHost(l);
                        }
                    }
                    // Cleared after the loop whatever the replayed sends returned.
                    mPendingDataList.clear();
                }
            }
        }

        if(mPendingIPCBeanList != null){
            synchronized (mPendingIPCBeanList){
                if(mPendingIPCBeanList.size()>0){
                    for(Map.Entry<Integer,IPCBean> entry : mPendingIPCBeanList.entrySet()){
                        IPCBean ipcBean = entry.getValue();
                        if(ipcBean != null){
                            notifyIPC(ipcBean);
                        }
                    }
                    mPendingIPCBeanList.clear();
                }
            }
        }
    }

    public void quitProcess(Context context, String process) {
        // Stops the named process through PluginManager, then unregisters the network receiver
        // only if an instance already exists.
        PluginManager.quit(context, process);
        if (NetworkChangeReceiver.hasInstance()) {
            NetworkChangeReceiver.getNetworkChangeReceiver(context).unRegister();
        }
    }

    public void sendDataToPlugin(PluginExBean bean, AidlPlugCallback aidlCallback) {
        if (bean == null) {
            return;
        }
        // Assumes a non-null bundle; this class's loader lets plugin-defined parcelables in it be
        // read.
        bean.getBundle().setClassLoader(getClass().getClassLoader());

        //intercept
        boolean isIntercepted = PluginCenterInterceptor.getInstance().sendDataToPlugin(bean, aidlCallback);
        if (isIntercepted) {
            PluginDebugLog.runtimeLog(TAG, "sendDataToPlugin process by pluginCenter!");
            return;
        }

        // After the interceptor, the package's enter proxy handles the bean; with no proxy, the
        // callback gets a new bean holding only the action and package name.
        if (!TextUtils.isEmpty(bean.getPackageName())) {
            AbstractPluginEnterProxy entryProxy = mPluginEnterProxyMap.get(bean.getPackageName());
            if (entryProxy != null) {
                PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin:%s,mEnterProxy:%s", bean.getPackageName(), entryProxy.getClass().getName());
                entryProxy.sendDataToPlugin(bean, aidlCallback);
            } else {
                if (aidlCallback != null) {
                    PluginExBean pexBean = new PluginExBean(bean.getAction(), bean.getPackageName());
                    try {
                        aidlCallback.callbackFromPlugin(pexBean);
                    } catch (RemoteException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                PluginDebugLog.runtimeFormatLog(TAG, "sendDataToPlugin:%s mEntryProxy is null!", bean.getPackageName());
            }
        }
    }

    public PluginExBean getDataFromPlugin(PluginExBean bean) {
        if (bean == null) {
            return null;
        }
        // Same lookup order as sendDataToPlugin but answered directly; null when the interceptor
        // returns nothing and no proxy is registered.
        bean.getBundle().setClassLoader(getClass().getClassLoader());

        //intercept
        PluginExBean interceptedBean = PluginCenterInterceptor.getInstance().getDataFromPlugin(bean);
        if (interceptedBean != null) { //is intercepted
            return interceptedBean;
        }

        if (!TextUtils.isEmpty(bean.getPackageName())) {
            AbstractPluginEnterProxy entryProxy = mPluginEnterProxyMap.get(bean.getPackageName());
            if (entryProxy != null) {
                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin:%s,mEnterProxy:%s", bean.getPackageName(), entryProxy.getClass().getName());
                return entryProxy.getDataFromPlugin(bean);
            } else {
                PluginDebugLog.runtimeFormatLog(TAG, "getDataFromPlugin:%s mEntryProxy is null!", bean.getPackageName());
            }
        }
        return null;
    }

    public void onReceiveData(PluginExBean bean) {
        if (bean == null) {
            return;
        }
        bean.getBundle().setClassLoader(getClass().getClassLoader());
        // Broadcast form: every proxy whose isAttentionEvent accepts the action receives the bean,
        // with no reply callback.
        Set<Map.Entry<String, AbstractPluginEnterProxy>> entry = mPluginEnterProxyMap.entrySet();
        Iterator<Map.Entry<String, AbstractPluginEnterProxy>> iterator;
        if (entry != null) {
            iterator = entry.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AbstractPluginEnterProxy> info = iterator.next();
                AbstractPluginEnterProxy enterProxy = info.getValue();
                if (enterProxy != null && enterProxy.isAttentionEvent(bean.getAction())) {
                    PluginDebugLog.runtimeFormatLog(TAG, "onReceiveData:%s,mBundle:%s", enterProxy.getClass().getName(), bean.toString());
                    enterProxy.sendDataToPlugin(bean, null);
                }
            }
        }
    }

    public void registerPluginEnterProxy(String packageName, AbstractPluginEnterProxy entryProxy) {
        // Empty package names or null proxies are ignored; a second registration for a package
        // replaces the first.
        if (!TextUtils.isEmpty(packageName) && entryProxy != null) {
            PluginDebugLog.runtimeFormatLog(TAG, "registerPluginEnterProxy mPackageName:%s,mEnterProxy:%s", packageName, entryProxy.getClass().getName());
            mPluginEnterProxyMap.put(packageName, entryProxy);
        }
    }

    public void removePluginEnterProxy(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            mPluginEnterProxyMap.remove(packageName);
        }
    }
}
