package com.iqiyi.acg.runtime.router.block;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * 事件分发
 *
 */
public final class BlockEventDispatcher {
    
    private List<BlockEventListener> listeners;
    
    public BlockEventDispatcher() {
        ensureList();
    }
    
    private synchronized void ensureList() {
        if (listeners == null) {
            listeners = new ArrayList<BlockEventListener>();
        }
    }

    /**
     * dispatch
     *
     *
     * @param eventType 事件类型
     * @param data      数据
     */
    public void dispatch(@ActionType int eventType, Bundle data) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        // The loop runs over a copy of the list, so a listener added while a dispatch is
        // iterating, including from inside onEvent, only receives later events.
        List<BlockEventListener> syncList = new ArrayList<BlockEventListener>(listeners);
        // Listeners run in registration order on the caller's thread, and all of them get the same
        // Bundle.
        for (BlockEventListener listener : syncList) {
            if (listener == null) {
                continue;
            }
            listener.onEvent(eventType, data);
        }
    }
    
    /**
     * Null is ignored. Adding the same listener twice makes it receive every event twice.
     */
    public void addListener(BlockEventListener l) {
        if (l == null)
            return;
        ensureList();
        listeners.add(l);
    }

    /** {@link #addListener} under the names the home pages use (the page's result listener, a card's callback). */
    public void setResultListener(BlockEventListener l) {
        addListener(l);
    }

    public void setCallback(BlockEventListener l) {
        addListener(l);
    }
}
