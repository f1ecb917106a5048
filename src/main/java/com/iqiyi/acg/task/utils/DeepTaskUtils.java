/*
 * Tracks progress through a chain of deep tasks in static, process-wide fields. Other code updates
 * the counters and flag, and isTaskFinished checks them. getNextType advances CURRENT_TASK, and
 * clearDeepTaskStatus restores the starting values.
 */
package com.iqiyi.acg.task.utils;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class DeepTaskUtils {
    public static TaskType CURRENT_TASK = TaskType.TASK_DEEP_LOGIN;
    public static int DEEP_TASK_COLLECT;
    public static int DEEP_TASK_FOLLOW_USER;
    public static boolean DEEP_TASK_READ_10;

    /**
     * Collect and follow counts finish at 3 or more, so 2 is unfinished and 3 finished. Login is
     * read live from UserInfoModule, and other types never count as finished.
     */
    public static boolean isTaskFinished(TaskType type) {
        switch (type) {
            case TASK_DEEP_LOGIN:
                return UserInfoModule.isLogin();
            case TASK_DEEP_COLLECT:
                return DEEP_TASK_COLLECT >= 3;
            case TASK_DEEP_SUB:
                return DEEP_TASK_FOLLOW_USER >= 3;
            case TASK_DEEP_READ_10:
                return DEEP_TASK_READ_10;
            default:
                return false;
        }
    }

    /**
     * Advances by numeric task id plus one, so the chain relies on consecutive ids. The result is
     * also stored in CURRENT_TASK.
     */
    public static TaskType getNextType(TaskType type) {
        int nextId = type.getTaskType() + 1;
        CURRENT_TASK = TaskType.getTaskType(nextId);
        return CURRENT_TASK;
    }

    public static void clearDeepTaskStatus() {
        DEEP_TASK_COLLECT = 0;
        DEEP_TASK_FOLLOW_USER = 0;
        DEEP_TASK_READ_10 = false;
        CURRENT_TASK = TaskType.TASK_DEEP_LOGIN;
    }
}
