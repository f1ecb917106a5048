package com.velreren.zt.live.player.flag;

/**
 * Builds a screen's control config: a bit set of what the player shows there. The button bits
 * are the buttons' ids (back 1, play/pause 2, seek bar 8, live 16); the bars, gestures and replay
 * take bits above every button id; bit 62 turns the control bar off.
 */
public class ConfigBuilder {
    public static final long BACK_BTN = 1L;
    public static final long PLAY_PAUSE_BTN = 2L;
    public static final long SEEK_BAR = 8L;
    public static final long LIVE_BTN = 16L;
    public static final long TOP_BAR = 1L << 40;
    public static final long BOTTOM_BAR = 1L << 41;
    public static final long GESTURE = 1L << 42;
    public static final long REPLAY = 1L << 43;
    public static final long CONTROL_BAR_DISABLED = 1L << 62;

    /** Everything shown and the control bar on. */
    private static final long DEFAULT_FLAGS = ~CONTROL_BAR_DISABLED;

    private long flags;

    public ConfigBuilder() {
    }

    public ConfigBuilder(long flags) {
        this.flags = flags;
    }

    public static boolean hasFlag(long flags, long flag) {
        return FlagChecker.hasFlag(flags, flag);
    }

    public void initPortrait() {
        flags = DEFAULT_FLAGS;
    }

    public void initLandscape() {
        flags = DEFAULT_FLAGS;
    }

    public void initPortraitFull() {
        flags = DEFAULT_FLAGS;
    }

    public void setShowTopBar(boolean show) {
        set(TOP_BAR, show);
    }

    public void setShowBottomBar(boolean show) {
        set(BOTTOM_BAR, show);
    }

    public void setShowBackBtn(boolean show) {
        set(BACK_BTN, show);
    }

    public void setShowPlayPauseBtn(boolean show) {
        set(PLAY_PAUSE_BTN, show);
    }

    public void setShowSeekBar(boolean show) {
        set(SEEK_BAR, show);
    }

    public void setShowLiveBtn(boolean show) {
        set(LIVE_BTN, show);
    }

    public void setGestureEnabled(boolean enabled) {
        set(GESTURE, enabled);
    }

    public void setReplayEnabled(boolean enabled) {
        set(REPLAY, enabled);
    }

    public void setControlBarDisabled(boolean disabled) {
        set(CONTROL_BAR_DISABLED, disabled);
    }

    public long build() {
        return flags;
    }

    private void set(long bit, boolean on) {
        if (on) {
            flags |= bit;
        } else {
            flags &= ~bit;
        }
    }
}
