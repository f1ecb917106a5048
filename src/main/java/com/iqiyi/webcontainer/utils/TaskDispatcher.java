/*
 * Process-wide singleton holding a list of TaskCallback objects; runAll calls execute on each in
 * list order on the calling thread, and an exception from one task stops the tasks after it.
 */
package com.iqiyi.webcontainer.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务调度
 */
public class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private List<TaskCallback> tasks = new ArrayList<>();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    private TaskDispatcher() {

    }

    public void runAll() {
        for (TaskCallback task: tasks) {
            task.execute();
        }
    }
}
