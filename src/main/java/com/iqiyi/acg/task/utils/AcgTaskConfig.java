package com.iqiyi.acg.task.utils;

/**
 * Task flags shared in the process. NEED_NOTIFY_UPDATE_TASK_STATUS: the reading task found the
 * day's reading time already past ten minutes, so the task status is to be refreshed.
 */
public class AcgTaskConfig {
    public static boolean NEED_NOTIFY_UPDATE_TASK_STATUS;
}
