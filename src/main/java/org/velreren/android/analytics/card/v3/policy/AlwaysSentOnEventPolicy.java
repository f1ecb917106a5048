/*
 * Lets chosen event types skip the one-shot check inherited from OneShotPolicy. For an event type
 * in the set, needAttach returns the flag fixed in the constructor, which is false unless given,
 * and ignoreCurrentAttach returns true. Other event types fall through to the parent's needAttach
 * and get false from ignoreCurrentAttach.
 */
package org.velreren.android.analytics.card.v3.policy;

import java.util.HashSet;

import org.velreren.android.analytics.policy.OneShotPolicy;

/**
 * 特定events不需要进行一次性发送验证
 */
public class AlwaysSentOnEventPolicy extends OneShotPolicy {
    private final HashSet<Integer> mEvents = new HashSet<>(5);
    private final boolean mNeedAttach;

    /**
     * @param always 对指定事件 needAttach 的返回值
     */
    public AlwaysSentOnEventPolicy(boolean always, int... event_types) {
        mNeedAttach = always;

        // A null or empty varargs array leaves the set empty, so every event takes the parent
        // path; duplicate types collapse into one entry.
        if (event_types != null && event_types.length > 0) {
            final int size = event_types.length;
            for (int i = 0; i < size; ++i) {
                mEvents.add(event_types[i]);
            }
        }
    }
    public AlwaysSentOnEventPolicy(int... event_types) { this(false, event_types); }

    @Override
    public boolean needAttach(String key, int event_type) {
        if (!mEvents.isEmpty() && mEvents.contains(event_type)) {
            return mNeedAttach;
        }
        return super.needAttach(key, event_type);
    }

    @Override
    public boolean ignoreCurrentAttach(String key, int event_type) {
        return !mEvents.isEmpty() && mEvents.contains(event_type);
    }
}
