package org.velreren.basecore.jobquequ;

/**
 * How a job runs: its priority (higher first).
 */
public class Params {
    int priority;

    public Params(int priority) {
        this.priority = priority;
    }
}
