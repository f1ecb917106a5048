/*
 * Runs one built request through its interceptor chain and collects the result that
 * March.deliverResult later hands to finish. execute submits the work to the provider's executor
 * and blocks, lExecute and run work on the calling thread, and enqueue submits and returns,
 * answering a MarchCallback later. After a successful chain the worker waits in the lock callback
 * until release, which finish calls once a result is stored and cancelTask calls on cancellation,
 * so execute's future.get returns only after that. finishedFlag decides whether finish leaves the
 * result for a blocked caller or answers the callback; once finished or cancelled, every execution
 * method returns at once.
 */
package com.iqiyi.acg.march;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.interceptor.Interceptor2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MarchCall {

    /**
     * One lock shared by every call; each waiting call makes its own Condition on it, so a signal
     * for one call never wakes another.
     */
    private static final Lock LOCK = new ReentrantLock();

    /**
     * Creates a cached thread pool in onStart when none is usable, and builds a new one after
     * onTerminate; onStart is synchronized so concurrent starts create one pool.
     */
    static MarchModule defaultExecutor = new MarchModule() {
        private ExecutorService executor;

        @Override
        public ExecutorService getExecutor() {
            return executor;
        }

        @Override
        public boolean isUnavailable() {
            return executor == null || executor.isShutdown() || executor.isTerminated();
        }

        @Override
        public synchronized void onStart() {
            if (isUnavailable()) {
                executor = Executors.newCachedThreadPool();
            }
        }

        @Override
        public void onTerminate() {
            // shutdown lets submitted tasks run on; the null makes isUnavailable true, so the next
            // onStart builds a fresh pool.
            executor.shutdown();
            executor = null;
        }
    };
    /**
     * Swapped through March.setExecutorProvider and read each time a call starts.
     */
    static MarchModule executorProvider = defaultExecutor;

    private MarchRequest request;
    /**
     * Volatile because finish writes it on the delivering thread while execute reads it on the
     * caller's thread.
     */
    private volatile MarchResult result;

    /**
     * Kept so cancelTask can interrupt the worker running the chain.
     */
    private Future<String> future;
    private MarchCallable callable;

    private long timeout = -1;

    private boolean finished = false;
    private AtomicBoolean canceled = new AtomicBoolean(false);

    private long callerId;
    private String componentId;
    private boolean printLog;

    /**
     * True for execute, lExecute and run, whose caller reads the result itself; false for enqueue,
     * where finish builds the response and calls the callback.
     */
    private boolean finishedFlag;

    private MarchCallback callback;

    private FragmentManager fragmentManager;
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;

    MarchCall(MarchRequest request, @NonNull List<Interceptor2> interceptors, long timeout) {
        this.request = request;
        log(" MarchCall.MarchRequest==> " + this.request);
        this.callerId = request.getCallerId();
        this.componentId = request.getComponentId();
        this.timeout = timeout;
        this.printLog = request.isPrintLog();
        // The chain takes subList views of its list, so the callable gets its own copy.
        this.callable = new MarchCallable(request, new ArrayList<>(interceptors), new MarchCallable.LockCallback() {

            private Condition lockCondition;
            // Set under LOCK, so a release that comes before tryLock is not lost.
            private boolean released;

            // Runs on the worker thread after a successful chain and blocks until releaseLock. An
            // interrupt, such as from future.cancel(true), is printed and ends the wait.
            @Override
            public void tryLock() {
                log("tryLock");
                LOCK.lock();
                try {
                    if (!released) {
                        lockCondition = LOCK.newCondition();
                        lockCondition.await();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LOCK.unlock();
                }
            }

            @Override
            public void releaseLock() {
                log("releaseLock->" + lockCondition);
                LOCK.lock();
                released = true;
                if (lockCondition != null) {
                    lockCondition.signal();
                    lockCondition = null;
                }
                LOCK.unlock();
            }
        });
    }

    static void onStart2() {
        executorProvider.onStart();
    }

    static void onTerminate2() {
        executorProvider.onTerminate();
    }

    /**
     * Blocks until the handler delivers, the timeout passes or the call is cancelled; the response
     * carries whatever result is stored by then, and the stored result is then cleared.
     */
    public MarchResponse execute() {
        request.setExecuteMethod("execute");
        MarchCallable callable = this.callable;
        if (isFinished() || isCanceled() || callable == null) {
            return new MarchResponse(request, result, result != null);
        }
        // Makes sure the executor exists before the availability check below.
        onStart2();
        finishedFlag = true;
        // Tracked before the work is submitted, so a handler that delivers at once finds the call.
        March.track(this.callerId, this);
        long start = System.nanoTime();
        // Checked again because March.cancel can run on another thread as soon as the call is
        // tracked.
        if (isFinished() || isCanceled()) {
            log("MarchCall.execute canceled before run:" + this.request);
            return new MarchResponse(request, result, result != null);
        }
        if (!canStart(executorProvider)) {
            ExecutorService executor = executorProvider.getExecutor();
            if (executor != null) {
                Future<String> future = executor.submit(callable);
                this.future = future;
                // A positive timeout bounds the wait in milliseconds; a TimeoutException is
                // printed and the response is built from whatever result is stored, possibly none.
                if (timeout > 0) {
                    if (result == null && !future.isDone() && !future.isCancelled()) {
                        try {
                            future.get(timeout, TimeUnit.MILLISECONDS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String s = null;
                    try {
                        s = future.get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // call returns a non-null string, so s is null only when get threw; the loop
                    // then polls every 5 ms until a result, completion or cancellation.
                    if (s == null) {
                        log("mFuture.get() == null ==> loop 5ms start");
                        while (true) {
                            if (result != null || future.isDone() || future.isCancelled()) {
                                break;
                            }
                            if (isFinished() || isCanceled()) {
                                break;
                            }
                            try {
                                Thread.sleep(5); // +5ms
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        log("mFuture.get() == null ==> loop 10ms stop == > " + result);
                    }
                    if (isFinished() || isCanceled()) {
                        return new MarchResponse(request, result, result != null);
                    }
                }
            } else {
                // A provider that reports itself usable but returns no executor ends the call with
                // an empty response.
                MarchResponse marchResponse = new MarchResponse(request, null, false);
                this.result = null;
                markFinished();
                return marchResponse;
            }
        } else {
            // With no usable executor the call is untracked and returns its current result without
            // running.
            March.removeRunningCall(this);
            return new MarchResponse(request, this.result, this.result != null);
        }

        long now = System.nanoTime();
        // The nanosecond difference divided by 1,000,000 gives whole milliseconds; 2,500,000 ns
        // logs as 2.
        log("execute.costTime(ms) = " + ((now - start) / 1000000));
        MarchResponse marchResponse = new MarchResponse(request, result, result != null);
        this.result = null;
        markFinished();
        return marchResponse;
    }

    @Nullable
    public <T> T executeAndGet() {
        request.setExecuteMethod("executeAndGet");
        MarchResponse response = execute();
        if (response == null) {
            return null;
        }
        MarchResult marchResult = response.getMarchResult();
        if (marchResult == null) {
            return null;
        }
        if (marchResult.getResultType() != MarchResult.ResultType.SUCCESS) {
            return null;
        }
        return marchResult.getResult();
    }

    public long getId() {
        return callerId;
    }

    boolean isCanceled() {
        return canceled.get();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Runs the chain on the calling thread with no executor and no lock wait. It is tracked first
     * so deliverResult can reach it during the run; the response holds only a result delivered
     * before the chain returned.
     */
    public MarchResponse lExecute() {
        request.setExecuteMethod("lExecute");
        MarchCallable callable = this.callable;
        if (isFinished() || isCanceled() || callable == null) {
            return new MarchResponse(request, this.result, result != null);
        }
        finishedFlag = true;
        March.track(this.callerId, this);
        long start = System.nanoTime();
        if (isFinished() || isCanceled()) {
            log("MarchCall.lExecute canceled before run:" + this.request);
            return new MarchResponse(request, this.result, result != null);
        }

        // Unlike call, run ignores the chain's outcome and never waits in tryLock.
        callable.run();

        // 同步执行完成后即可释放
        callable.release();

        long now = System.nanoTime();
        log("get.costTime(ms) = " + ((now - start) / 1000000));
        MarchResponse marchResponse = new MarchResponse(request, result, result != null);
        this.result = null;
        markFinished();
        return marchResponse;
    }

    public <T> T lExecuteAndGet() {
        request.setExecuteMethod("lExecuteAndGet");
        MarchResponse response = lExecute();
        if (response == null) {
            return null;
        }
        MarchResult marchResult = response.getMarchResult();
        if (marchResult == null) {
            return null;
        }
        if (marchResult.getResultType() != MarchResult.ResultType.SUCCESS) {
            return null;
        }
        return marchResult.getResult();
    }

    /**
     * Runs on the calling thread without tracking, so deliverResult cannot reach the call and no
     * result is collected.
     */
    public void run() {
        request.setExecuteMethod("run");
        MarchCallable callable = this.callable;
        if (isFinished() || isCanceled() || callable == null) {
            return;
        }
        finishedFlag = true;
        long start = System.nanoTime();
        callable.run();
        // Cancelled or finished during the chain: returns without releasing or marking finished.
        if (isFinished() || isCanceled()) {
            return;
        }

        // 同步执行完成后即可释放
        callable.release();

        long now = System.nanoTime();
        log("set.costTime(ms) = " + ((now - start) / 1000000));
        markFinished();
    }

    void setCanceled() {
        canceled.set(true);
    }

    void markFinished() {
        this.finished = true;
    }

    // 执行器为空或不可用时返回 true
    private static boolean canStart(MarchModule executable) {
        if (executable == null) {
            return true;
        }
        return executable.isUnavailable();
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean execute(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean call(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #run()}. */
    public void start() {
        run();
    }

    /** Same as {@link #run()}. */
    public void send() {
        run();
    }

    /** Same as {@link #run()}. */
    public void executeAsync() {
        run();
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean executeAsync(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #run()}. */
    public void dispatch() {
        run();
    }

    /** Same as {@link #run()}. */
    public void post() {
        run();
    }

    /** Same as {@link #enqueue(MarchCallback)}: run / executeForResult with a callback. */
    public boolean run(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    public boolean executeForResult(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean runAsync(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean callAsync(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #enqueue(MarchCallback)}. */
    public boolean callback(@NonNull MarchCallback callback) {
        return enqueue(callback);
    }

    /** Same as {@link #execute()}. */
    public MarchResponse runSync() {
        return execute();
    }

    /** Same as {@link #executeAndGet()}: executeSync, runForResult, executeForView, getData. */
    @Nullable
    public <T> T executeSync() {
        return executeAndGet();
    }

    @Nullable
    public <T> T runForResult() {
        return executeAndGet();
    }

    @Nullable
    public <T> T executeForView() {
        return executeAndGet();
    }

    @Nullable
    public <T> T getData() {
        return executeAndGet();
    }

    /** Same as {@link #execute()}. */
    public MarchResponse call() {
        return execute();
    }

    /** Same as {@link #execute()}. */
    public MarchResponse callSync() {
        return execute();
    }

    /** Same as {@link #executeAndGet()}. */
    @Nullable
    public <T> T executeForResult() {
        return executeAndGet();
    }

    /** Same as {@link #executeAndGet()}. */
    @Nullable
    public <T> T callForResult() {
        return executeAndGet();
    }

    /** Same as {@link #executeAndGet()}. */
    @Nullable
    public <T> T executeAndGetResult() {
        return executeAndGet();
    }

    /** Same as {@link #executeAndGet()}. */
    @Nullable
    public <T> T getResult() {
        return executeAndGet();
    }

    /**
     * Returns true only when the work was submitted. The callback runs later from finish, on the
     * thread that delivers the result, and not at all once the call is cancelled.
     */
    public boolean enqueue(@NonNull MarchCallback callback) {
        request.setExecuteMethod("enqueue");
        MarchCallable callable = this.callable;
        if (isFinished() || isCanceled() || callable == null) {
            return false;
        }
        onStart2();

        finishedFlag = false;
        March.track(getId(), this);
        // Set before the work is submitted, so finish sees it whenever the handler delivers.
        this.callback = callback;
        if (isFinished() || isCanceled()) {
            log("MarchCall.enqueue canceled before run:" + this.request);
            return false;
        }
        if (!canStart(executorProvider)) {
            ExecutorService executor = executorProvider.getExecutor();
            if (executor != null) {
                future = executor.submit(callable);
                return true;
            } else {
                March.removeRunningCall(this);
                return false;
            }
        } else {
            March.removeRunningCall(this);
            return false;
        }
    }


    /**
     * Called by March.deliverResult. The result is stored before the lock is released, so the
     * waiting worker, and an execute blocked on future.get behind it, see the result when they
     * wake. Synchronized with cancelTask so the two do not interleave.
     */
    synchronized void finish(@NonNull MarchResult result) {
        if (fragmentManager != null && fragmentCallbacks != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }
        March.removeActivity(callerId);
        this.result = result;
        if (callable != null) {
            callable.release();
            callable = null;
        }

        // A cancelled or finished call keeps the result but answers no callback.
        if (isFinished() || isCanceled()) {
            return;
        }
        // Only enqueue is answered here; the synchronous methods read the result after their wait
        // and clear it themselves.
        if (!finishedFlag) {
            MarchResponse response = new MarchResponse(request, this.result, this.result != null);
            if (callback != null) {
                callback.onResponse(response);
            }
            this.result = null;
            markFinished();
        }
        future = null;
    }

    /**
     * Called by March.cancel. Marks the call cancelled so finish and the execution methods stop,
     * drops the stored result, interrupts the worker and releases its lock wait.
     */
    synchronized void cancelTask() {
        if (fragmentManager != null && fragmentCallbacks != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        }

        March.removeActivity(callerId);
        this.result = null;
        setCanceled();

        if (future != null) {
            future.cancel(true);
            future = null;
        }
        if (callable != null) {
            callable.release();
            callable = null;
        }
    }


    /**
     * Prints only when the request allows logging and March has debug enabled.
     */
    private void log(String message) {
        if (this.printLog) {
            March.log("MarchCall", componentId + ":" + callerId + " ==> " + message);
        }
    }
}
