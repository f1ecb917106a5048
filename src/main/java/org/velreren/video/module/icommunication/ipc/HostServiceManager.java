package org.velreren.video.module.icommunication.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.velreren.android.plugin.ipc.IPluginBootHelper;
import org.velreren.android.plugin.ipc.PluginBootHelpService;
import org.velreren.context.QyContext;

/**
 * A plugin process's connection to the host process: it binds the host's PluginBootHelpService
 * (which runs plugin requests in the host) and keeps its binder while the host lives.
 */
public class HostServiceManager {
    private static final HostServiceManager sInstance = new HostServiceManager();

    private volatile IPluginBootHelper mHostService;
    private boolean mBinding;

    public interface IBindHostServiceListener {
        void onSuccess();
    }

    private HostServiceManager() {
    }

    public static HostServiceManager getInstance() {
        return sInstance;
    }

    /** Whether this process holds a live binder of the host's service. */
    public boolean checkHostServiceContected() {
        IPluginBootHelper service = mHostService;
        return service != null && service.asBinder().isBinderAlive();
    }

    /** The host's service, or null while it is not bound. */
    public IPluginBootHelper getHostService() {
        return mHostService;
    }

    /**
     * Binds the host's service (once at a time); the listener hears when the connection stands.
     */
    public synchronized void connectToHostProcess(final IBindHostServiceListener listener) {
        if (checkHostServiceContected()) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        if (mBinding) {
            return;
        }
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        mBinding = true;
        Intent intent = new Intent(context, PluginBootHelpService.class);
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                synchronized (HostServiceManager.this) {
                    mBinding = false;
                    mHostService = IPluginBootHelper.Stub.asInterface(service);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (HostServiceManager.this) {
                    mHostService = null;
                    mBinding = false;
                }
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
