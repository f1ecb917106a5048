/*
 * Host callback for FeatureSwitchHelper that answers whether a numbered feature switch is on.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface FeatureSwitchChecker {
    boolean isEnabled(int switchId);
}
