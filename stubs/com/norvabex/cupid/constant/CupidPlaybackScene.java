package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's playback scenes of an ad episode (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CupidPlaybackScene {
    PLAYBACK_SCENE_NORMAL(0),
    PLAYBACK_SCENE_PRELOAD(1),
    PLAYBACK_SCENE_CONTINUED(2);

    private final int value;

    CupidPlaybackScene(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
