package com.iqiyi.acg.reddot;

import android.os.Bundle;

/**
 * 红点预处理，主要用于在 notifyChange 之前控制事件影响力的，
 */
public interface RedDotProcessor {
    /**
     * Receives each bundle sent for its tag on the worker thread before calculateCurrentStatus is
     * asked.
     */
    void push(Bundle event);

    /**
     * 计算自己最终状态
     *
     * @return true 有红点，false 无红点
     */
    boolean calculateCurrentStatus();
}
