package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * Update the shown prompt's position: the position mode PromptUtils.postUpdatePrompt sends (2 when
 * the prompt has no top margin, 1 otherwise).
 */
public class UpdatePromptEvent extends PlayerEvent {
    private final int mObserveKeyboardPos;

    public UpdatePromptEvent(int observeKeyboardPos) {
        super(EVENT_UPDATE_PROMPT);
        mObserveKeyboardPos = observeKeyboardPos;
    }

    public int getObserveKeyboardPos() {
        return mObserveKeyboardPos;
    }
}
