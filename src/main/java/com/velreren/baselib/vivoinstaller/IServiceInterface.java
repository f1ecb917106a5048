package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app store's install service (bound by VivoInstallHelper), in the form aidl makes for it: the
 * interface, its Stub for the service side and the Stub's Proxy for the caller. A call that the
 * remote side fails is dropped (the store shows its own state).
 */
public interface IServiceInterface extends IInterface {

    /** Registers the package with the store before it is installed. */
    void preparePackage(PackageData data);

    /** Downloads and installs the package. */
    void installPackage(PackageData data);

    abstract class Stub extends Binder implements IServiceInterface {
        private static final String DESCRIPTOR = "com.velreren.baselib.vivoinstaller.IServiceInterface";
        static final int TRANSACTION_preparePackage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_installPackage = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IServiceInterface) {
                return (IServiceInterface) iin;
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
                case TRANSACTION_preparePackage:
                case TRANSACTION_installPackage:
                    data.enforceInterface(DESCRIPTOR);
                    PackageData arg = data.readInt() != 0 ? PackageData.CREATOR.createFromParcel(data) : null;
                    if (code == TRANSACTION_preparePackage) {
                        preparePackage(arg);
                    } else {
                        installPackage(arg);
                    }
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IServiceInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void preparePackage(PackageData data) {
                call(TRANSACTION_preparePackage, data);
            }

            @Override
            public void installPackage(PackageData data) {
                call(TRANSACTION_installPackage, data);
            }

            private void call(int code, PackageData packageData) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (packageData != null) {
                        data.writeInt(1);
                        packageData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    // The store is gone or refused the call.
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
