/*
 * Base for actions. execute creates a fresh PendingResult and asks checkArg whether to go on. It
 * then runs onExecute inline, or posts it to the main thread through the task's context when the
 * runOnMainThread flag is set. Subclasses implement onExecute and must complete the result
 * themselves by calling success or error.
 */
package org.teldetix.video.ivos.core.action.base;

import org.teldetix.video.ivos.core.actiontask.base.IActionTask;

public abstract class AbsAction<Arg, Result> implements IAction<Arg, Result> {
    private boolean mRunOnMainThread;

    private void executeOnMainThread(final IActionTask<?, ?> actionTask, final Arg arg, final PendingResult<Result> pendingResult) {
        actionTask.getActionTaskContext().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onExecute(actionTask, arg, pendingResult);
            }
        });
    }

    @Override
    public PendingResult<Result> execute(IActionTask<?, ?> parent, Arg arg) {
        PendingResult<Result> result = new PendingResult<Result>();
        // When checkArg returns false, the result is returned without being completed, so it is
        // neither finished nor successful.
        if(checkArg(arg)){
            if(isRunOnMainThread()){
                // In this mode execute returns before onExecute has run, so callers must wait on
                // the result or attach a callback.
                executeOnMainThread(parent, arg, result);
            }else {
                onExecute(parent, arg, result);
            }
        }
        return result;
    }

    public boolean isRunOnMainThread() {
        return mRunOnMainThread;
    }

    public void setRunOnMainThread(boolean runOnMainThread) {
        mRunOnMainThread = runOnMainThread;
    }


    /**
     * 检查输入参数, 默认返回true, 子类需要时可以重写.
     * @param arg 输入参数.
     * @return true - 继续执行; false - 结束本次Action的执行.
     */
    protected boolean checkArg(Arg arg){
        return true;
    }

    public abstract void onExecute(IActionTask<?, ?> parent, Arg arg, PendingResult<Result> result);

}
