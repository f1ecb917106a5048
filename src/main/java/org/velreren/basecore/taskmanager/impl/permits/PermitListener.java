/*
 * Receives a tracker's state on registration, if one is set, and after each change.
 */
package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

/**
 * PermitListener是对指令条件是否满足的监听者，当条件发生改变时回传当前的状态
 */
public interface PermitListener<T> {
    void onPermitChanged(@NonNull T state);
}
