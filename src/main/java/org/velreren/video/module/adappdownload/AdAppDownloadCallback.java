package org.velreren.video.module.adappdownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Cross-process callback of the ad app download module: it hears the download state of an app
 * from the process that downloads it (Binder interface, as AIDL shapes it).
 */
public interface AdAppDownloadCallback extends IInterface {

    void callback(AdAppDownloadBean bean) throws RemoteException;

    abstract class Stub extends Binder implements AdAppDownloadCallback {
        private static final String DESCRIPTOR = "org.velreren.video.module.adappdownload.AdAppDownloadCallback";
        static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AdAppDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdAppDownloadCallback) {
                return (AdAppDownloadCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_callback) {
                data.enforceInterface(DESCRIPTOR);
                AdAppDownloadBean bean = data.readInt() != 0 ? AdAppDownloadBean.CREATOR.createFromParcel(data) : null;
                callback(bean);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AdAppDownloadCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void callback(AdAppDownloadBean bean) throws RemoteException {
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
                    mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
