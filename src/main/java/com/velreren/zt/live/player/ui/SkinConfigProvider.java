package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.config.ScreenButtonConfig;

/**
 * The default skin: no default buttons in any bar (the player's buttons are made in code and
 * the room adds them to the controller).
 */
public final class SkinConfigProvider {
    private SkinConfigProvider() {
    }

    public static SkinConfig getDefault() {
        int empty = R.layout.zt_player_skin_empty;
        ScreenButtonConfig none = new ScreenButtonConfig(empty, empty, empty, empty, empty);
        return new SkinConfig(none, none, none);
    }
}
