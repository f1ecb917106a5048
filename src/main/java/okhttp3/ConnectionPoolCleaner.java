/*
 * Evicts every pooled connection when the network changes. It accepts at most one request per 1000
 * ms and runs the eviction on its own single background thread, so callers do not block on it.
 */
package okhttp3;

import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.velreren.net.HttpLog;

public class ConnectionPoolCleaner {

    private final long EVICT_CONNECTION_POOL_CODE_TIME = 1000;

    private ConnectionPool connectionPool;
    private Executor singleThreadPool;
    private long lastEvictAllTime = 0;

    public ConnectionPoolCleaner(ConnectionPool connectionPool){
        this.connectionPool = connectionPool;
        this.singleThreadPool = Executors.newSingleThreadExecutor();
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public void onNetworkChanged(){
        long currentTime = SystemClock.elapsedRealtime();
        // Requests that arrive within 1000 ms of the last accepted one are dropped. For example, a
        // request at 1500 after one accepted at 1000 gives a difference of 500, so it is ignored.
        if(currentTime - lastEvictAllTime > EVICT_CONNECTION_POOL_CODE_TIME){
            lastEvictAllTime = currentTime;
            singleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    HttpLog.v("clean connection pool");
                    connectionPool.evictAll();
                }
            });
        }
    }
}
