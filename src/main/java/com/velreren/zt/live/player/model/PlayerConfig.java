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
    /**
     * The player core's options as the room's player hands them over: the decoder (0: the core's
     * choice; 5 for VR), the surface (2: a texture view, any other: a surface view) with the texture
     * view's options, audio only, the scale type, the extra info and the pause ads; the room sets
     * only the decoder, the others keep the core's defaults (false, 0, none).
     */
    private final int codecType;
    private boolean onlyPlayAudio;
    private int surfaceType;
    private boolean needReleaseSurface4TextureView;
    private boolean useSameSurfaceTexture;
    private int videoScaleType;
    private String extendInfo;
    private boolean needRequestPauseAds;
    private AbsDefCustomTips customTips;

    private PlayerConfig(PlayerConfigBuilder builder) {
        backPlay = builder.backPlay;
        bufferSize = builder.bufferSize;
        portraitControlConfig = builder.portraitControlConfig;
        landControlConfig = builder.landControlConfig;
        portraitFullControlConfig = builder.portraitFullControlConfig;
        codecType = builder.codecType;
    }

    public boolean isBackPlay() {
        return backPlay;
    }

    public int getCodecType() {
        return codecType;
    }

    public boolean isOnlyPlayAudio() {
        return onlyPlayAudio;
    }

    public int getSurfaceType() {
        return surfaceType;
    }

    public boolean isNeedReleaseSurface4TextureView() {
        return needReleaseSurface4TextureView;
    }

    public boolean isUseSameSurfaceTexture() {
        return useSameSurfaceTexture;
    }

    public int getVideoScaleType() {
        return videoScaleType;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public boolean isNeedRequestPauseAds() {
        return needRequestPauseAds;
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
        private int codecType;

        public PlayerConfigBuilder copyFrom(PlayerConfig config) {
            backPlay = config.backPlay;
            bufferSize = config.bufferSize;
            portraitControlConfig = config.portraitControlConfig;
            landControlConfig = config.landControlConfig;
            portraitFullControlConfig = config.portraitFullControlConfig;
            codecType = config.codecType;
            return this;
        }

        public PlayerConfigBuilder setCodecType(int codecType) {
            this.codecType = codecType;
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
