package org.velreren.basecore.thread;

import java.util.Arrays;
import java.util.List;

/**
 * The name prefixes of the threads the app knows: the system's, the open source libraries', the
 * base libraries' and the components'.
 */
public final class CommonThreadKey {

    private CommonThreadKey() {
    }

    public static List<String> getSystemThreadList() {
        return Arrays.asList("main", "Signal Catcher", "JDWP", "HeapTaskDaemon", "FinalizerDaemon",
                "FinalizerWatchdogDaemon", "ReferenceQueueDaemon", "RenderThread", "hwuiTask", "Jit thread pool",
                "Profile Saver", "queued-work-looper", "ConnectivityThread", "AsyncTask #", "GLThread");
    }

    public static List<String> getOpenSourceThreadList() {
        return Arrays.asList("OkHttp", "Okio Watchdog", "glide-", "Fresco", "RxCachedThreadScheduler",
                "RxComputationThreadPool", "RxNewThreadScheduler", "RxSingleScheduler", "Rx", "pool-");
    }

    public static List<String> getBaseLibThreadList() {
        return Arrays.asList("TaskManager-", "ThreadMonitor", "Pingback", "ImageLoader", "NetworkMonitor",
                "JobManager");
    }

    public static List<String> getComponentThreadList() {
        return Arrays.asList("March", "Player", "Danmaku", "Download", "Plugin");
    }
}
