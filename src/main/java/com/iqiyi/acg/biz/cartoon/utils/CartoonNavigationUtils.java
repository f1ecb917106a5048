package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;

import com.iqiyi.acg.task.utils.TaskUtils;

/**
 * The pages the biz screens send the reader to, handed on to the components that open them.
 */
public class CartoonNavigationUtils {

    /** The task center, through the task component's route. */
    public static void toTaskCenter(Context context) {
        TaskUtils.goTaskCenterActivity(context, false);
    }
}
