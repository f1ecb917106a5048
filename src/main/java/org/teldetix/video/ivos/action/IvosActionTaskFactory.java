package org.teldetix.video.ivos.action;

import org.teldetix.video.ivos.annotation.ActionTask;
import org.teldetix.video.ivos.core.actiontask.base.ActionTaskFactory;
import org.teldetix.video.ivos.core.actiontask.base.IActionTask;

/**
 * The factory of the IVOS client's own action tasks: the {@link ActionTask}-annotated classes of
 * the business layer (found by class name, as the layer stands above this one), made by the name
 * their annotation gives; another name: none.
 */
public class IvosActionTaskFactory implements ActionTaskFactory {

    private static final String[] TASK_CLASSES = {
            "org.teldetix.video.ivosbiz.actionTask.SimpleActionTasks$RemoveActionTask",
    };

    @Override
    public IActionTask<?, ?> create(String actionName) {
        for (String className : TASK_CLASSES) {
            try {
                Class<?> taskClass = Class.forName(className);
                ActionTask actionTask = taskClass.getAnnotation(ActionTask.class);
                if (actionTask != null && actionTask.name().equals(actionName)) {
                    return (IActionTask<?, ?>) taskClass.newInstance();
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                // the task is not in this build
            }
        }
        return null;
    }
}
