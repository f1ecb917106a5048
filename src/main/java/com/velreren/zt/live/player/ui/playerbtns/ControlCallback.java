package com.velreren.zt.live.player.ui.playerbtns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.player.LivePlayer;

/**
 * What a player button may ask of the screen that holds it (the screen presenters).
 */
public interface ControlCallback {

    LivePlayer getPlayer();

    boolean isPanoramicVideo();

    boolean isFullscreen();

    void setControlVisible(boolean visible);

    boolean isScreenLocked();

    void setScreenLocked(boolean locked);

    void switchScreenMode(boolean landscape);

    boolean addPlayerBtn(IPlayerBtn button);

    boolean removePlayerBtn(IPlayerBtn button);

    void onButtonAction(@NonNull IPlayerBtn button, @Nullable Object data);

    void addPlayerListener(LivePlayerListener listener);

    void removePlayerListener(LivePlayerListener listener);

    /** A listener of the play position: a player listener that hears the progress ticks. */
    default void addProgressListener(LivePlayerListener.PlayerListener listener) {
        addPlayerListener(listener);
    }

    default void removeProgressListener(LivePlayerListener.PlayerListener listener) {
        removePlayerListener(listener);
    }

    void addBusinessListener(BusinessEventListener listener);

    void removeBusinessListener(BusinessEventListener listener);

    /** Keeps the controls shown until resetHideTimer. */
    void cancelAutoHide();

    /** Hides the controls after a while, if they are shown. */
    void resetHideTimer();
}
