package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The OAID service's interface across processes (OaidService answers it, OaidClient binds it):
 * the device ids it holds and the callbacks that hear when they are ready (Binder interface, as
 * AIDL shapes it).
 */
public interface IOaidService extends IInterface {

    String getAaid() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException;

    void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IOaidService {
        private static final String DESCRIPTOR = "org.velreren.video.util.oaid.IOaidService";
        static final int TRANSACTION_getAaid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getVaid = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOaidService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOaidService) {
                return (IOaidService) local;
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
                case TRANSACTION_getAaid:
                    data.enforceInterface(DESCRIPTOR);
                    String aaid = getAaid();
                    reply.writeNoException();
                    reply.writeString(aaid);
                    return true;
                case TRANSACTION_getOaid:
                    data.enforceInterface(DESCRIPTOR);
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case TRANSACTION_getVaid:
                    data.enforceInterface(DESCRIPTOR);
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IOpenDeviceIdCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IOpenDeviceIdCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IOaidService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getAaid() throws RemoteException {
                return callForString(TRANSACTION_getAaid);
            }

            @Override
            public String getOaid() throws RemoteException {
                return callForString(TRANSACTION_getOaid);
            }

            @Override
            public String getVaid() throws RemoteException {
                return callForString(TRANSACTION_getVaid);
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                callWithCallback(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException {
                callWithCallback(TRANSACTION_unregisterCallback, callback);
            }

            private String callForString(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void callWithCallback(int code, IOpenDeviceIdCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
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
