package com.iqiyi.commonwidget.common.rolling.strategy;

/**
 * The strategies a RollingTextView is given: the new text at once, or rolled to.
 */
public final class CharStrategies {
    private static final CharStrategy DEFAULT = () -> false;
    private static final CharStrategy ANIMATED = () -> true;

    private CharStrategies() {
    }

    public static CharStrategy defaultStrategy() {
        return DEFAULT;
    }

    public static CharStrategy animatedStrategy() {
        return ANIMATED;
    }
}
