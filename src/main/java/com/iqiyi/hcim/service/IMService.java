package com.iqiyi.hcim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The IM connection's service: it holds the binder the app's message service talks to. The
 * connection itself needs the IM server, which this build cannot reach (see HCLogin).
 */
public class IMService extends Service {
    private static volatile IMBinder sBinder;

    /** The running service's binder; null before the service has been created. */
    public static IMBinder getImBinder() {
        return sBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IMBinder binder = new IMBinder();
        sBinder = binder;
        binder.notifyInitComplete();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }

    @Override
    public void onDestroy() {
        sBinder = null;
        super.onDestroy();
    }
}
