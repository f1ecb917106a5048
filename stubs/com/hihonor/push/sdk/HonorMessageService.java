/* Stand-in for the Honor push SDK (a phone maker's device service, served by no registry): the base of the app's service that the maker's push service hands messages and new tokens to. The maker's service is not on this machine, so nothing calls it. */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class HonorMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(HonorPushDataMsg dataMsg) {
    }

    public void onNewToken(String token) {
    }
}
