package org.velreren.pluginlibrary.utils;

import android.app.Activity;
import android.content.Context;

/**
 * The host's hooks around restoring a plugin screen after its process was killed, and before a
 * plugin is launched.
 */
public interface IRecoveryCallback {
    /** Before a plugin's screen is restored: the host may start the plugin's process. */
    void beforeRecovery(Context context, String partKey, String className);

    /** The screen shown while the plugin is being restored. */
    void onSetContentView(Activity activity, String reason, String detail);

    void afterRecovery(Context context, String reason, String detail);

    /** Whether a plugin may be launched now. */
    boolean beforeLaunch(Context context, String partKey, String className);
}
