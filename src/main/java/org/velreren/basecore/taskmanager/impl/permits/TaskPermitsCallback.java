package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Callback receiver for task permits.
 */

public interface TaskPermitsCallback {

    /**
     * Called when all the constraints for a tasks list are met.
     *
     * @param tasks Matching tasks
     */
    void onAllConstraintsMet(@NonNull List<String> tasks);

    /**
     * Called when at least one of the constraints for a tasks list is not met.
     *
     * @param tasks Matching tasks
     */
    void onAllConstraintsNotMet(@NonNull List<String> tasks);

}
