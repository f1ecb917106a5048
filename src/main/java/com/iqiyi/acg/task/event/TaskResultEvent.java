package com.iqiyi.acg.task.event;

import com.iqiyi.acg.componentmodel.task.TaskType;

/**
 * Posted (as ValueHolder code 5) when the task center's sign-in task has run: the task, whether it
 * took, and the server's answer (a JSON text with the reward, or null on failure).
 */
public class TaskResultEvent {
    public final boolean success;
    public final TaskType taskType;
    public final String message;

    public TaskResultEvent(boolean success, TaskType taskType, String message) {
        this.success = success;
        this.taskType = taskType;
        this.message = message;
    }
}
