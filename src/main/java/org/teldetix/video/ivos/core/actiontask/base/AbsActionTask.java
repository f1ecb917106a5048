/*
 * Runs a task as three ordered action lists: pre, main and last. execute binds the context and
 * argument, then runs the pipeline by policy, and returns a PendingResult at once. Policy 2 uses a
 * new thread, policy 1 the main thread, and any other value the calling thread. Within a list,
 * actions run one at a time, each waited on until it finishes, and each success result becomes the
 * next action's argument. A failure stops its list and skips the later lists, and onExecuted runs
 * before the task's result is completed on every path.
 */
package org.teldetix.video.ivos.core.actiontask.base;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.ivos.core.action.base.IAction;
import org.teldetix.video.ivos.core.action.base.PendingResult;

public abstract class AbsActionTask<Arg, Result> implements IActionTask<Arg, Result> {

    // 并发策略, 默认在调用该ActionTask线程上串行运行.
    private int mPolicy = 0;

    /**
     * Actions run in the order they were added.
     */
    private List<IAction<?, ?>> preActions = new ArrayList<>();
    private List<IAction<?, ?>> actions = new ArrayList<>();
    private List<IAction<?, ?>> lastActions = new ArrayList<>();

    private ActionTaskContext mContext;

    /**
     * Set by bindData; actions read it through getArg while the task runs.
     */
    private Arg mArg;

    public AbsActionTask() {
    }

    @Override
    public void addAction(IAction<?, ?> action){
        actions.add(action);
    }

    @Override
    public void addLastAction(IAction<?, ?> action){
        lastActions.add(action);
    }

    @Override
    public void addPreAction(IAction<?, ?> action){
        preActions.add(action);
    }

    @Override
    public void bindData(ActionTaskContext context, Arg arg) {
        mContext = context;
        mArg = arg;
    }

    @Override
    public final PendingResult<Result> execute(final ActionTaskContext context, final Arg arg) {
        final PendingResult<Result> result = new PendingResult<Result>();
        // Binding comes before dispatch because executeOnMainThread and every action reach the
        // context through getActionTaskContext.
        bindData(context, arg);

        if(mPolicy == 2) {
            executeOnNewThread(context, arg, result);
        }else if(mPolicy == 1){
            executeOnMainThread(context, arg, result);
        }else{
            // 默认串行化模式, 当前线程运行.
            realExecute(context, arg, result);
        }
        return result;
    }

    @Override
    public void reset() {
    }

    @Override
    public ActionTaskContext getActionTaskContext() {
        return mContext;
    }

    @Override
    public Arg getArg(){
        return mArg;
    }

    @Override
    public void setPolicy(int actionPolicy) {
        mPolicy = actionPolicy;
    }

    /**
     * Returns null for a null or empty list, which realExecute treats as passing; otherwise it
     * returns the result of the last action that ran. Example: for actions A, B, C, if A succeeds
     * with "x", B receives "x" and fails, so C never runs and B's failed result is returned.
     */
    private PendingResult<Object> doActions(List<IAction<?, ?>> actions, Object arg) {
        PendingResult<Object> pendingResult = null;
        if (actions != null && !actions.isEmpty()) {
            Object actionArg = arg;
            int actionCount = actions.size();
            for (int i = 0; i < actionCount; i++) {
                IAction action = actions.get(i);
                pendingResult = (PendingResult<Object>) action.execute(this, actionArg);
                // waiting for the current action has been executed.
                pendingResult.waitForFinish();
                // if success, update the actionArg, or break loop and return.
                if (pendingResult.isSuccess()) {
                    actionArg = pendingResult.getResult();
                } else {
                    break;
                }
            }
        }
        return pendingResult;
    }


    private void executeOnMainThread(final ActionTaskContext context, final Arg arg, final PendingResult<Result> result){
        getActionTaskContext().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                realExecute(context, arg, result);
            }
        });
    }

    private void executeOnNewThread(final ActionTaskContext context, final Arg arg, final PendingResult<Result> result){
        new Thread(){
            @Override
            public void run() {
                realExecute(context, arg, result);
            }
        }.start();
    }

    private void realExecute(ActionTaskContext context, Arg arg, PendingResult<Result> result){
        doPingback(context, arg);
        PendingResult<Object> actionsResult = null;
        // 1 do pre actions.
        actionsResult = runPreActions(context, arg);
        // A null result means the list was empty, so it counts as passed.
        if(actionsResult != null && !actionsResult.isSuccess()){
            // pre actions failed.
            onExecuted(context, arg, result);
            result.error(null);
            return;
        }

        // 2 do actions.
        actionsResult = runActions(context, arg);
        if(actionsResult != null && !actionsResult.isSuccess()){
            // actions failed.
            onExecuted(context, arg, result);
            result.error(null);
            return;
        }

        // 3 do last actions.
        actionsResult = runLastActions(context, arg);
        // onExecuted runs before the result is completed, so callbacks on the task result see any
        // work it did.
        onExecuted(context, arg, result);
        if(actionsResult != null && !actionsResult.isSuccess()){
            result.error(null);
        }else if(actionsResult == null){
            result.success(null);
        } else{
            result.success((Result) actionsResult.getResult());
        }
    }

    /**
     * 执行pingback
     */
    protected void doPingback(ActionTaskContext actionTaskContext, Arg arg){
    }

    /**
     * Default convert action arg.
     */
    protected Object convertArg(Object arg){
        // Identity by default; subclasses can override it to reshape the argument for the main
        // actions.
        return arg;
    }

    /**
     * Default convert action arg before last actions.
     */
    protected Object convertArgBeforeLast(Object arg){
        return arg;
    }

    /**
     * Default convert action arg before pre actions.
     */
    protected Object convertArgBeforePre(Object arg){
        return arg;
    }

    protected PendingResult<Object> runActions(ActionTaskContext actionTaskContext, Object arg){
        return doActions(actions, convertArg(arg));
    }

    protected PendingResult<Object> runLastActions(ActionTaskContext actionTaskContext, Object arg){
        return doActions(lastActions, convertArgBeforeLast(arg));
    }

    protected PendingResult<Object> runPreActions(ActionTaskContext actionTaskContext, Object arg){
        return doActions(preActions, convertArgBeforePre(arg));
    }

    /**
     * Invoked when the ActionTask is executed.
     */
    protected abstract void onExecuted(ActionTaskContext actionTaskContext, Arg arg, PendingResult<Result> result);
}
