/*
 * Plain holder of layout values that a PreLogicCallback returns.
 */
package com.iqiyi.video.qyplayersdk.core.view;

public class ViewLayoutConfig {
    public float showAspectRatio;
    public int scaleType;
    public float topMarginPercentage;
    public float marginBottomPercentage;
}
