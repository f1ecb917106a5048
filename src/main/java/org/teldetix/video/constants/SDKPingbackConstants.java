package org.teldetix.video.constants;

/**
 * Pingback values of the player pages: the rpage of the full-screen and of the half-screen
 * (portrait) player, as the rest of the app sends them.
 */
public final class SDKPingbackConstants {
    public static final String VALUE_RPAGE_FULL_PLAY = "full_ply";
    public static final String VALUE_RPAGE_HALF_PLAY = "half_ply";

    private SDKPingbackConstants() {
    }
}
