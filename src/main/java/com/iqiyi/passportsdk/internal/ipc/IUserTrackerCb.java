package com.iqiyi.passportsdk.internal.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * The callback that a process other than the main one hands to UserTrackerService, to hear of
 * every change of the current user (the binder form of IUserTracker's callers).
 */
public interface IUserTrackerCb extends IInterface {
    String DESCRIPTOR = "com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb";

    void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException;

    abstract class Stub extends Binder implements IUserTrackerCb {
        static final int TRANSACTION_onCurrentUserChanged = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUserTrackerCb asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IUserTrackerCb) {
                return (IUserTrackerCb) local;
            }
            return new Proxy(binder);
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
            if (code == TRANSACTION_onCurrentUserChanged) {
                data.enforceInterface(DESCRIPTOR);
                UserInfo newUser = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
                UserInfo lastUser = data.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(data) : null;
                onCurrentUserChanged(newUser, lastUser);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUserTrackerCb {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeUser(data, newUser);
                    writeUser(data, lastUser);
                    remote.transact(TRANSACTION_onCurrentUserChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static void writeUser(Parcel data, UserInfo user) {
                if (user == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    user.writeToParcel(data, 0);
                }
            }
        }
    }
}
