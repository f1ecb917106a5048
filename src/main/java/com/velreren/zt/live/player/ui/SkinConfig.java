package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.ui.config.ScreenButtonConfig;

/** The player's default buttons for each screen mode. */
public class SkinConfig {
    private final ScreenButtonConfig portraitSkin;
    private final ScreenButtonConfig landscapeSkin;
    private final ScreenButtonConfig portraitFullSkin;

    public SkinConfig(ScreenButtonConfig portraitSkin, ScreenButtonConfig landscapeSkin,
                      ScreenButtonConfig portraitFullSkin) {
        this.portraitSkin = portraitSkin;
        this.landscapeSkin = landscapeSkin;
        this.portraitFullSkin = portraitFullSkin;
    }

    public ScreenButtonConfig getPortraitSkin() {
        return portraitSkin;
    }

    public ScreenButtonConfig getLandscapeSkin() {
        return landscapeSkin;
    }

    public ScreenButtonConfig getPortraitFullSkin() {
        return portraitFullSkin;
    }
}
