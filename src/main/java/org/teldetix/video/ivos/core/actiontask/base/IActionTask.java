package org.teldetix.video.ivos.core.actiontask.base;

import org.teldetix.video.ivos.core.action.base.IAction;
import org.teldetix.video.ivos.core.action.base.PendingResult;

/**
 * Task that runs ordered pre, main and last action lists against one bound context and argument;
 * the policy chooses which thread runs them.
 */
public interface IActionTask<Arg, Result> {
    /**
     * Bind Data to the task.
     */
    void bindData(ActionTaskContext context, Arg arg);

    /**
     * Execute the action task.
     */
    PendingResult<Result> execute(ActionTaskContext context, Arg arg);

    /**
     * Reset the action task.
     */
    void reset();

    /**
     * Add action instance.
     */
    void addAction(IAction<?, ?> action);

    /**
     * Add last action instance.
     */
    void addLastAction(IAction<?, ?> action);

    /**
     * Add pre action instance.
     */
    void addPreAction(IAction<?, ?> action);

    /**
     * Get bound ActionTaskContext.
     */
    ActionTaskContext getActionTaskContext();

    /**
     * Get bound Arg.
     */
    Arg getArg();

    /**
     * Set the action task policy.
     */
    void setPolicy(int policy);
}
