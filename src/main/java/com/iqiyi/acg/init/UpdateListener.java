/*
 * Notified through onUpdate once the requested configuration is available.
 */
package com.iqiyi.acg.init;

public interface UpdateListener {
    void onUpdate();
}
