/*
 * Carries a user growth result: whether it succeeded, the task type concerned, and an extra info
 * string.
 */
package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

public class GetUserGrowEvent {

    public final boolean success;
    public final TaskType taskType;
    public final String extraInfo;

    public GetUserGrowEvent(boolean success, TaskType type, String extraInfo) {
        this.success = success;
        this.taskType = type;
        this.extraInfo = extraInfo;
    }
}
