/*
 * Notified after config loads, or at once when no refresh is forced.
 */
package com.iqiyi.acg.init;

public interface IConfigUpdateCallback {

    void onUpdate();
}
