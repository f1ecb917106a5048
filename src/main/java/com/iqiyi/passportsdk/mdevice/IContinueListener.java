package com.iqiyi.passportsdk.mdevice;

/**
 * Told that the device step of a flow (setting the primary device) is done, so that the flow that
 * asked for it goes on; the result is the step's code ("0": done).
 */
public interface IContinueListener {
    void onSuccess(String result);
}
