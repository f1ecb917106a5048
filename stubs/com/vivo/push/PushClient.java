/* Stand-in for the phone maker's (vivo) push service SDK (a device service, not rebuilt): only the support check the push channel choice makes; the maker's service is not on this machine, so it answers "not supported". */
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static PushClient sInstance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushClient();
        }
        return sInstance;
    }

    public boolean isSupport() {
        return false;
    }
}
