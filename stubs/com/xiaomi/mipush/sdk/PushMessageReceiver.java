/* Stand-in for the phone maker's (Xiaomi) push service SDK (a device service, not rebuilt): the receiver base that the maker's service would call with command results (registration, alias, topic, accept time), messages (pass-through, notification arrived or clicked) and the permissions it needs. Nothing on this machine sends its broadcasts, so onReceive hands nothing on. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /** The maker's service needs these permissions granted to work. */
    public void onRequirePermissions(Context context, String[] permissions) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
