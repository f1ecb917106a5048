package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Cross-process callback of the OAID service: it hears the device ids (OAID, AAID, VAID) once the
 * OAID process has them (Binder interface, as AIDL shapes it).
 */
public interface IOpenDeviceIdCallback extends IInterface {

    void onSupport(OaidInfo oaidInfo) throws RemoteException;

    abstract class Stub extends Binder implements IOpenDeviceIdCallback {
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOpenDeviceIdCallback";
        static final int TRANSACTION_onSupport = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenDeviceIdCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOpenDeviceIdCallback) {
                return (IOpenDeviceIdCallback) local;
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
            if (code == TRANSACTION_onSupport) {
                data.enforceInterface(DESCRIPTOR);
                OaidInfo info = data.readInt() != 0 ? OaidInfo.CREATOR.createFromParcel(data) : null;
                onSupport(info);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOpenDeviceIdCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSupport(OaidInfo oaidInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (oaidInfo != null) {
                        data.writeInt(1);
                        oaidInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onSupport, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
