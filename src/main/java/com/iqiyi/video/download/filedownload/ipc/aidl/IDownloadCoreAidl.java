package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/**
 * The file download core service's binder interface (QiyiDownloadCoreService): a question answered
 * with a bean, a message, and the clients' callbacks.
 */
public interface IDownloadCoreAidl extends IInterface {

    FileDownloadExBean getMessage(FileDownloadExBean fileBean) throws RemoteException;

    void sendMessage(FileDownloadExBean fileBean) throws RemoteException;

    void registerCallback(IDownloadCoreCallback downloadCallback) throws RemoteException;

    void unregisterCallback(IDownloadCoreCallback downloadCallback) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCoreAidl {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl";
        static final int TRANSACTION_getMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadCoreAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDownloadCoreAidl) {
                return (IDownloadCoreAidl) local;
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
                case TRANSACTION_getMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    FileDownloadExBean result = getMessage(CoreBeans.read(data));
                    reply.writeNoException();
                    CoreBeans.write(reply, result);
                    return true;
                }
                case TRANSACTION_sendMessage:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessage(CoreBeans.read(data));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IDownloadCoreCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IDownloadCoreCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDownloadCoreAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public FileDownloadExBean getMessage(FileDownloadExBean fileBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    CoreBeans.write(data, fileBean);
                    remote.transact(TRANSACTION_getMessage, data, reply, 0);
                    reply.readException();
                    return CoreBeans.read(reply);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendMessage(FileDownloadExBean fileBean) throws RemoteException {
                call(TRANSACTION_sendMessage, fileBean, null);
            }

            @Override
            public void registerCallback(IDownloadCoreCallback downloadCallback) throws RemoteException {
                call(TRANSACTION_registerCallback, null, downloadCallback);
            }

            @Override
            public void unregisterCallback(IDownloadCoreCallback downloadCallback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, null, downloadCallback);
            }

            private void call(int code, FileDownloadExBean bean, IDownloadCoreCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_sendMessage) {
                        CoreBeans.write(data, bean);
                    } else {
                        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
