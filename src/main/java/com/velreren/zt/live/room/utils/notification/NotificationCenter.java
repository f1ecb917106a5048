package com.velreren.zt.live.room.utils.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live room's in-process notifications: observers register per notification id (the R.id.NID_*
 * ids) and receive the arguments as a map. A single argument that is not a map travels under
 * {@link #KEY_SINGLE_PARAMETER}. Notifications reach the observers on the main thread.
 */
public class NotificationCenter {
    public static final String KEY_SINGLE_PARAMETER = "notification_center_args_single_parameter";

    public interface NotificationObserver {
        void didReceivedNotification(int id, Map<String, Object> args);
    }

    private static final NotificationCenter INSTANCE = new NotificationCenter();

    private final SparseArray<List<NotificationObserver>> observers = new SparseArray<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter getInstance() {
        return INSTANCE;
    }

    public static Map<String, Object> createArgs(String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        return args;
    }

    public static Map<String, Object> buildArgs(String key, Object value) {
        return createArgs(key, value);
    }

    public synchronized void addObserver(NotificationObserver observer, int id) {
        List<NotificationObserver> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(NotificationObserver observer, int id) {
        List<NotificationObserver> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Delivers on the main thread: at once when called there, else posted to it. */
    public void postNotification(int id, Object... args) {
        final Map<String, Object> map = toArgs(args);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(id, map);
        } else {
            mainHandler.post(() -> deliver(id, map));
        }
    }

    public void post(int id, Object... args) {
        postNotification(id, args);
    }

    /** Always posted to the main thread, after the caller returns. */
    public void postNotificationAsync(int id, Object... args) {
        final Map<String, Object> map = toArgs(args);
        mainHandler.post(() -> deliver(id, map));
    }

    /** Delivers at once on the calling thread. */
    public void dispatchNotification(int id, Object... args) {
        deliver(id, toArgs(args));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toArgs(Object[] args) {
        if (args == null || args.length == 0) {
            return new HashMap<>();
        }
        if (args.length == 1 && args[0] instanceof Map) {
            return (Map<String, Object>) args[0];
        }
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_SINGLE_PARAMETER, args[0]);
        return map;
    }

    private void deliver(int id, Map<String, Object> args) {
        List<NotificationObserver> copy;
        synchronized (this) {
            List<NotificationObserver> list = observers.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (NotificationObserver observer : copy) {
            observer.didReceivedNotification(id, args);
        }
    }
}
