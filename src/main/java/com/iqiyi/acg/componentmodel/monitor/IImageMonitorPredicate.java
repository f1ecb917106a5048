/*
 * A serializable contract that supplies a tag and decides whether a given log string is monitored.
 */
package com.iqiyi.acg.componentmodel.monitor;

import java.io.Serializable;

public interface IImageMonitorPredicate extends Serializable {
    String getTag();

    boolean checkInMonitor(String logInfo);
}
