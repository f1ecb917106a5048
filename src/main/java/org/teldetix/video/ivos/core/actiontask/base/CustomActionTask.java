/*
 * Concrete task whose onExecuted does nothing, so it is built entirely from the actions added to
 * it.
 */
package org.teldetix.video.ivos.core.actiontask.base;

import org.teldetix.video.ivos.core.action.base.PendingResult;

public class CustomActionTask<Arg, Result> extends AbsActionTask<Arg, Result> {
    /**
     * Invoked when the ActionTask is executed.
     */
    @Override
    protected void onExecuted(ActionTaskContext actionTaskContext, Arg arg, PendingResult<Result> result) {
    }
}
