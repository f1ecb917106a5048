/*
 * Holds a process-wide mutable flag that is true by default.
 */
package com.iqiyi.acg.componentmodel.home;

public class HomeConstants {
    public static boolean IS_ENABLE_DIALOG_SHOW = true;
}
