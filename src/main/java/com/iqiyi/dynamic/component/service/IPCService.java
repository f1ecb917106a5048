/*
 * Serves a binder whose canHandle is true when ComponentManager has a loaded component matching
 * the intent; each bind creates a new stub.
 */
package com.iqiyi.dynamic.component.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.dynamic.component.ComponentManager;

public class IPCService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        IPC.Stub stub = new IPC.Stub() {
            @Override
            public boolean canHandle(Intent i) throws RemoteException {
                return ComponentManager.get().findLoadedComponentByIntent(i) != null;
            }
        };
        return stub;
    }
}
