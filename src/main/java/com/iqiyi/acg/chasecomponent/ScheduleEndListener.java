/*
 * Callback both chase fragments fire when their last day title's page is selected.
 */
package com.iqiyi.acg.chasecomponent;

public interface ScheduleEndListener {
    void onScheduleEnd();
}
