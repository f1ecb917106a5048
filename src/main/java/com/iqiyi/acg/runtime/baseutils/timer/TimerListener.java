package com.iqiyi.acg.runtime.baseutils.timer;

/**
 * Told on each tick of a countdown with the time left in milliseconds (rounded up to whole
 * intervals), and once when it ends.
 */
public interface TimerListener {
    void onTick(long remainingMillis);

    void onFinish();
}
