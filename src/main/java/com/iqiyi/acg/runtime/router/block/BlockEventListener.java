package com.iqiyi.acg.runtime.router.block;

import android.os.Bundle;

/**
 * 关卡事件监听
 *
 */
public interface BlockEventListener {
    /**
     * onEvent 关卡事件回调
     *
     * @param eventType 事件类型
     * @param bundle    数据
     */
    void onEvent(@ActionType int eventType, Bundle bundle);
}
