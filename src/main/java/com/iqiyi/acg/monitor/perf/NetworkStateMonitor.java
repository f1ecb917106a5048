/*
 * Reports busy whenever the given PendingTaskQueue has a pending task, and idle when its pending
 * list is empty.
 */
package com.iqiyi.acg.monitor.perf;

public class NetworkStateMonitor {

    public enum State {
        State_Idle,
        State_Busy
    }

    private PendingTaskQueue source;

    public NetworkStateMonitor(PendingTaskQueue source) {
        this.source = source;
    }

    public State currentState() {
        State state;
        if (source.getPendingTasks().isEmpty()) {
            state = State.State_Idle;
        } else {
            state = State.State_Busy;
        }

        return state;
    }
}
