package com.iqiyi.acg.monitor.perf;

import java.util.Collection;

/**
 * A queue of network tasks still waiting; NetworkStateMonitor reads the network as busy while it
 * holds any.
 */
public interface PendingTaskQueue {

    Collection<?> getPendingTasks();
}
