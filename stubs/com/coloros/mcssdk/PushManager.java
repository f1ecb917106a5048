/* Stand-in for the phone maker's (OPPO) push service SDK (a device service, not rebuilt): only the support check the push channel choice makes; the maker's service is not on this machine, so it answers "not supported". */
package com.coloros.mcssdk;

import android.content.Context;

public class PushManager {
    public static boolean isSupportPush(Context context) {
        return false;
    }
}
