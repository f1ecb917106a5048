/* Stand-in for the phone maker's (Xiaomi) push service SDK (a device service, not rebuilt): registering with the maker's service and leaving it. The maker's service is not on this machine, so a registration gets no answer (the receiver's onReceiveRegisterResult is never called). */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
