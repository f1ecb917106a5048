/*
 * Binder interface for registering and unregistering IUserTrackerCb callbacks across processes.
 * Stub is the service side. asInterface returns the local object when the binder lives in this
 * process and otherwise wraps it in Proxy2. Proxy2 marshals each call into a parcel headed by the
 * interface descriptor and transacts with code 2 to register or 1 to unregister. Stub.onTransact
 * checks the descriptor and dispatches to the implementation's two methods.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUserTracker extends IInterface {

    public static abstract class Stub extends Binder implements IUserTracker {

        public Stub() {
            // Attaching the descriptor lets queryLocalInterface find this object for same-process
            // callers.
            this.attachInterface(this, "com.iqiyi.passportsdk.internal.ipc.IUserTracker");
        }

        /**
         * A null binder gives null. A same-process binder is returned directly, so calls skip
         * parceling.
         */
        public static IUserTracker asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface localInterface = binder.queryLocalInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
            if (localInterface != null && localInterface instanceof IUserTracker) {
                return (IUserTracker)localInterface;
            }
            return new Proxy2(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes 1 and 2 must match the ones Proxy2 sends. Any other code falls through to Binder's
         * default handling.
         */
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                default: {
                    return super.onTransact(code, data, reply, flags);
                }

                // Answers a descriptor query by writing the interface name.
                case 1598968902: {
                    reply.writeString("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    return true;
                }
                case 2: {
                    // enforceInterface throws a SecurityException if the parcel's token is not
                    // this interface's descriptor.
                    data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    this.registerCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    // Writing "no exception" lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    this.unregisterCallback(IUserTrackerCb.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
        }

        private static class Proxy2 implements IUserTracker {
            private IBinder remote;

            Proxy2(final IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(final IUserTrackerCb callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    IBinder binder;
                    // A null callback is sent as a null binder, not rejected.
                    if (callback != null) {
                        binder = callback.asBinder();
                    }
                    else {
                        binder = null;
                    }
                    data.writeStrongBinder(binder);
                    // Flags 0 make a blocking call that waits for the remote reply.
                    this.remote.transact(2, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                }
                finally {
                    // Both pooled parcels are returned in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterCallback(final IUserTrackerCb callback) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.iqiyi.passportsdk.internal.ipc.IUserTracker");
                    IBinder binder;
                    if (callback != null) {
                        binder = callback.asBinder();
                    }
                    else {
                        binder = null;
                    }
                    data.writeStrongBinder(binder);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void registerCallback(final IUserTrackerCb p0) throws RemoteException;

    void unregisterCallback(final IUserTrackerCb p0) throws RemoteException;
}
