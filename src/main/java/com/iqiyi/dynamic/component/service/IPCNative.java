/*
 * Proxies the IPC interface for one named process. getInstance keeps one proxy per process name,
 * and bindToService binds to the service class registered for that name. The connection callbacks
 * store or drop the remote binder, so canHandle only works between onServiceConnected and
 * onServiceDisconnected.
 */
package com.iqiyi.dynamic.component.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import androidx.collection.ArrayMap;

import com.iqiyi.dynamic.component.Orpheus;

public class IPCNative extends IPC.Stub implements ServiceConnection {

    private IPC service;
    private String mProcessName;

    /**
     * Keyed by process name, so a second getInstance with the same name returns the same proxy and
     * shares its binding.
     */
    private static ArrayMap<String, IPCNative> instances = new ArrayMap<>();

    public static IPCNative getInstance(String processName) {
        if(instances.get(processName) != null) {
            return instances.get(processName);
        }
        instances.put(processName, new IPCNative(processName));
        return instances.get(processName);
    }

    private IPCNative(String process) {
        mProcessName = process;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    @Override
    public boolean canHandle(Intent intent) throws RemoteException {
        if(service != null) {
            return service.canHandle(intent);
        }
        // Reached before binding completes, after a disconnect, or when no service class was
        // registered, so callers must expect it.
        throw new RemoteException();
    }

    public void bindToService(Context context) {
        // A null lookup means no service is registered for this process, and the method returns
        // without binding.
        String clazz = Orpheus.sProcessIpcMap.get(mProcessName);
        if(clazz != null) {
            Intent intent = new Intent();
            intent.setClassName(context, clazz);
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }
}
