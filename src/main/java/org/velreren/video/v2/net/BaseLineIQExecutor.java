package org.velreren.video.v2.net;

import java.util.concurrent.Executor;

import org.velreren.video.util.ExecutorUtil;

/**
 * The executor that the id fetches run on when started from the main thread: the id SDK's own
 * pool.
 */
public class BaseLineIQExecutor {

    public static Executor getExecutor() {
        return ExecutorUtil.getFixedExecutors();
    }
}
