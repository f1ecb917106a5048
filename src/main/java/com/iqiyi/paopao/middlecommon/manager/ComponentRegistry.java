package com.iqiyi.paopao.middlecommon.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The paopao screens alive now, in the order they were created.
 */
public class ComponentRegistry {

    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    private final List<Activity> activities = new ArrayList<>();

    private ComponentRegistry() {
    }

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public int size() {
        return activities.size();
    }
}
