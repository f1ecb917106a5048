/*
 * Reports changes of the current user to the module tracker that was set. In the main process it
 * listens for a local broadcast. In other processes it binds UserTrackerService and registers an
 * IPC callback. The constructor starts tracking at once. stopTracking chooses its teardown by the
 * same main-process test. Events from both paths end in onCurrentUserChanged, which forwards them
 * only if a module tracker has been set.
 */
package com.iqiyi.passportsdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.RestrictTo;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.reflect.UndeclaredThrowableException;

import org.velreren.video.module.event.passport.UserTrackerFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UserTracker implements UserTrackerFactory.ISdkUserTracker {
    private static final String TAG = "UserTracker";
    /**
     * Makes startTracking and stopTracking do nothing when called twice in a row.
     */
    private boolean isTracking = false;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    private ServiceConnection mServiceConnection;
    private IUserTracker iUserTracker;
    private UserTrackerFactory.IModuleUserTracker moduleUserTracker;
    private IUserTrackerCb.Stub iUserTrackerCb = new IUserTrackerCb.Stub() {
        @Override
        public void onCurrentUserChanged(final UserInfo newUser, final UserInfo lastUser) throws RemoteException {
            // IPC callbacks arrive on a binder thread. Posting to the main handler runs the
            // forwarding on the main thread, the same thread as the broadcast path.
            StringUtils2.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserTracker.this.onCurrentUserChanged(newUser, lastUser);
                }
            });
        }
    };

    /**
     * Tracking starts before setModuleUserTracker can be called. Events that arrive before then
     * are dropped, because no module tracker is set yet.
     */
    public UserTracker() {
        startTracking();
    }

    @Override
    public void setModuleUserTracker(UserTrackerFactory.IModuleUserTracker moduleUserTracker) {

        this.moduleUserTracker = moduleUserTracker;
    }

    @Override
    public void stopTracking() {
        if (!isTracking) {
            return;
        }

        // The teardown path must match the setup path. This relies on isMainProcess giving the
        // same answer it gave in startTracking.
        if (PassportSdkFacade.isMainProcess()) {
            broadcastManager.unregisterReceiver(receiver);
        } else {
            unBindUserTrackerService();
        }

        isTracking = false;
    }

    protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
        // With no module tracker set, the event is dropped and not kept for later.
        if (moduleUserTracker != null) {
            moduleUserTracker.onCurrentUserChanged_public(newUser, lastUser);
        }
    }

    private class UserTrackerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored. Either user extra may be absent and is then passed on as
            // null.
            if ("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED".equals(intent.getAction())) {
                UserInfo newUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
                UserInfo lastUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
                onCurrentUserChanged(newUser, lastUser);
            }
        }
    }

    public boolean isTracking() {
        return isTracking;
    }

    private void startTracking() {
        if (isTracking) {
            return;
        }

        if (PassportSdkFacade.isMainProcess()) {
            addBroadcastReceiver();
        } else {
            bindUserTrackerService();
        }
        // The flag is set even if bindService threw. In that case stopTracking still runs the
        // unbind path later.
        isTracking = true;
    }

    private void addBroadcastReceiver() {
        receiver = new UserTrackerReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void bindUserTrackerService() {
        Intent intent = new Intent(PassportSdkFacade.getAppContext(), UserTrackerService.class);
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder bd) {
                // The callback is registered only once the connection is up. Before that, no
                // events reach this process.
                iUserTracker = IUserTracker.Stub.asInterface(bd);
                try {
                    iUserTracker.registerCallback(iUserTrackerCb);
                } catch (RemoteException e) {
                    PassportLog.logFormatted(TAG, "iUserTracker.startTracking:%s", e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The reference is cleared first, so the stopTracking call below skips
                // unregisterCallback on the dead binder and only unbinds.
                iUserTracker = null;
                stopTracking();
            }
        };

        // SecurityException and IllegalStateException from binding are logged and not thrown.
        // Tracking then stays marked as on but gets no events.
        try {
            PassportSdkFacade.getAppContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {

            ExceptionLogger.printStackTraceWithTag(TAG, e);
        } catch (IllegalStateException e) {

            ExceptionLogger.printStackTraceWithTag(TAG, e);
        }
    }

    private void unBindUserTrackerService() {
        try {
            // The callback is unregistered before unbinding, so the service stops calling back
            // into this process before the connection closes.
            if (iUserTracker != null) {
                iUserTracker.unregisterCallback(iUserTrackerCb);
            }
            if (mServiceConnection != null) {
                PassportSdkFacade.getAppContext().unbindService(mServiceConnection);
            }
        } catch (RemoteException | UndeclaredThrowableException e) {
            PassportLog.logFormatted(TAG, "iUserTracker.stopTracking:%s", e.getMessage());
        }
    }
}
