/* Stand-in for Huawei Mobile Services' push message service (a device service of Huawei phones, not rebuilt): the service the maker's push service would bind to hand the app its messages (onMessageReceived) and new tokens (onNewToken). The maker's service is not on this machine, so nothing binds it and nothing is delivered. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
