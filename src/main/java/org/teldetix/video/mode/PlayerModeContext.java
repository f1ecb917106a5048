package org.teldetix.video.mode;

import android.content.Context;

/**
 * The context the player's cards and panels read resources with; the player's initialisation
 * sets it with PlayerGlobalStatus.playerGlobalContext.
 */
public class PlayerModeContext {
    public static Context appContext;
    public static Context context;

    private PlayerModeContext() {
    }
}
