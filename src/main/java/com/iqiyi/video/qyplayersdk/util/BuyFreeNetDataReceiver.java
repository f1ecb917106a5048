/*
 * Listens for the single traffic status change broadcast action and forwards the network status to
 * a listener. register stores the application context and the callback and registers the receiver.
 * onReceive looks up the current status through NetworkHelper2 and passes it to the callback.
 * unregister removes the registration. Broadcasts are ignored until register has stored both
 * values.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velreren.baselib.net.DetailedNetworkListener;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.net.NetworkHelper2;
import org.velreren.basecore.utils.ExceptionUtils;

public class BuyFreeNetDataReceiver extends BroadcastReceiver {

    private Context appContext;
    private static String STATUS_CHANGE_ACTION = "org.velreren.video.traffic.status_change";

    public void register(Context context, DetailedNetworkListener callback) {
        if(context != null && callback != null) {
            try {
                // The application context is used for registering, for the later unregister and
                // for the status lookup in onReceive.
                appContext = context.getApplicationContext();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(STATUS_CHANGE_ACTION);
                appContext.registerReceiver(this, intentFilter);
                // The callback is stored only after registerReceiver succeeds. If registration
                // throws, onReceive finds no callback and does nothing.
                this.callback = callback;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && appContext != null) {
            String action = StringUtils.toStr(intent.getAction(), "");
            if (STATUS_CHANGE_ACTION.equals(action) && callback != null && appContext != null) {
                // The status is read fresh when the broadcast arrives; nothing from the intent
                // besides its action is used.
                callback.onNetworkChange(NetworkHelper2.getNetworkStatus(appContext));
            }
        }
    }

    public void unregister() {
        if(appContext != null) {
            try {
                // The exception is caught, so calling unregister without a successful register, or
                // twice, only logs. appContext and callback are not cleared.
                appContext.unregisterReceiver(this);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private DetailedNetworkListener callback;
}
