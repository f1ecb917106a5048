/*
 * Keeps process-wide static progress for a chain of deep tasks that begins at the login task and
 * moves through consecutive task-type numbers; reset restores every counter and the starting task.
 */
package com.iqiyi.acg.task.utils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class DeepTaskState {
    public static TaskType currentTask = TaskType.TASK_DEEP_LOGIN;
    public static int collectCount = 0;
    public static int subscribeCount = 0;
    public static boolean read10Done = false;

    /**
     * Looks up the type whose number is one above the given type's, stores it as currentTask and
     * returns it.
     */
    public static TaskType advanceTaskType(TaskType taskType) {
        currentTask = TaskType.getTaskType(taskType.getTaskType() + 1);
        return currentTask;
    }

    public static boolean isTaskDone(TaskType task) {
        switch (task) {
            case TASK_DEEP_LOGIN:
                return UserInfoModule.isLogin();
            case TASK_DEEP_COLLECT:
                return collectCount >= 3;
            case TASK_DEEP_SUB:
                return subscribeCount >= 3;
            case TASK_DEEP_READ_10:
                return read10Done;
        }

        return false;
    }

    public static void reset() {
        collectCount = 0;
        subscribeCount = 0;
        read10Done = false;
        currentTask = TaskType.TASK_DEEP_LOGIN;
    }
}
