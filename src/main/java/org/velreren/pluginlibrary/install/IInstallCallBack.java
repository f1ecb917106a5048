package org.velreren.pluginlibrary.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

/**
 * Binder contract for install results: the framework tells the plugin center, in whatever process
 * it runs, that a package was installed (with its installed file) or why it was not.
 */
public interface IInstallCallBack extends IInterface {
    void onPackageInstalled(PluginLiteInfo packageInfo) throws RemoteException;

    void onPackageInstallFail(PluginLiteInfo packageInfo, int failReason) throws RemoteException;

    abstract class Stub extends Binder implements IInstallCallBack {
        private static final String DESCRIPTOR = "org.velreren.pluginlibrary.install.IInstallCallBack";
        static final int TRANSACTION_onPackageInstalled = 1;
        static final int TRANSACTION_onPackageInstallFail = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IInstallCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInstallCallBack ? (IInstallCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onPackageInstalled: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginLiteInfo info = data.readInt() != 0 ? PluginLiteInfo.CREATOR.createFromParcel(data) : null;
                    onPackageInstalled(info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPackageInstallFail: {
                    data.enforceInterface(DESCRIPTOR);
                    PluginLiteInfo info = data.readInt() != 0 ? PluginLiteInfo.CREATOR.createFromParcel(data) : null;
                    int failReason = data.readInt();
                    onPackageInstallFail(info, failReason);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IInstallCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPackageInstalled(PluginLiteInfo packageInfo) throws RemoteException {
                call(TRANSACTION_onPackageInstalled, packageInfo, 0, false);
            }

            @Override
            public void onPackageInstallFail(PluginLiteInfo packageInfo, int failReason) throws RemoteException {
                call(TRANSACTION_onPackageInstallFail, packageInfo, failReason, true);
            }

            private void call(int code, PluginLiteInfo info, int value, boolean withValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (withValue) {
                        data.writeInt(value);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
