/*
 * An abstract fragment that publishes an edit state (0 disabled, 1 editing, 2 canceled) through a
 * BehaviorSubject that starts at 0. setEditing, setCanceled and disableEdit push 1, 2 and 0, and
 * each new subscriber first receives the current state. subscribe and subscribeEditState drop
 * repeated values, and subscribeWithoutDistinct does not. onDestroy completes the subject.
 */
package com.iqiyi.acg.runtime.base.fragment;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public abstract class AcgBaseCompatMvpEditFragment<T extends AcgBaseMvpPresenter> extends AcgBaseCompatMvpFragment<T> {

    // edit state: 0 = disabled, 1 = editing, 2 = canceled
    private BehaviorSubject<Integer> editStateSubject = BehaviorSubject.createDefault(0);

    public abstract void forceCancelEditIfCan();

    public abstract boolean onBackPressed();

    public abstract void toggleEditStatus();

    protected void setEditing() {
        editStateSubject.onNext(1);
    }

    protected void setCanceled() {
        editStateSubject.onNext(2);
    }

    protected void disableEdit() {
        editStateSubject.onNext(0);
    }

    /**
     * Repeats are filtered per subscription: after subscribing, calling disableEdit twice delivers
     * 0 once, because the initial 0 already counts as the first value. The caller owns the
     * returned Disposable.
     */
    public Disposable subscribe(Consumer<Integer> consumer) {
        return editStateSubject.distinctUntilChanged().subscribe(consumer);
    }

    /** Same as {@link #toggleEditStatus()} and {@link #subscribe(Consumer)}, as the history page calls them. */
    public void toggleEditMode() {
        toggleEditStatus();
    }

    public Disposable subscribeEditState(Consumer<Integer> consumer) {
        return subscribe(consumer);
    }

    public Disposable subscribeWithoutDistinct(Consumer<Integer> consumer) {
        return editStateSubject.subscribe(consumer);
    }

    @Override
    public abstract void moveTop();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After completion, later state pushes are ignored, and new subscribers receive only the
        // completion.
        editStateSubject.onComplete();
    }
}
