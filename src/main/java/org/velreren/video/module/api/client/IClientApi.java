package org.velreren.video.module.api.client;

import android.app.Activity;

/**
 * API of the host client module ("qiyi_client").
 */
public interface IClientApi {
    /** Whether the app's main screen is running now. */
    boolean isMainActivityRunning();

    /** Whether the app's main screen exists (it may be in the background). */
    boolean isMainActivityExist();

    /** Asks the user to accept the privacy terms when the app is not yet allowed to go on. */
    void onVerifyPrivatePermission(Activity activity);
}
