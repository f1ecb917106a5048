package com.iqiyi.acg.basewidget.utils;

/**
 * Whether an activity is on: while set, the comic reader's pay handler asks the server no activity
 * state. Nothing in the app sets it yet.
 */
public class ActivityAvailableHolder {
    public static boolean available;
}
