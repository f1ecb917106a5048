/*
 * Codes for video player states and player events, which players and layers use to say what stage
 * playback has reached, from idle and attach through ads, buffering and completion to detach and
 * destroy.
 */
package org.velreren.basecard.common.video.actions.abs;

public interface ICardVideoPlayerAction {

    /**
     * This group uses five-digit values beginning 761 (76100 to 76119), so it cannot clash with
     * the shorter codes below.
     */
    int STATE_PROGRESS = 76100;
    int STATE_TIP = 76102;
    int STATE_ERROR = 76101;
    int EVENT_PROGRESS_CLOSE_END = 76116;
    int EVENT_PROLOAD_SUCESS = 76117;
    int EVENT_NOTIFY_CHANGE_VIDEO_RATE = 76119;
    int STATE_SHOW_PLAYTIME_TIP = 76114;

    /**
     * This group is 76 followed by one or two digits, so 7610 (paused) and 76100 (progress) are
     * different codes despite sharing a prefix; compare whole values only.
     */
    int STATE_IDLE = 760;
    int STATE_ATTACH_VIEW = 761;
    int STATE_PREPARE_TIP = 762;
    int STATE_BEFORE_DOPLAY = 763;
    int STATE_LOADING_SHOW = 764;
    int STATE_LOADING_HIDE = 765;
    int STATE_AD_SHOW = 767;
    int STATE_START = 769;
    int STATE_AD_END = 768;
    int STATE_WAITING_START = 7612;
    int STATE_WAITING_END = 7613;
    int STATE_BUFFERING = 7614;
    int STATE_COMPLETION = 7615;
    int STATE_INTERRUPT = 7616;
    int STATE_DETACH_VIDEO = 7617;
    int STATE_FAKE_COMPLETION = 7619;
    int STATE_RATE_CHANGING = 7620;
    int STATE_RATE_CHANGED = 7621;
    int STATE_PLAY_PRELOAD_VIDEO = 7622;
    int STATE_CUPIDAD = 7623;
    int STATE_PAUSED = 7610;
    int STATE_PLAYING = 7611;
    int STATE_DO_PLAY = 76113;
    int STATE_DESTORY = 76115;

    /**
     * More five-digit 761xx codes, continuing the range that starts with STATE_PROGRESS.
     */
    int STATE_ON_PREPARED = 76109;
    int STATE_VPLAY_BACK = 76112;
    int STATE_AFTER_WINDOW_CHANGE = 76104;
    int STATE_DETACH_WINDOW = 76110;
    int STATE_TRY_SEE_START = 76118;
    int STATE_TRY_SEE_END = 76111;
    int STATE_PLAYER_SHARED = 76106;
    int STATE_NETWORK_CHANGED = 76105;
    int STATE_PLAYER_RECOVER = 76108;
    int STATE_LOADING_STOPED = 76107;

}
