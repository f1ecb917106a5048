/*
 * Abstract receiver of one integer result code. FeedBackClickNotifier calls onResult on each
 * registered instance.
 */
package com.iqiyi.webcontainer.utils;

public abstract class ActionCallback {

    public static int RESULT_NONE = 0;
    public static int RESULT_SUCCESS = 1;
    public static int RESULT_DUPLICATE = 2;

    public ActionCallback(String name) {

    }

    public abstract void onResult(int result);
}
