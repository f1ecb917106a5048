package org.velreren.basecore.taskmanager.impl.permits.tracker;

import java.util.LinkedHashSet;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.taskmanager.impl.permits.PermitListener;

/**
 * 作为Tracker的基类提供基础功能，包括initialize、start、tracking以及listener记录功能。
 * @param <T>
 */
public abstract class PermitTracker<T> {

    private static final String TAG = "TManager_PermitTracker";

    /**
     * Listeners are notified in registration order, and the same listener added twice counts once.
     */
    private final Set<PermitListener<T>> mListeners = new LinkedHashSet<>();
    private T mCurrentState;

    public void addListener(PermitListener<T> listener) {
        // 第一个监听者加入时读取初始状态并开始跟踪
        if (mListeners.add(listener)) {
            if (mListeners.size() == 1) {
                mCurrentState = getInitialState();
                startTracking();
            }
            // A new listener learns the state at once, so a permit that already holds lets its
            // tasks run without waiting for a change.
            if (mCurrentState != null) {
                listener.onPermitChanged(mCurrentState);
            }
        }
    }

    public void removeListener(PermitListener<T> listener) {
        // Tracking stops only when the last listener leaves; removing an unregistered listener
        // does nothing.
        if (mListeners.remove(listener) && mListeners.isEmpty()) {
            stopTracking();
        }
    }

    /**
     * Setting the same state again, null twice included, notifies no one.
     */
    public void setState(T newState) {
        // 只有状态发生改变时才会通知各controller
        if (mCurrentState == newState ||
                (mCurrentState != null && mCurrentState.equals(newState))) {
            return;
        }

        mCurrentState = newState;
        DebugLog.log(TAG, getClass().getSimpleName() + " set state : " + newState.toString());

        for (PermitListener<T> listener : mListeners) {
            listener.onPermitChanged(mCurrentState);
        }
    }

    public T getCurrentState () {
        return mCurrentState;
    }

    /**
     * @return The initial state, read as soon as the first listener is added.
     */
    public abstract T getInitialState();

    /**
     * Called as soon as the first listener is added.
     */
    public abstract void startTracking();

    /**
     * Called as soon as the last listener is removed.
     */
    public abstract void stopTracking();



}
