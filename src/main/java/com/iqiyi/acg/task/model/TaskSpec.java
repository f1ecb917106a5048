/*
 * Declares a model whose constructor takes a TaskType and a boolean.
 */
package com.iqiyi.acg.task.model;

import com.iqiyi.acg.componentmodel.task.TaskType;

public class TaskSpec {

    public TaskSpec(TaskType taskType, boolean done) {}
}
