package com.velreren.zt.live.room.liveroom.host;

/** Told when a dialog over the host's panel shows and when it goes (the panel comes back then). */
public interface DialogBackListener {
    void onDialogShow();

    void onDialogDismiss();
}
