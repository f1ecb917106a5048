package org.velreren.basecore.taskmanager.impl.permits;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.taskmanager.TaskRequest;
import org.velreren.basecore.taskmanager.impl.permits.controller.AdIsShowController;
import org.velreren.basecore.taskmanager.impl.permits.controller.AppRunInBackgroundController;
import org.velreren.basecore.taskmanager.impl.permits.controller.ApplicationDelayController;
import org.velreren.basecore.taskmanager.impl.permits.controller.FirstActivityController;
import org.velreren.basecore.taskmanager.impl.permits.controller.MainCardIsShowController;
import org.velreren.basecore.taskmanager.impl.permits.controller.PermitController;
import org.velreren.basecore.taskmanager.impl.permits.controller.WelcomeActivityController;

/**
 * 通过TaskPermitsCallback来回传调用者TaskManager指定的指令条件,使用PermitController
 * 来监视指定任务是否满足指令。
 */
public class TaskPermitsTracker implements OnPermitUpdatedCallback {
    private static final String TAG = "TaskPermitsTracker";
    private final PermitController[] mConstraintControllers;
    private TaskPermitsCallback mConstraintsCallback;

    /**
     * Controllers register with their trackers only once addTask runs, so building this object
     * starts no tracking.
     */
    public TaskPermitsTracker(TaskPermitsCallback constraintsCallback) {
        mConstraintsCallback = constraintsCallback;
        // This order is the order in which controllers get add and remove calls and are checked
        // for a permitting match.
        mConstraintControllers = new PermitController[] {
                new AdIsShowController(this),
                new MainCardIsShowController(this),
                new AppRunInBackgroundController(this),
                new WelcomeActivityController(this),
                new ApplicationDelayController(this),
                new FirstActivityController(this)
        };
    }

    /**
     * Every controller gets the same requests and keeps only those needing its condition; with
     * shouldAdd false they are removed by id.
     */
    public void updatePermitTaskList(@NonNull List<TaskRequest> values, boolean shouldAdd) {
        for (PermitController controller : mConstraintControllers) {
            if (shouldAdd) {
                controller.addTask(values);
            } else {
                controller.removeTask(values);
            }
        }
    }

    /**
     * Determines whether any controller currently permits the input task.
     *
     * @param tasks Task to test
     * @return True if at least one controller permits the task
     */
    private boolean areAllPermitsMet(@NonNull String tasks) {
        // Loop through all the PermitController instances
        // and test against permits tracked by controller
        for (PermitController controller : mConstraintControllers) {
            // The first controller that permits the task decides
            if (controller.isTaskPermitted(tasks)) {
                DebugLog.log(TAG, String.format("Task %s not constrained by %s", tasks, controller.getClass().getSimpleName()));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPermitMet(@NonNull List<String> matchingTaskIds) {
        // Check permits per task instead of per controller
        List<String> unconstrainedTaskIds = new ArrayList<>();
        for (String tasks : matchingTaskIds) {
            // One controller that tracks the task and whose state is met is enough. Controllers
            // that do not track the task never permit it.
            if (areAllPermitsMet(tasks)) {
                DebugLog.log(TAG, String.format("Permits met for %s", matchingTaskIds));
                unconstrainedTaskIds.add(tasks);
            }
        }

        // Report the permitted tasks, even if the list is empty
        if (mConstraintsCallback != null) {
            mConstraintsCallback.onAllConstraintsMet(unconstrainedTaskIds);
        }
    }

    /**
     * Blocked tasks are not passed on, so onAllConstraintsNotMet is never called from here.
     */
    @Override
    public void onPermitNotMet(@NonNull List<String> matchingTaskIds) {
        // No-op
    }
}
