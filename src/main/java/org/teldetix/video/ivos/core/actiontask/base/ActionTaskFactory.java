package org.teldetix.video.ivos.core.actiontask.base;

/**
 * Makes the action task that an action name stands for, or null when it makes none of that name.
 */
public interface ActionTaskFactory {

    IActionTask<?, ?> create(String actionName);
}
