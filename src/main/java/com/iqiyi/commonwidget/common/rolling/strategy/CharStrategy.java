package com.iqiyi.commonwidget.common.rolling.strategy;

/**
 * How a RollingTextView changes its characters to a new text: rolling them over, or at once.
 */
public interface CharStrategy {
    boolean rolls();
}
