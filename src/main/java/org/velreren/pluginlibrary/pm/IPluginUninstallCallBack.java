package org.velreren.pluginlibrary.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the result of removing a plugin package: its name and a return code
 * ({@link #DELETE_SUCCEEDED} when the package is gone).
 */
public interface IPluginUninstallCallBack extends IInterface {
    int DELETE_SUCCEEDED = 3;
    int DELETE_FAILED_INTERNAL_ERROR = -1;
    int DELETE_FAILED_REFUSED = -2;

    void onPluginUninstall(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPluginUninstallCallBack {
        private static final String DESCRIPTOR = "org.velreren.pluginlibrary.pm.IPluginUninstallCallBack";
        static final int TRANSACTION_onPluginUninstall = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPluginUninstallCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPluginUninstallCallBack ? (IPluginUninstallCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onPluginUninstall:
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    int returnCode = data.readInt();
                    onPluginUninstall(packageName, returnCode);
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPluginUninstallCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPluginUninstall(String packageName, int returnCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(returnCode);
                    mRemote.transact(TRANSACTION_onPluginUninstall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
