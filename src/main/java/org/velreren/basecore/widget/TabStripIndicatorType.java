package org.velreren.basecore.widget;

/**
 * How PagerSlidingTabStrip marks the current tab: a line, the smile picture, or a gradient line.
 */
public enum TabStripIndicatorType {
    LINE,
    SMILE,
    GRADIENT
}
