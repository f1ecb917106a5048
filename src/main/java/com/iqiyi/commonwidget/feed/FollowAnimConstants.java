/*
 * Integer codes 0, 1 and 2, named for the init, sending and success attention states.
 */
package com.iqiyi.commonwidget.feed;

public class FollowAnimConstants {
    public static int ATTENTION_STATE_INIT = 0;
    public static int ATTENTION_STATE_SENDING = 1;
    public static int ATTENTION_STATE_SUCCESS = 2;
}
