package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * The download service's callback into the app's process (the binder interface the download
 * pages register, DownloadCallbackNative): a query the service asks the app, answered with a bean,
 * and a download update it tells the app of.
 */
public interface IDownloadCallback extends IInterface {

    DownloadExBean onQuery(DownloadExBean exBean) throws RemoteException;

    void onDownloadUpdate(DownloadExBean exBean) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCallback {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadCallback";
        static final int TRANSACTION_onQuery = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDownloadUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadCallback) {
                return (IDownloadCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onQuery: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean result = onQuery(IpcBeans.read(data));
                    reply.writeNoException();
                    IpcBeans.write(reply, result);
                    return true;
                }
                case TRANSACTION_onDownloadUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadUpdate(IpcBeans.read(data));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public DownloadExBean onQuery(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IpcBeans.write(data, exBean);
                    remote.transact(TRANSACTION_onQuery, data, reply, 0);
                    reply.readException();
                    return IpcBeans.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDownloadUpdate(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IpcBeans.write(data, exBean);
                    remote.transact(TRANSACTION_onDownloadUpdate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
