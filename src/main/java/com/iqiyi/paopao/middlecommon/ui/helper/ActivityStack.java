package com.iqiyi.paopao.middlecommon.ui.helper;

import com.iqiyi.paopao.middlecommon.manager.ComponentRegistry;

/**
 * The stack of paopao screens: the ones ComponentRegistry holds from their creation to their
 * destruction.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public long getActivityCount() {
        return ComponentRegistry.getInstance().size();
    }
}
