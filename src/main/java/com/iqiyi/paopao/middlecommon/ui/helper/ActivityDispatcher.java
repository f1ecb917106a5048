package com.iqiyi.paopao.middlecommon.ui.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The listeners each paopao screen registers for itself, held as long as the screen lives.
 */
public class ActivityDispatcher {

    public interface ActivityListener {
    }

    public static class EmptyActivityListener implements ActivityListener {
    }

    private static final ActivityDispatcher INSTANCE = new ActivityDispatcher();

    private final Map<Activity, List<ActivityListener>> listeners = new WeakHashMap<>();

    private ActivityDispatcher() {
    }

    public static ActivityDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Activity activity, ActivityListener listener) {
        List<ActivityListener> list = listeners.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(activity, list);
        }
        list.add(listener);
    }
}
