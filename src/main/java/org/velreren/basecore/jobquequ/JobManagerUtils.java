package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's background work: runnables and jobs go to a pool of worker threads, the higher
 * priority first; serial runnables run one after another on their own thread, in order.
 */
public class JobManagerUtils {
    public static final int DEFAULT_PRIORITY = 1000;
    private static final int POOL_SIZE = 4;

    private static final AtomicLong sIds = new AtomicLong();
    private static final Map<Long, Job<?, ?>> sJobs = new ConcurrentHashMap<>();
    private static ExecutorService sPool;
    private static Handler sSerialHandler;
    private static Handler sDelayHandler;

    private JobManagerUtils() {
    }

    public static synchronized void init() {
        if (sPool != null) {
            return;
        }
        sPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        ((ThreadPoolExecutor) sPool).allowCoreThreadTimeOut(true);
        HandlerThread serial = new HandlerThread("JobManager-serial");
        serial.start();
        sSerialHandler = new Handler(serial.getLooper());
        sDelayHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Queues the job; returns its id, for removeJob.
     */
    public static long addJob(final Job<?, ?> job) {
        init();
        if (job == null) {
            return -1;
        }
        final long id = sIds.incrementAndGet();
        job.jobId = id;
        sJobs.put(id, job);
        job.onAdded();
        sPool.execute(new PriorityTask(job.priority, id) {
            @Override
            public void run() {
                try {
                    job.runJob();
                } finally {
                    sJobs.remove(id);
                }
            }
        });
        return id;
    }

    public static void addJobInBackground(Job<?, ?> job) {
        addJob(job);
    }

    /**
     * Cancels the queued job of that id; one that has run is gone already.
     */
    public static void removeJob(long jobId) {
        Job<?, ?> job = sJobs.remove(jobId);
        if (job != null) {
            job.cancel();
        }
    }

    public static void postRunnable(Runnable runnable) {
        postPriority(runnable, DEFAULT_PRIORITY, null);
    }

    /**
     * Queues the runnable as a job named name; the returned job cancels it while it waits (null
     * for a null runnable).
     */
    public static AsyncJob<Object, Object> postRunnable(final Runnable runnable, String name) {
        if (runnable == null) {
            return null;
        }
        AsyncJob<Object, Object> job = new AsyncJob<Object, Object>(Object.class) {
            @Override
            public Object onRun(Object... params) {
                runnable.run();
                return null;
            }
        };
        job.jobTag(name);
        addJob(job);
        return job;
    }

    public static void postPriority(final Runnable runnable, int priority, String name) {
        init();
        if (runnable == null) {
            return;
        }
        sPool.execute(new PriorityTask(priority, sIds.incrementAndGet()) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    /**
     * Runs after delay ms, with the given priority.
     */
    public static void post(final Runnable runnable, final int priority, long delay, String groupName,
            final String name) {
        init();
        if (delay <= 0) {
            postPriority(runnable, priority, name);
            return;
        }
        sDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postPriority(runnable, priority, name);
            }
        }, delay);
    }

    public static void postDelay(Runnable runnable, long delay, String name) {
        post(runnable, DEFAULT_PRIORITY, delay, "", name);
    }

    /**
     * Runs on the serial thread, after every serial runnable posted before.
     */
    public static void postSerial(Runnable runnable, String name) {
        init();
        if (runnable != null) {
            sSerialHandler.post(runnable);
        }
    }

    private abstract static class PriorityTask implements Runnable, Comparable<PriorityTask> {
        final int priority;
        final long order;

        PriorityTask(int priority, long order) {
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(PriorityTask other) {
            if (priority != other.priority) {
                return Integer.compare(other.priority, priority);
            }
            return Long.compare(order, other.order);
        }
    }
}
