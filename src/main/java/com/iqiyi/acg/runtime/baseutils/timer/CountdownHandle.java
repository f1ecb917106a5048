package com.iqiyi.acg.runtime.baseutils.timer;

/**
 * Controls one countdown of the scheduler: cancel it, or pause and resume its ticks.
 */
public interface CountdownHandle {
    void cancel();

    void pause();

    void resume();
}
