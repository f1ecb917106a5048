package org.teldetix.video.playernetwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The player's background executor for the work around its network requests (handing parsed
 * answers on, preparing the next request): one thread, tasks in the order given, the thread
 * ended after 30 s without work.
 */
public final class PlayerNetworkExecutor implements Executor {
    private static final PlayerNetworkExecutor INSTANCE = new PlayerNetworkExecutor();

    private final ExecutorService executor;

    private PlayerNetworkExecutor() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), r -> {
                    Thread thread = new Thread(r, "PlayerNetworkExecutor");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static PlayerNetworkExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        if (command != null) {
            executor.execute(command);
        }
    }
}
