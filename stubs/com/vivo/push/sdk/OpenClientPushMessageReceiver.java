/* Stand-in for the phone maker's (vivo) push service SDK (a device service, not rebuilt): the receiver base that the maker's service would call with a clicked notification (a(Context, DeviceProperties)) and the registration id (a(Context, String)). Nothing on this machine sends its broadcasts, so onReceive hands nothing on. */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sdk.push.client.message.DeviceProperties;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /** A notification of the maker's service was clicked. */
    public abstract void a(Context context, DeviceProperties message);

    /** The maker's service registered the device under this id. */
    public abstract void a(Context context, String regId);

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
