package com.velreren.qytraffic.feedback;

/**
 * One line of the diagnostic log: its time (ms) and its formatted text; sorted by time.
 */
class RecModel implements Comparable<RecModel> {
    long time;
    StringBuilder log;

    @Override
    public int compareTo(RecModel other) {
        return Long.compare(time, other.time);
    }
}
