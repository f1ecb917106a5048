package com.velreren.zt.live.player.model;

import com.velreren.zt.live.player.bottomtip.bean.AbsDefCustomTips;

/**
 * How the live player plays and which of its buttons each screen mode shows. The control configs
 * are bit sets of the buttons' ids (IPlayerBtn.getBtnId()); one that is never set shows every
 * button.
 */
public class PlayerConfig {

    private final boolean backPlay;
    private final int bufferSize;
    private final long portraitControlConfig;
    private final long landControlConfig;
    private final long portraitFullControlConfig;
    private AbsDefCustomTips customTips;

    private PlayerConfig(PlayerConfigBuilder builder) {
        backPlay = builder.backPlay;
        bufferSize = builder.bufferSize;
        portraitControlConfig = builder.portraitControlConfig;
        landControlConfig = builder.landControlConfig;
        portraitFullControlConfig = builder.portraitFullControlConfig;
    }

    public boolean isBackPlay() {
        return backPlay;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public long getPortraitControlConfig() {
        return portraitControlConfig;
    }

    public long getLandControlConfig() {
        return landControlConfig;
    }

    public long getPortraitFullControlConfig() {
        return portraitFullControlConfig;
    }

    /** A custom tip to show once, at the next movie start. */
    public AbsDefCustomTips getCustomTips() {
        return customTips;
    }

    public void setCustomTips(AbsDefCustomTips customTips) {
        this.customTips = customTips;
    }

    public static class PlayerConfigBuilder {
        private boolean backPlay;
        private int bufferSize;
        private long portraitControlConfig = ~0L;
        private long landControlConfig = ~0L;
        private long portraitFullControlConfig = ~0L;

        public PlayerConfigBuilder copyFrom(PlayerConfig config) {
            backPlay = config.backPlay;
            bufferSize = config.bufferSize;
            portraitControlConfig = config.portraitControlConfig;
            landControlConfig = config.landControlConfig;
            portraitFullControlConfig = config.portraitFullControlConfig;
            return this;
        }

        public PlayerConfigBuilder setBackPlay(boolean backPlay) {
            this.backPlay = backPlay;
            return this;
        }

        public PlayerConfigBuilder setBufferSize(int bufferSize) {
            this.bufferSize = bufferSize;
            return this;
        }

        public PlayerConfigBuilder setPortraitControlConfig(long config) {
            portraitControlConfig = config;
            return this;
        }

        public PlayerConfigBuilder setLandControlConfig(long config) {
            landControlConfig = config;
            return this;
        }

        public PlayerConfigBuilder setPortraitFullControlConfig(long config) {
            portraitFullControlConfig = config;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
