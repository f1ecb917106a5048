/*
 * Holds one task object made with the wrapper, lets callers complete it with a result or an
 * exception, and hands out that same object through getTask.
 */
package com.google.android.play.core.tasks;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TaskWrapper<TResult> {
    private final m<TResult> mTask = new m<>();

    public final boolean setResult(TResult tResult) {
        return this.mTask.b(tResult);
    }

    public final boolean setException(Exception exc) {
        return this.mTask.d(exc);
    }

    public final Task<TResult> getTask() {
        return this.mTask;
    }
}
