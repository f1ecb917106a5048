/*
 * Binder interface for Cable calls, laid out like generated AIDL code. Stub is the server side
 * that Bridge extends: onTransact decodes an IPCInvocation from each transaction and calls
 * invokeSync, invokeWithCallback or invokeOneway. StubProxy is the client side that asInterface
 * returns for a remote binder; each method writes the token and invocation, calls transact with
 * the matching code, and decodes the IPCInvokeResult from the reply. Both sides write 1 before a
 * present parcelable and 0 for an absent one, and both must use the same codes and descriptor
 * string.
 */
package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPCable extends IInterface {

    IPCInvokeResult invokeWithCallback(IPCInvocation invocation) throws RemoteException;

    void invokeOneway(IPCInvocation invocation) throws RemoteException;

    IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException;

    public abstract static class Stub extends Binder implements IPCable {

        /**
         * These codes are the contract between StubProxy and onTransact; renumbering only one side
         * would dispatch calls to the wrong method.
         */
        static final int TRANSACTION_invokeSync = 1;
        static final int TRANSACTION_invokeWithCallback = 2;
        static final int TRANSACTION_invokeOneway = 3;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it when the
            // binder is used in the same process.
            this.attachInterface(this, "com.iqiyi.cable.IPCable");
        }

        public static IPCable asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.iqiyi.cable.IPCable");
                // A binder from the same process returns the Stub itself, and calls then run
                // directly with no parcelling; a remote binder is wrapped in a StubProxy.
                return (IPCable) (iin != null && iin instanceof IPCable ? (IPCable) iin : new StubProxy(obj));
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface-descriptor query with the same string that
                // enforceInterface checks.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.iqiyi.cable.IPCable");
                    return true;
                case TRANSACTION_invokeSync:
                    // enforceInterface compares the token written by writeInterfaceToken and
                    // throws if the descriptor differs.
                    data.enforceInterface("com.iqiyi.cable.IPCable");
                    IPCInvocation syncInvocation;
                    // The leading int says whether an invocation follows; 0 yields null, which
                    // invokeSync rejects after logging.
                    if (0 != data.readInt()) {
                        syncInvocation = (IPCInvocation) IPCInvocation.CREATOR.createFromParcel(data);
                    } else {
                        syncInvocation = null;
                    }
                    IPCInvokeResult syncResult = this.invokeSync(syncInvocation);
                    // writeNoException comes first, so the proxy's readException finds no error
                    // before it reads the presence int and the result.
                    reply.writeNoException();
                    if (syncResult != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value;
                        // IPCInvokeResult's writeToParcel ignores its flags.
                        syncResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_invokeWithCallback:
                    data.enforceInterface("com.iqiyi.cable.IPCable");
                    IPCInvocation callbackInvocation;
                    if (0 != data.readInt()) {
                        callbackInvocation = (IPCInvocation) IPCInvocation.CREATOR.createFromParcel(data);
                    } else {
                        callbackInvocation = null;
                    }
                    // The returned value is sent back in this reply, while callback results travel
                    // later through the callback binder inside the invocation.
                    IPCInvokeResult callbackResult = this.invokeWithCallback(callbackInvocation);
                    reply.writeNoException();
                    if (callbackResult != null) {
                        reply.writeInt(1);
                        callbackResult.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_invokeOneway:
                    data.enforceInterface("com.iqiyi.cable.IPCable");
                    IPCInvocation onewayInvocation;
                    if (0 != data.readInt()) {
                        onewayInvocation = IPCInvocation.CREATOR.createFromParcel(data);
                    } else {
                        onewayInvocation = null;
                    }
                    // A one-way transaction has no reply to write; the outcome reaches the caller
                    // only through its callback binder, if any.
                    this.invokeOneway(onewayInvocation);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class StubProxy implements IPCable {

            private IBinder remote;

            StubProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IPCInvokeResult invokeWithCallback(IPCInvocation invocation) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPCInvokeResult _result = null;

                try {
                    _data.writeInterfaceToken("com.iqiyi.cable.IPCable");
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 0 makes this a blocking call that waits for the remote reply.
                    this.remote.transact(TRANSACTION_invokeWithCallback, _data, _reply, 0);
                    // Rethrows any exception the remote side recorded in the reply, before the
                    // result is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = IPCInvokeResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }

                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void invokeOneway(IPCInvocation invocation) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.iqiyi.cable.IPCable");
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting and no reply
                    // parcel is passed.
                    this.remote.transact(TRANSACTION_invokeOneway, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPCInvokeResult _result = null;

                try {
                    _data.writeInterfaceToken("com.iqiyi.cable.IPCable");
                    if (invocation != null) {
                        _data.writeInt(1);
                        invocation.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_invokeSync, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = IPCInvokeResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
