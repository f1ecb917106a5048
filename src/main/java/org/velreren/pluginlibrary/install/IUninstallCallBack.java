/*
 * Carries the result of a plugin uninstall across a Binder boundary. On the calling side, Proxy
 * wraps a remote IBinder and writes the interface token, a presence flag, the PluginLiteInfo when
 * it is non-null and an int code into a Parcel. Stub.onTransact reads these values back in the
 * same order and calls the matching method on the local implementation. asInterface returns the
 * local object itself when the binder belongs to this process, which skips marshalling. A default
 * implementation can be installed once for the whole process; it receives calls whose transact
 * returns false.
 */
package org.velreren.pluginlibrary.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public interface IUninstallCallBack extends IInterface {
    /**
     * The returnCode is passed through unchanged; this interface gives it no meaning.
     */
    void onPackageUninstalled(PluginLiteInfo pluginLiteInfo, int returnCode) throws RemoteException;

    void onPackageUninstallFail(PluginLiteInfo pluginLiteInfo, int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IUninstallCallBack {

        /**
         * Proxy writes this as the interface token and enforceInterface checks it on arrival; if
         * the two sides disagree, the call fails with a SecurityException.
         */
        private static final String DESCRIPTOR = "org.velreren.pluginlibrary.install.IUninstallCallBack";
        /**
         * The proxy and the stub must agree on these codes, because the code is the only thing
         * that tells the two callbacks apart on the wire.
         */
        static final int TRANSACTION_onPackageUninstalled = 1;
        static final int TRANSACTION_onPackageUninstallFail = 2;

        /**
         * Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this object
         * for callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when one is registered under
         * DESCRIPTOR, and otherwise a new Proxy that marshals every call.
         */
        public static IUninstallCallBack asInterface(IBinder binder){
            if (binder == null) {
                return null;
            } else {
                IInterface callback = binder.queryLocalInterface(DESCRIPTOR);
                return (callback != null && callback instanceof IUninstallCallBack)
                        ? (IUninstallCallBack) callback
                        : new Proxy(binder);
            }
        }

        public static IUninstallCallBack getDefaultImpl() { return Stub.Proxy.sDefaultImpl; }

        /**
         * Can be set only once: after a default exists, any further call throws, even with null;
         * passing null first returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IUninstallCallBack impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Unknown codes fall through to Binder's own handling of the built-in transactions.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onPackageUninstalled:
                    data.enforceInterface(DESCRIPTOR);
                    PluginLiteInfo info;
                    // A flag of 0 means the proxy sent a null info, so the next int read is the
                    // code itself; for example, a null info with code 5 arrives as token, 0, 5.
                    if (data.readInt() != 0) {
                        info = PluginLiteInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    // Reads must follow the proxy's write order: the flag, then the optional info,
                    // then the int.
                    int returnCode = data.readInt();
                    this.onPackageUninstalled(info, returnCode);
                    // Writes a success header so that the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPackageUninstallFail:
                    data.enforceInterface(DESCRIPTOR);
                    PluginLiteInfo info2;
                    if (data.readInt() != 0) {
                        info2 = PluginLiteInfo.CREATOR.createFromParcel(data);
                    } else {
                        info2 = null;
                    }
                    int errorCode = data.readInt();
                    this.onPackageUninstallFail(info2, errorCode);
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query with DESCRIPTOR so that callers can identify the
                // interface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IUninstallCallBack {
            private IBinder mRemote;
            /**
             * Static, so it is shared by every Proxy and set through Stub.setDefaultImpl.
             */
            public static IUninstallCallBack sDefaultImpl;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() { return DESCRIPTOR; }

            @Override
            public void onPackageUninstalled(PluginLiteInfo info, int returnCode) throws RemoteException {
                // Both parcels come from the pool, and the finally block returns them even when
                // transact or readException throws.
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
                    data.writeInt(returnCode);
                    // A false result means the remote side did not handle the code; if a default
                    // is set, the call goes to it and readException is skipped, and if none is set
                    // the reply is still checked.
                    if (!this.mRemote.transact(TRANSACTION_onPackageUninstalled, data, reply, 0)
                        && IUninstallCallBack.Stub.getDefaultImpl() != null) {
                        IUninstallCallBack.Stub.getDefaultImpl().onPackageUninstalled(info, returnCode);
                        return;
                    }
                    // Rethrows any exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPackageUninstallFail(PluginLiteInfo info, int errorCode) throws RemoteException {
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
                    data.writeInt(errorCode);
                    // Uses the same fallback to the default implementation as
                    // onPackageUninstalled.
                    if(!this.mRemote.transact(TRANSACTION_onPackageUninstallFail, data, reply, 0)
                            && IUninstallCallBack.Stub.getDefaultImpl() != null) {
                        IUninstallCallBack.Stub.getDefaultImpl().onPackageUninstallFail(info, errorCode);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Both callbacks do nothing and asBinder returns null, so this object has no Binder behind it
     * and serves only in-process.
     */
    class Default implements IUninstallCallBack {
        @Override
        public void onPackageUninstalled(PluginLiteInfo pluginLiteInfo, int returnCode) throws RemoteException {

        }

        @Override
        public void onPackageUninstallFail(PluginLiteInfo pluginLiteInfo, int errorCode) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
