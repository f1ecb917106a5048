package org.teldetix.video.mode;

import android.content.Context;

/**
 * Global state of the player in this process: the app's (original) context and the switches the
 * host sets when it starts the player.
 */
public class PlayerGlobalStatus {
    public static Context playerGlobalContext;
    /** 1 when the p2p download of the player is off. */
    public static int close_p2p;
    /** 1 for a new user. */
    public static int isNew;
    /** Ad control value the host hands in. */
    public static int adCtrl;

    private PlayerGlobalStatus() {
    }
}
