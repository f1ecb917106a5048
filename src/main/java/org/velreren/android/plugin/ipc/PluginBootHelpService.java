/*
 * Runs in the host process and hands back an IPluginBootHelper binder to clients that bind to it.
 * Each remote call is logged where shown, then passed with the application context to the shared
 * IPCPlugNative instance, which does the real work. The service keeps no state of its own, so its
 * binder methods may be called in any order.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * 宿主进程中处理插件进程IPC请求的服务，将请求转交给IPCPlugNative执行
 */
public class PluginBootHelpService extends Service {
    private static final String TAG = "PluginBootHelpService";

    public PluginBootHelpService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is returned for each onBind call. Its methods run on binder threads of this
        // process, not the main thread. getApplicationContext() gives the process-wide context
        // rather than this service object.
        return new IPluginBootHelper.Stub() {

            @Override
            public void startService(IPCBean bean) throws RemoteException {

                // The bean must not be null, because its pakName is read for the log line before
                // the call is passed on.
                PluginDebugLog.runtimeLog(TAG, "start service, plugin name: " + bean.pakName);
                IPCPlugNative.getInstances().startService(getApplicationContext(), bean);
            }

            @Override
            public void startAndBindService(String serviceName, IPCBean bean)  throws RemoteException{
                PluginDebugLog.runtimeLog(TAG, "startAndBindService, serviceName: " +serviceName +", plugin name : " + bean.pakName);
                IPCPlugNative.getInstances().startAndBindService(getApplicationContext(), serviceName, bean);
            }

            @Override
            public void startPlugin(IPCBean bean) throws RemoteException {
                PluginDebugLog.runtimeLog(TAG, "startPlugin, plugin name: " + bean.pakName);
                IPCPlugNative.getInstances().startPlugin(getApplicationContext(), bean);
            }

            @Override
            public void notifyPlugLoginOrOut() throws RemoteException {

                IPCPlugNative.getInstances().notifyPlugLoginOrOut(getApplicationContext());
            }

            @Override
            public void notifyPlugLogin() throws RemoteException {

                IPCPlugNative.getInstances().notifyPlugLogin(getApplicationContext());
            }

            @Override
            public void notifyPlugLogout() throws RemoteException {

                IPCPlugNative.getInstances().notifyPlugLogout(getApplicationContext());
            }

            @Override
            public void notifyDownloadStatus(IPCBean bean)
                    throws RemoteException {

                IPCPlugNative.getInstances().notifyDownloadStatus(getApplicationContext(), bean);
            }

            @Override
            public void stopPluginService(IPCBean bean) {

                IPCPlugNative.getInstances().stopPluginService(getApplicationContext(), bean);
            }

        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY, a service killed with its process is not recreated just to
        // restart it; binding still works through onBind.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        PluginDebugLog.runtimeLog(TAG, "PluginBootHelpService onDestroy");
        super.onDestroy();

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
