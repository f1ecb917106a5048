package org.velreren.net;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.dispatcher.IHttpInterceptor;

/**
 * The HTTP engine's set-up for the process (the start, the player and download processes call
 * initHttpEnvironment): the cache folder, the sending threads, debug logs, the error statistics,
 * the interceptors every request passes; and cancelling the requests being sent by their tag.
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private Context mContext;
    private long mInitElapsedTime;
    private volatile NetworkMonitor mNetworkMonitor;

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void initHttpEnvironment(Context context, Builder builder) {
        mContext = context != null ? context.getApplicationContext() : null;
        mInitElapsedTime = SystemClock.elapsedRealtime();
        HttpLog.setDebug(builder.debugMode);
        ThreadPoolExecutor executor = null;
        if (builder.netCorePoolSize > 0) {
            executor = new ThreadPoolExecutor(builder.netCorePoolSize,
                    Math.max(builder.netCorePoolSize, builder.netMaxPoolSize), 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        Request.initEngine(null, executor, builder.cacheDir, null);
        Request.setStatisticsCallback(builder.statisticsCallback);
    }

    /** Every request sent after this passes the interceptor (in the order they were added). */
    public void addInterceptor(IHttpInterceptor interceptor) {
        Request.addEngineInterceptor(interceptor);
    }

    public void cancelRequestByTag(Object tag) {
        Request.cancelByTag(tag);
    }

    public Context getContext() {
        return mContext;
    }

    /** The device's network as the engine follows it (made at the first call). */
    public NetworkMonitor getNetworkMonitor() {
        if (mNetworkMonitor == null) {
            synchronized (this) {
                if (mNetworkMonitor == null) {
                    mNetworkMonitor = new NetworkMonitor(mContext);
                }
            }
        }
        return mNetworkMonitor;
    }

    /** When initHttpEnvironment ran (elapsedRealtime), 0 before. */
    public long getInitElapsedTime() {
        return mInitElapsedTime;
    }

    public static class Builder {
        private File cacheDir;
        private boolean debugMode;
        private IStatisticsCallback statisticsCallback;
        private int netCorePoolSize;
        private int netMaxPoolSize;
        private int pingbackCorePoolSize;
        private int pingbackMaxPoolSize;

        public Builder cacheDir(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder debugMode(boolean debug) {
            debugMode = debug;
            return this;
        }

        public Builder statisticsCallback(IStatisticsCallback callback) {
            statisticsCallback = callback;
            return this;
        }

        public Builder netThreadPoolSize(int core, int max) {
            netCorePoolSize = core;
            netMaxPoolSize = max;
            return this;
        }

        /** The pingback SDK sends on its own threads; the sizes are kept with the settings. */
        public Builder pingbackThreadPoolSize(int core, int max) {
            pingbackCorePoolSize = core;
            pingbackMaxPoolSize = max;
            return this;
        }
    }
}
