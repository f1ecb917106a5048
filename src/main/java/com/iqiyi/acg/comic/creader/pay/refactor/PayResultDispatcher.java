/*
 * Singleton fan-out for pay results: screens register ResultCallbacks, and onResult forwards each
 * result map to every registered callback whose referent is still reachable. Callbacks are held
 * through SoftReferences, so one the GC has cleared is dropped during the next dispatch.
 * ReaderPayActivity posts its outcomes here through sendEvent.
 */
package com.iqiyi.acg.comic.creader.pay.refactor;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayResultDispatcher implements ResultCallback {

    private static class SingletonHolder {
        private static final PayResultDispatcher instance = new PayResultDispatcher();
    }

    public static PayResultDispatcher getInstance() {
        return PayResultDispatcher.SingletonHolder.instance;
    }

    /**
     * Registering the same callback twice adds two entries, and it is then called twice per
     * result.
     */
    private final List<SoftReference<ResultCallback>> listeners = new ArrayList<>();

    private PayResultDispatcher() {
    }

    /**
     * 添加一个listener
     */
    public void addListener(ResultCallback listener) {
        if (listener == null) {
            return;
        }
        listeners.add(new SoftReference<ResultCallback>(listener));
    }

    /**
     * 取消添加的listener
     */
    public void removeListener(ResultCallback removeListener) {
        if (removeListener == null || CollectionUtils.isEmpty(listeners)) {
            return;
        }
        for (SoftReference<ResultCallback> listener : listeners) {
            // Only the first entry whose referent equals the argument is removed; breaking right
            // after the remove stops the for-each from going on over the changed list.
            if (listener != null && listener.get() != null && listener.get().equals(removeListener)) {
                listeners.remove(listener);
                break;
            }
        }
    }

    /**
     * 支付结果回调
     */
    @Override
    public void onResult(Map<Object, Object> map) {
        if (map != null && !CollectionUtils.isEmpty(listeners)) {
            // Walking backwards lets cleared entries be removed by index without skipping the next
            // one, and it notifies the most recently added listeners first.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.get(i) != null && listeners.get(i).get() != null) {
                    listeners.get(i).get().onResult(map);
                } else {
                    listeners.remove(i);
                }
            }
        }
    }
}
