/*
 * Lets a caller ask, through isReady, whether its implementer is ready.
 */
package com.iqiyi.video.qyplayersdk.core;

public interface ReadyCheck {
    boolean isReady();
}
