package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * An event between the player and the danmaku module, known by its id. The danmaku module posts
 * some to the player (230 the user turned the danmaku on from a tip, 231 a danmaku dialog opened,
 * 234 / 235 pause / resume the player (PlayerControlEvent), 236 show a prompt, 242 open the
 * achievement panel); the player posts the rest to the danmaku module, each id below with the
 * event class that carries its data. The ids of the player's events are this module's own: only
 * the module and its host read them.
 */
public class PlayerEvent {
    public static final int EVENT_MOVIE_START = 201;
    public static final int EVENT_FETCH_PLAY_DETAIL_SUCCESS = 202;
    public static final int EVENT_VIDEO_PROGRESS_CHANGED = 203;
    public static final int EVENT_AD_STATE_CHANGED = 204;
    public static final int EVENT_SPEED_CHANGED = 205;
    public static final int EVENT_ACTIVITY_RESUME = 206;
    public static final int EVENT_ACTIVITY_PAUSE = 207;
    public static final int EVENT_SHOWING_RIGHT_PANEL = 208;
    public static final int EVENT_RIGHT_PANEL_CLOSE = 209;
    public static final int EVENT_PRELOAD_SUCCESS = 210;
    public static final int EVENT_STOP_PLAYBACK = 211;
    public static final int EVENT_SHOW_CONTROL_PANEL = 212;
    public static final int EVENT_HIDE_CONTROL_PANEL = 213;
    public static final int EVENT_CONFIGURATION_CHANGED = 214;
    public static final int EVENT_SURFACE = 215;
    public static final int EVENT_PORTRAIT_VIEW = 216;
    public static final int EVENT_MULTI_VIEW = 217;
    public static final int EVENT_PAUSE = 218;
    public static final int EVENT_RESUME = 219;
    public static final int EVENT_SEEK = 220;
    public static final int EVENT_DANMAKU_STATE = 221;
    public static final int EVENT_UPDATE_PROMPT = 222;
    public static final int EVENT_SHOW_RN_PANEL = 223;

    private final int mEvent;

    public PlayerEvent(int event) {
        mEvent = event;
    }

    public int getEvent() {
        return mEvent;
    }

    public boolean isMovieStartEvent() {
        return mEvent == EVENT_MOVIE_START;
    }

    public boolean isFetchPlayDetailSuccessEvent() {
        return mEvent == EVENT_FETCH_PLAY_DETAIL_SUCCESS;
    }

    public boolean isVideoProgressChangedEvent() {
        return mEvent == EVENT_VIDEO_PROGRESS_CHANGED;
    }

    public boolean isAdStateChangedEvent() {
        return mEvent == EVENT_AD_STATE_CHANGED;
    }

    public boolean isSpeedChangedEvent() {
        return mEvent == EVENT_SPEED_CHANGED;
    }

    public boolean isActivityResumeEvent() {
        return mEvent == EVENT_ACTIVITY_RESUME;
    }

    public boolean isActivityPauseEvent() {
        return mEvent == EVENT_ACTIVITY_PAUSE;
    }

    public boolean isShowingRightPanelEvent() {
        return mEvent == EVENT_SHOWING_RIGHT_PANEL;
    }

    public boolean isRightPanelCloseEvent() {
        return mEvent == EVENT_RIGHT_PANEL_CLOSE;
    }

    public boolean isPreloadSuccessEvent() {
        return mEvent == EVENT_PRELOAD_SUCCESS;
    }

    public boolean isStopPlaybackEvent() {
        return mEvent == EVENT_STOP_PLAYBACK;
    }

    public boolean isShowControlPanelEvent() {
        return mEvent == EVENT_SHOW_CONTROL_PANEL;
    }

    public boolean isHideContrlPanelEvent() {
        return mEvent == EVENT_HIDE_CONTROL_PANEL;
    }

    public boolean isConfigurationChanged() {
        return mEvent == EVENT_CONFIGURATION_CHANGED;
    }

    public boolean isSurfaceEvent() {
        return mEvent == EVENT_SURFACE;
    }

    public boolean isPortraitViewEvent() {
        return mEvent == EVENT_PORTRAIT_VIEW;
    }

    public boolean isMultiViewEvent() {
        return mEvent == EVENT_MULTI_VIEW;
    }

    public boolean isPauseEvent() {
        return mEvent == EVENT_PAUSE;
    }

    public boolean isResumeEvent() {
        return mEvent == EVENT_RESUME;
    }

    public boolean isSeekEvent() {
        return mEvent == EVENT_SEEK;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{event=" + mEvent + "}";
    }
}
