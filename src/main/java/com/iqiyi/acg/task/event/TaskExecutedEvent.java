/*
 * Reports that a task of the given type was executed, and whether it succeeded.
 */
package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

public class TaskExecutedEvent {
    public final TaskType taskType;
    public final boolean success;

    public TaskExecutedEvent(TaskType taskType, boolean success) {
        this.taskType = taskType;
        this.success = success;
    }
}
