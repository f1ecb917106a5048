/*
 * Receives a control change as a numeric type plus an untyped argument.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface ControlUpdater {
    void updateControl(long type, Object arg);
}
