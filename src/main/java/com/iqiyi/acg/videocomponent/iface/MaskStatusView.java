/*
 * Controls a player's mask overlay: toggling it, setting and reading an int status, an error code
 * with its message, the cover image, the episode length, the play mode and the PlayerStateView it
 * is given.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface MaskStatusView {

    void onMaskToggled(boolean show);

    void setMaskStatus(int status);

    void setErrorMask(int code, String msg);

    void setIPlayMaskView(PlayerStateView iPlayerStateViewListener);

    void setCoverUrl(String url);

    int getMaskStatus();

    void setCurrentEpisodeVideoLength(long duration);

    void setPlayMode(int mode);
}
