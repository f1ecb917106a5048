package com.iqiyi.acg.basewidget.utils;

/**
 * Whether an activity is on: while set, the comic reader's pay handler asks the server no activity
 * state. The reader pay guide sets it while it shows an activity tip; the pay view's cancel clears it.
 */
public class ActivityAvailableHolder {
    public static boolean available;
}
