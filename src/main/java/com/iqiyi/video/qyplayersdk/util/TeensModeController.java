/*
 * Contract for checking teens mode and for reading or updating its remaining limitation time.
 */
package com.iqiyi.video.qyplayersdk.util;

public interface TeensModeController {
    boolean isTeensMode();

    int getRestLimitationTime();

    void updateRestLimitationTime(int restLimitedTime);
}
