package org.velreren.android.plugin.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import org.velreren.android.plugin.common.PluginDeliverData;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * Binder contract of a plugin process's IPC service (IPCService1 and its subclasses): the host
 * registers its callback, starts and asks plugins, and hands them data through it. Stub and Proxy
 * must agree on the descriptor, the transaction codes and the argument order of every call.
 */
public interface AidlPlugService extends IInterface {
    void registerCallback(AidlPlugCallback callback) throws RemoteException;

    void unregisterCallback(AidlPlugCallback callback) throws RemoteException;

    int getPluginPID() throws RemoteException;

    void notifyPlugin(IPCBean bean) throws RemoteException;

    PluginDeliverData hostGetPluginData(PluginDeliverData deliverData) throws RemoteException;

    void exit() throws RemoteException;

    void notifyDebugStatus(boolean isDebug) throws RemoteException;

    boolean isPluginReady(String packageName) throws RemoteException;

    void updateHostVar(int key, String val) throws RemoteException;

    boolean isPluginRunning(String packageName) throws RemoteException;

    String getTopActivity() throws RemoteException;

    void onReceive(PluginDeliverData pluginIntentData) throws RemoteException;

    void handlePluginData(PluginDeliverData pluginDeliverData) throws RemoteException;

    List<String> getRunningPluginPackage() throws RemoteException;

    void sendDataToPlugin(PluginExBean pluginExBean) throws RemoteException;

    void sendDataToPluginAsync(PluginExBean pluginExBean, AidlPlugCallback callback) throws RemoteException;

    PluginExBean getDataFromPlugin(PluginExBean pluginExBean) throws RemoteException;

    void onReceiveData(PluginExBean pluginExBean) throws RemoteException;

    abstract class Stub extends Binder implements AidlPlugService {
        private static final String DESCRIPTOR = "org.velreren.android.plugin.ipc.AidlPlugService";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPluginPID = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyPlugin = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_hostGetPluginData = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_exit = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_notifyDebugStatus = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPluginReady = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_updateHostVar = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isPluginRunning = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getTopActivity = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onReceive = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_handlePluginData = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getRunningPluginPackage = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_sendDataToPlugin = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_sendDataToPluginAsync = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getDataFromPlugin = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_onReceiveData = IBinder.FIRST_CALL_TRANSACTION + 17;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /** The service in this process as it is, or a proxy of a service in another. */
        public static AidlPlugService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AidlPlugService ? (AidlPlugService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    AidlPlugCallback callback = AidlPlugCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    AidlPlugCallback callback = AidlPlugCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPluginPID: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPluginPID();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_notifyPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCBean bean = data.readInt() != 0 ? IPCBean.CREATOR.createFromParcel(data) : null;
                    notifyPlugin(bean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_hostGetPluginData: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginDeliverData deliverData = data.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(data) : null;
                    PluginDeliverData result = hostGetPluginData(deliverData);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_exit: {
                    data.enforceInterface(DESCRIPTOR);
                    exit();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyDebugStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isDebug = data.readInt() != 0;
                    notifyDebugStatus(isDebug);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPluginReady: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    boolean result = isPluginReady(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_updateHostVar: {
                    data.enforceInterface(DESCRIPTOR);
                    int key = data.readInt();
                    String val = data.readString();
                    updateHostVar(key, val);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPluginRunning: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    boolean result = isPluginRunning(packageName);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getTopActivity: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getTopActivity();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_onReceive: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginDeliverData pluginIntentData = data.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(data) : null;
                    onReceive(pluginIntentData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_handlePluginData: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginDeliverData pluginDeliverData = data.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(data) : null;
                    handlePluginData(pluginDeliverData);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRunningPluginPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    List<String> result = getRunningPluginPackage();
                    reply.writeNoException();
                    reply.writeStringList(result);
                    return true;
                }
                case TRANSACTION_sendDataToPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginExBean pluginExBean = data.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(data) : null;
                    sendDataToPlugin(pluginExBean);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendDataToPluginAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginExBean pluginExBean = data.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(data) : null;
                    AidlPlugCallback callback = AidlPlugCallback.Stub.asInterface(data.readStrongBinder());
                    sendDataToPluginAsync(pluginExBean, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDataFromPlugin: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginExBean pluginExBean = data.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(data) : null;
                    PluginExBean result = getDataFromPlugin(pluginExBean);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onReceiveData: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginExBean pluginExBean = data.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(data) : null;
                    onReceiveData(pluginExBean);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AidlPlugService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(AidlPlugCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(AidlPlugCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPluginPID() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPluginPID, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyPlugin(IPCBean bean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_notifyPlugin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PluginDeliverData hostGetPluginData(PluginDeliverData deliverData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (deliverData != null) {
                        data.writeInt(1);
                        deliverData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_hostGetPluginData, data, reply, 0);
                    reply.readException();
                    PluginDeliverData result = reply.readInt() != 0 ? PluginDeliverData.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void exit() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_exit, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyDebugStatus(boolean isDebug) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isDebug ? 1 : 0);
                    mRemote.transact(TRANSACTION_notifyDebugStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPluginReady(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_isPluginReady, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateHostVar(int key, String val) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(key);
                    data.writeString(val);
                    mRemote.transact(TRANSACTION_updateHostVar, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPluginRunning(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_isPluginRunning, data, reply, 0);
                    reply.readException();
                    boolean result = reply.readInt() != 0;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getTopActivity() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getTopActivity, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceive(PluginDeliverData pluginIntentData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginIntentData != null) {
                        data.writeInt(1);
                        pluginIntentData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onReceive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void handlePluginData(PluginDeliverData pluginDeliverData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginDeliverData != null) {
                        data.writeInt(1);
                        pluginDeliverData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_handlePluginData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<String> getRunningPluginPackage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRunningPluginPackage, data, reply, 0);
                    reply.readException();
                    List<String> result = reply.createStringArrayList();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDataToPlugin(PluginExBean pluginExBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginExBean != null) {
                        data.writeInt(1);
                        pluginExBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_sendDataToPlugin, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDataToPluginAsync(PluginExBean pluginExBean, AidlPlugCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginExBean != null) {
                        data.writeInt(1);
                        pluginExBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendDataToPluginAsync, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PluginExBean getDataFromPlugin(PluginExBean pluginExBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginExBean != null) {
                        data.writeInt(1);
                        pluginExBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_getDataFromPlugin, data, reply, 0);
                    reply.readException();
                    PluginExBean result = reply.readInt() != 0 ? PluginExBean.CREATOR.createFromParcel(reply) : null;
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveData(PluginExBean pluginExBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (pluginExBean != null) {
                        data.writeInt(1);
                        pluginExBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onReceiveData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
