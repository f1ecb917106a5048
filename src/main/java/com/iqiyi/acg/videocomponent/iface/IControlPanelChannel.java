/*
 * Receiver for control-panel messages, each a long type plus an untyped payload.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IControlPanelChannel {
    void updateControl(long type, Object message);
}
