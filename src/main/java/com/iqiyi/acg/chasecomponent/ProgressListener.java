/*
 * Single-method callback that receives a progress value as a float.
 */
package com.iqiyi.acg.chasecomponent;

public interface ProgressListener {
    void onProgress(float progress);
}
