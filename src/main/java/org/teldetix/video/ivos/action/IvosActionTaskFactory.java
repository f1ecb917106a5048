package org.teldetix.video.ivos.action;

import org.teldetix.video.ivos.core.actiontask.base.ActionTaskFactory;
import org.teldetix.video.ivos.core.actiontask.base.IActionTask;

/**
 * The factory of the IVOS client's own action tasks, by name. No such task is in the build yet
 * (the business tasks of ivosbiz stay out), so it makes none and the dispatcher's other factories
 * answer.
 */
public class IvosActionTaskFactory implements ActionTaskFactory {

    @Override
    public IActionTask<?, ?> create(String actionName) {
        return null;
    }
}
