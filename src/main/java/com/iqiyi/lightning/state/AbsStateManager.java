/*
 * Holds the latest state in a BehaviorSubject. notifyStateChanges pushes values, and stateChanges
 * gives subscribers a serialized stream that replays the current state and drops consecutive
 * duplicates.
 */
package com.iqiyi.lightning.state;

import com.iqiyi.acg.runtime.baseutils.L;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class AbsStateManager<T> {
    private final BehaviorSubject<T> mStateChanges;

    public AbsStateManager() {
        mStateChanges = BehaviorSubject.create();
    }

    public Observable<T> stateChanges() {
        return mStateChanges.distinctUntilChanged().serialize();
    }

    public void notifyStateChanges(T state) {
        if (mStateChanges.hasComplete() || mStateChanges.hasThrowable()) {
            return;
        }
        // state must be non-null, because toString is called on it before it is emitted.
        L.i("notifyStateChanges", state.toString());
        mStateChanges.onNext(state);
    }
}
