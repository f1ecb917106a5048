package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * Update the shown prompt's position (following the keyboard or not).
 */
public class UpdatePromptEvent extends PlayerEvent {
    private final boolean mObserveKeyboardPos;

    public UpdatePromptEvent(boolean observeKeyboardPos) {
        super(EVENT_UPDATE_PROMPT);
        mObserveKeyboardPos = observeKeyboardPos;
    }

    public boolean isObserveKeyboardPos() {
        return mObserveKeyboardPos;
    }
}
