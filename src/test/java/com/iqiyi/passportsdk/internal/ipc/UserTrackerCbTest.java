package com.iqiyi.passportsdk.internal.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.passportsdk.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A process other than the main one hears of user changes through IUserTrackerCb: the change
 * goes through a binder transaction (the proxy writes it, the stub reads it back).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTrackerCbTest {
    private UserInfo heardNew;
    private UserInfo heardLast;
    private int calls;

    private IUserTrackerCb remoteCallback() {
        final IUserTrackerCb.Stub stub = new IUserTrackerCb.Stub() {
            @Override
            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                heardNew = newUser;
                heardLast = lastUser;
                calls++;
            }
        };
        // A binder of another process: no local interface, so asInterface hands back the proxy.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        return IUserTrackerCb.Stub.asInterface(remote);
    }

    @Test
    public void signInCrossesTheBinderWithBothUsers() throws RemoteException {
        UserInfo user = new UserInfo();
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        user.setUserAccount("13800000000");
        UserInfo last = new UserInfo();
        last.setUserStatus(UserInfo.USER_STATUS.LOGOUT);

        remoteCallback().onCurrentUserChanged(user, last);

        assertEquals(1, calls);
        assertEquals(UserInfo.USER_STATUS.LOGIN, heardNew.getUserStatus());
        assertEquals("13800000000", heardNew.getUserAccount());
        assertEquals(UserInfo.USER_STATUS.LOGOUT, heardLast.getUserStatus());
    }

    @Test
    public void missingUsersArriveAsNull() throws RemoteException {
        remoteCallback().onCurrentUserChanged(null, null);

        assertEquals(1, calls);
        assertNull(heardNew);
        assertNull(heardLast);
    }
}
