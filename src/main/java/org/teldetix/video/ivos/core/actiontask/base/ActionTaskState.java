package org.teldetix.video.ivos.core.actiontask.base;

/**
 * An action task that loads something before it can run: a template waits for it before showing.
 */
public interface ActionTaskState {

    boolean isReady();

    boolean isInvalid();

    boolean isLoading();

    boolean isDone();
}
