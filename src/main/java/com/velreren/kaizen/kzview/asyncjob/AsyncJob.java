/*
 * Runs a background job as a Runnable: run sets the current thread's priority, calls the
 * subclass's onExecute with the constructor params, and logs any Exception it throws. It then
 * hands the result to one callback. If mPostInMainThread is true, the result is posted through a
 * shared main-looper handler to postExecuteInMainThread; otherwise postExecute runs on the same
 * worker thread. The setters return this, so the priority and the callback thread can be chained
 * before run is called.
 */
package com.velreren.kaizen.kzview.asyncjob;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.velreren.kaizen.kzview.background.KzLogger;

/**
 * AsyncJob
 * 
 * 异步任务
 */
public abstract class AsyncJob<Params, Result> implements Runnable
{
    private static final String TAG = AsyncJob.class.getSimpleName();

    /**
     * Shared by all jobs and bound to the main looper, so posted callbacks run on the UI thread
     * whichever thread called run.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());

    protected Params[] mParams;

    protected boolean mPostInMainThread = false;

    /**
     * Applied to the thread that calls run, and the change stays on that thread after run returns.
     */
    protected int mPriority = Process.THREAD_PRIORITY_BACKGROUND;

    public AsyncJob()
    {
        // The cast selects the varargs constructor with a null array, so onExecute receives null
        // rather than an empty array.
        this((Params[])null);
    }

    public AsyncJob(Params... params)
    {
        this(false, params);
    }

    public AsyncJob(boolean aPostInMainThread)
    {
        this(aPostInMainThread, (Params[])null);
    }

    public AsyncJob(boolean aPostInMainThread, Params... params)
    {
        mParams = params;
        mPostInMainThread = aPostInMainThread;
    }

    public AsyncJob setPostInMainThread(boolean postInMainThread)
    {
        mPostInMainThread = postInMainThread;
        return this;
    }

    public AsyncJob setThreadPriority(int priority)
    {
        mPriority = priority;
        return this;
    }

    @Override
    public void run()
    {
        Result result = null;
        try
        {
            // This call is inside the try, so an IllegalArgumentException or SecurityException
            // from it is logged, onExecute is skipped, and the callback gets null.
            Process.setThreadPriority(mPriority);
            result = onExecute(mParams);
        } catch(Exception e)
        {
            KzLogger.log(TAG, "Executable thread running error. ", e);
        } finally
        {
            // Exactly one callback per run; the result is null if onExecute failed
            if(mPostInMainThread)
            {
                doCallbackInMainThread(result);
            } else
            {
                postExecute(result);
            }
        }
    }

    /**
     * 主线程运行
     */
    final void doCallbackInMainThread(final Result result)
    {
        if(mHandler != null)
        {
            // The result is captured by the final parameter and delivered later, so run returns
            // before postExecuteInMainThread executes.
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    postExecuteInMainThread(result);
                }
            });
        }
    }

    /**
     * 工作线程执行
     */
    protected abstract Result onExecute(Params... params);

    /**
     * 工作线程执行后,调用
     *
     * 注：不管onExecute是否舍出异常，该方法会被执行
     * 
     * @param result
     */
    protected void postExecute(Result result)
    {
    }

    /**
     * 主线程执行后,调用
     *
     * 注：不管onExecute是否舍出异常，该方法会被执行
     * 
     * @param result
     */
    protected void postExecuteInMainThread(Result result)
    {

    }
}
