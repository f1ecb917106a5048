package com.iqiyi.video.download.filedownload.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The file downloads' background work off the download threads (a group's size look-ups and
 * callback set-up): its jobs run one at a time, in the order they were handed in, on one daemon
 * thread.
 */
public final class DownloadThreadPool {

    public static final DownloadThreadPool DOWNLOAD_POOL = new DownloadThreadPool("FileDownloadPool");

    private final ExecutorService executor;

    private DownloadThreadPool(final String name) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public Future<?> submit(Runnable job) {
        return executor.submit(job);
    }
}
