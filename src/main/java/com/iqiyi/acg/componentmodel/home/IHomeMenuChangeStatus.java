/*
 * Lets callers toggle the refresh state and whether a second tab sits on top.
 */
package com.iqiyi.acg.componentmodel.home;

public interface IHomeMenuChangeStatus {
    void changeRefreshStatus(boolean status);
    void changeSecondTabLocation(boolean isTop);
}
