package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Clients that embed the player as an SDK (PlayerStrategy.useSP) keep the kernel info in the
 * player's own preferences file, apart from the host app's.
 */
public class SDKKernelInfoRepository implements IKernelInfoRepository {
    private static final String SP_NAME = "qy_player_kernel_info";

    @Override
    public String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    @Override
    public void put(Context context, String key, String value, boolean commit) {
        SharedPreferences.Editor editor = preferences(context).edit().putString(key, value);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
