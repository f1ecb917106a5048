/*
 * Contract for one step: runs on an argument and returns its pending outcome.
 */
package org.teldetix.video.ivos.core.action.base;

import org.teldetix.video.ivos.core.actiontask.base.IActionTask;

public interface IAction<Arg, Result> {
    PendingResult<Result> execute(IActionTask<?, ?> parent, Arg arg);
}
