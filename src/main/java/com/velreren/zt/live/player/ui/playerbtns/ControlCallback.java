package com.velreren.zt.live.player.ui.playerbtns;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.BusinessEventListener;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.ScreenChangeListener;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.widgets.DialogSheet;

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

    /** Whether the live has more than one view to switch among. */
    boolean isMultiVisionSupported();

    /** Switches between the single view and the mix of all views. */
    void toggleMixVision();

    void showDialogSheet(DialogSheet sheet);

    /** A frame over the player for a button's own views, or null without one. */
    @Nullable
    FrameLayout attachOverlayView(int gravity, boolean replace, ScreenChangeListener listener);

    /** Shows the player's loading mask. */
    void showLoading();
}
