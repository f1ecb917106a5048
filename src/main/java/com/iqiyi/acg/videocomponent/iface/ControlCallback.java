/*
 * Registry of ControlUpdater listeners, plus an onControlChanged entry point taking the same type
 * and argument pair that updateControl receives.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface ControlCallback {

    void addControlUpdater(ControlUpdater controlUpdater);

    void removeControlUpdater(ControlUpdater controlUpdater);

    void onControlChanged(long type, Object arg);
}
