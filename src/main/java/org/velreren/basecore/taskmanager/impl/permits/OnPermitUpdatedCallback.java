package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Callback receiver for PermitController updates.
 */
public interface OnPermitUpdatedCallback {

    /**
     * Called when one or more conditions are met.
     *
     * @param matchingTaskIds The list of task ids that become unblocked
     */
    void onPermitMet(@NonNull List<String> matchingTaskIds);

    /**
     * Called when one or more conditions are no longer met.
     *
     * @param matchingTaskIds The list of task ids that become blocked
     */
    void onPermitNotMet(@NonNull List<String> matchingTaskIds);

}
