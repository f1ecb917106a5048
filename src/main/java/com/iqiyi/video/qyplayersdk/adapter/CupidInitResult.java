/*
 * Result object that CupidInitHelper.notifyCupidInit passes on to CupidInitCallback.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class CupidInitResult {
    public void setInitResult(boolean result) {
        throw null;
    }
}
