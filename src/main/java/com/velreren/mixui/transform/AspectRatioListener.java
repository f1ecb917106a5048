/*
 * A single callback that receives the new aspect ratio once it changes.
 */
package com.velreren.mixui.transform;

public interface AspectRatioListener {
    /**
     * 宽高比改变时的回调。Activity会通知所有的Fragment及其子Fragment，以及内容区域的View。
     */
    void onAspectRatioChanged(float aspectRatio);
}
