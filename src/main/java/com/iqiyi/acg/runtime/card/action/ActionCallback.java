package com.iqiyi.acg.runtime.card.action;

import android.os.Bundle;

/**
 * The fuller form of {@link ActionAware} that the home pages and cards hand to
 * {@link ActionManager#execRouter}: they may add params to an action's arguments and hear of its
 * result. When the action has been carried out ({@link #onActionCallback()}) it is
 * {@link #onCallback()}.
 */
public interface ActionCallback extends ActionAware {
    default void appendParams(int eventType, Bundle args) {
    }

    default void onResult(int requestCode, Bundle data) {
    }

    default void onCancel() {
    }

    default void onCallback() {
    }

    @Override
    default void onActionCallback() {
        onCallback();
    }
}
