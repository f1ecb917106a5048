/*
 * Passes discontinue notices, identified by content id and error code, to registered handlers on
 * the main thread. addHandler keeps handlers newest first. dispatchDiscontinued gives each handler
 * its position and how many earlier handlers accepted, so a handler can act only when it is first
 * or when none has accepted yet.
 */
package com.iqiyi.acg.runtime.discontinue;

import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscontinueMonitor {
    private static DiscontinueMonitor instance;
    private List<DiscontinuedHandler> listeners = new ArrayList<>();
    private boolean testMode = false;

    public static DiscontinueMonitor getInstance() {
        if (instance == null) {
            instance = new DiscontinueMonitor();
        }

        return instance;
    }

    public DiscontinueMonitor() {
    }

    public void addHandler(DiscontinuedHandler handler) {
        if (handler == null) {
            return;
        }

        // Removing first keeps a handler from appearing twice; re-adding moves it to index 0.
        listeners.remove(handler);
        listeners.add(0, handler);
    }

    public void clearHandlers() {
        listeners = new ArrayList<>();
    }

    public void removeHandler(DiscontinuedHandler handler) {
        if (handler == null) {
            return;
        }

        listeners.remove(handler);
    }

    public void dispatchDiscontinued(String id, String code, String message) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(code)) {
            return;
        }

        // Only codes E00015 and E00020 reach handlers; in test mode any other code is dispatched
        // again as E00015 with a test message.
        if (!TextUtils.equals(code, "E00015") && !TextUtils.equals(code, "E00020")) {
            if (testMode) {
                dispatchDiscontinued(id, "E00015", "测试Message");
            }

            return;
        }

        // Calls from other threads are reposted to the main thread and rerun there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> dispatchDiscontinued(id, code, message));
        } else {
            // Iterates over a copy, so a handler that adds or removes handlers during dispatch
            // does not disturb the loop. Example: three handlers where only index 0 accepts see
            // acceptCount 0, 1, 1.
            List<DiscontinuedHandler> handlers = new ArrayList<>(listeners);
            if (CollectionUtils.isEmpty(handlers)) {
                return;
            }

            int acceptCount = 0;
            for (int i = 0; i < handlers.size(); i++) {
                DiscontinuedHandler handler = handlers.get(i);
                if (handler == null) {
                    continue;
                }
                if (handler.handleDiscontinued(id, code, message, acceptCount, i)) {
                    acceptCount++;
                }
            }
        }
    }

    public interface DiscontinuedHandler {
        boolean handleDiscontinued(String id, String code, String message, int acceptCount, int index);
    }
}
