package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

/**
 * The download service's binder (QiyiDownloadCenterService): the app's process registers its
 * callback, sends download commands (addDownload) and asks for data (queryDownload).
 */
public interface IDownloadAidl extends IInterface {

    void registerCallback(IDownloadCallback cb) throws RemoteException;

    void unregisterCallback(IDownloadCallback cb) throws RemoteException;

    DownloadExBean queryDownload(DownloadExBean exBean) throws RemoteException;

    void addDownload(DownloadExBean exBean) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadAidl {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadAidl";
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_queryDownload = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_addDownload = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadAidl) {
                return (IDownloadAidl) local;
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
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    DownloadExBean result = queryDownload(IpcBeans.read(data));
                    reply.writeNoException();
                    IpcBeans.write(reply, result);
                    return true;
                }
                case TRANSACTION_addDownload:
                    data.enforceInterface(DESCRIPTOR);
                    addDownload(IpcBeans.read(data));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void callback(int code, IDownloadCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IDownloadCallback cb) throws RemoteException {
                callback(TRANSACTION_registerCallback, cb);
            }

            @Override
            public void unregisterCallback(IDownloadCallback cb) throws RemoteException {
                callback(TRANSACTION_unregisterCallback, cb);
            }

            @Override
            public DownloadExBean queryDownload(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IpcBeans.write(data, exBean);
                    remote.transact(TRANSACTION_queryDownload, data, reply, 0);
                    reply.readException();
                    return IpcBeans.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addDownload(DownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    IpcBeans.write(data, exBean);
                    remote.transact(TRANSACTION_addDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
