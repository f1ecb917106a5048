package com.norvabex.qtp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** This dispatcher is used to maintain a set of requests. */
public class QtpDispatcher {
  /**
   * Stays false until QTP.initialize succeeds, so getInstance retries the initialization on every
   * call.
   */
  private static boolean initialized;

  /** Executes callback requests. */
  @Nullable
  private ExecutorService executorService;
  @Nullable private Runnable idleCallback;
  private String threadName;
  private int corePoolSize;
  private int maxPoolSize;
  private int keepAliveSeconds;
  private int maxRunningRequests;
  private int maxRequestsPerHost;

  /** Ready callback requests */
  private final Deque<QtpRequest> readyAsyncCalls;

  /** Running callback requests. */
  private final Deque<QtpRequest> runningAsyncCalls;

  /** Futures of running callback requests. */
  private final Map<QtpRequest, Future<?>> runningFutures;

  /** Running sync requests. */
  private final Deque<QtpRequest> runningSyncCalls;

  public QtpDispatcher() {
    new QtpInit();
    threadName = "QTPCLIENTJ";
    corePoolSize = 3;
    maxPoolSize = 16;
    keepAliveSeconds = 60;
    // By default at most 64 async calls run overall and 5 per host. Extra calls wait in
    // readyAsyncCalls.
    maxRunningRequests = 64;
    maxRequestsPerHost = 5;
    readyAsyncCalls = new ArrayDeque<>();
    runningAsyncCalls = new ArrayDeque<>();
    runningFutures = new HashMap<>();
    runningSyncCalls = new ArrayDeque<>();
  }

  /** Returns a thread factory that creates threads with the given name and daemon flag. */
  public static ThreadFactory createThreadFactory(String name, boolean daemon) {
    return new ThreadFactory() {
      @Override
      public Thread newThread(@NonNull Runnable runnable) {
        // Every thread from one factory gets the same name.
        Thread result = new Thread(runnable, name);
        result.setDaemon(daemon);
        return result;
      }
    };
  }

  /** Promotes eligible calls from readyAsyncCalls to runningAsyncCalls. */
  private synchronized void promoteCalls() {
    if (runningAsyncCalls.size() >= maxRunningRequests) return; // Already running max capacity.
    if (readyAsyncCalls.isEmpty()) return; // No ready calls to promote.

    // Scans in arrival order but skips calls whose host is at its limit, so a later call for
    // another host can start first.
    for (Iterator<QtpRequest> i = readyAsyncCalls.iterator(); i.hasNext(); ) {
      QtpRequest call = i.next();

      if (runningCallsForHost(call) < maxRequestsPerHost) {
        i.remove();
        runningAsyncCalls.add(call);
        try {
          Future<?> status = executorService().submit(call);
          runningFutures.put(call, status);
        } catch (RejectedExecutionException e) {
          runningAsyncCalls.remove(call);
          readyAsyncCalls.addFirst(call);
          return;
        }
      }

      if (runningAsyncCalls.size() >= maxRunningRequests) return; // Reached max capacity.
    }
  }

  /** Returns the singleton dispatcher, initializing QTP first if needed. */
  public static synchronized QtpDispatcher getInstance() {
    if (!initialized) {
      // The holder still creates the dispatcher even when initialization returned false.
      initialized = QTP.initialize();
    }

    return QtpDispatcher.DispatcherHolder.instance;
  }

  /** Gets the current QTP version. */
  public static String getVersion() {
    return QTP.version();
  }

  /** Starts the global QTP service. */
  public void start() {
    QTP.start();
  }

  public synchronized ExecutorService executorService() {
    if (executorService == null) {
      // A SynchronousQueue stores no tasks, so each submit needs an idle or new thread. With
      // maxPoolSize threads busy, the default policy rejects the task. Core threads are non-daemon
      // and do not time out. Pool sizes and keep-alive are read only here, so their setters matter
      // only before the first submit.
      executorService =
          new ThreadPoolExecutor(
              corePoolSize,
              maxPoolSize,
              keepAliveSeconds,
              TimeUnit.SECONDS,
              new SynchronousQueue<Runnable>(),
              createThreadFactory(threadName, false));
    }
    return executorService;
  }

  /** Marks {@code call} as finished. */
  public void finish(QtpRequest call) {
    // An async call leaves runningAsyncCalls and may let a ready call start. A sync call only
    // leaves runningSyncCalls.
    if (call.isCallbackEnabled())
      finishCall(runningAsyncCalls, call, true);
    else finishCall(runningSyncCalls, call, false);
  }

  /** Sets the maximum number of running requests per host. */
  public synchronized QtpDispatcher setMaxRequestsPerHost(int maxRequestsPerHost) {
    this.maxRequestsPerHost = maxRequestsPerHost;
    // Promotes at once, so a raised limit takes effect without waiting for a call to finish.
    promoteCalls();
    return this;
  }

  /** Set the maximum number of requests to execute concurrently. */
  public synchronized QtpDispatcher setMaxRunningRequests(int maxRunningRequests) {
    this.maxRunningRequests = maxRunningRequests;
    promoteCalls();
    return this;
  }

  public QtpDispatcher setKeepAliveSeconds(int seconds) {
    this.keepAliveSeconds = seconds;
    return this;
  }

  /** Enqueue the given request. */
  public synchronized void enqueue(QtpRequest call) {
    if (call.isCallbackEnabled()) {
      if (runningAsyncCalls.size() < maxRunningRequests
          && runningCallsForHost(call) < maxRequestsPerHost) {
        runningAsyncCalls.add(call);
        try {
          Future<?> future = executorService().submit(call);
          runningFutures.put(call, future);
        } catch (RejectedExecutionException e) {
          runningAsyncCalls.remove(call);
          readyAsyncCalls.add(call);
        }
      } else {
        readyAsyncCalls.add(call);
      }
    } else {
      // Sync calls are only recorded here; the caller runs them itself.
      runningSyncCalls.add(call);
    }
  }

  /** Returns the number of running calls given host. */
  private int runningCallsForHost(QtpRequest call) {
    String host = call.getUrl();

    int result = 0;
    for (QtpRequest c : runningAsyncCalls) {
      String callHost = c.getUrl();
      // Calls without a host are counted together, e.g. three running null-url calls give a
      // null-url call a count of 3.
      if (host == null && callHost == null) {
        ++result;
        continue;
      }

      if (callHost != null && callHost.equals(host)) ++result;
    }

    return result;
  }

  /**
   * Finishes a call by removing it from a given deque and promotes another if possible. Throws if
   * it fails to find needle in deque.
   */
  private <T> void finishCall(Deque<T> calls, T call, boolean promoteCalls) {
    int runningCallsCount;
    Runnable idleCallback;
    synchronized (this) {
      runningFutures.remove(call);

      // Each call must be finished exactly once; a second finish throws AssertionError.
      if (!calls.remove(call)) throw new AssertionError("request wasn't in running!");

      if (promoteCalls) this.promoteCalls();

      runningCallsCount = runningAsyncCalls.size() + runningSyncCalls.size();
      idleCallback = this.idleCallback;
    }

    // Runs outside the monitor, so the callback can re-enter the dispatcher. The count covers both
    // async and sync calls.
    if (runningCallsCount == 0 && idleCallback != null) idleCallback.run();
  }

  public QtpDispatcher setMaxPoolSize(int maxPoolSize) {
    this.maxPoolSize = maxPoolSize;
    return this;
  }

  public QtpDispatcher setCorePoolSize(int corePoolSize) {
    this.corePoolSize = corePoolSize;
    return this;
  }

  private static class DispatcherHolder {
    /**
     * Created on the first getInstance call, through the holder class.
     */
    private static final QtpDispatcher instance = new QtpDispatcher();
  }
}
