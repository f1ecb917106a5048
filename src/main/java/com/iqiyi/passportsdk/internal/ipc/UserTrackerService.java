package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.PassportLog;

/**
 * Runs in the main process. The other processes' UserTrackers bind to it and register an
 * IUserTrackerCb; every change of the current user that the main process broadcasts locally
 * (UserManager's ACTION_CURRENT_USER_CHANGED) is handed on to each registered callback.
 */
public class UserTrackerService extends Service {
    private static final String TAG = "UserTrackerService";
    private final RemoteCallbackList<IUserTrackerCb> callbacks = new RemoteCallbackList<>();
    private BroadcastReceiver receiver;

    private final IUserTracker.Stub binder = new IUserTracker.Stub() {
        @Override
        public void registerCallback(IUserTrackerCb callback) {
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IUserTrackerCb callback) {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UserInfo newUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER");
                UserInfo lastUser = intent.getParcelableExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER");
                notifyChanged(newUser, lastUser);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED"));
    }

    void notifyChanged(UserInfo newUser, UserInfo lastUser) {
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                try {
                    callbacks.getBroadcastItem(i).onCurrentUserChanged(newUser, lastUser);
                } catch (RemoteException e) {
                    PassportLog.logFormatted(TAG, "onCurrentUserChanged:%s", e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        callbacks.kill();
        super.onDestroy();
    }
}
