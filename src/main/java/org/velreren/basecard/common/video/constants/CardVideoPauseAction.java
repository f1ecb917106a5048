/*
 * Pause reason codes: INVALID is -1 and the real reasons run upward from 6999. The nested
 * CardVideoPauseLevel annotation lets lint limit an annotated int to the five listed reasons;
 * SOURCE retention means it is dropped after compilation.
 */
package org.velreren.basecard.common.video.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 暂停原因
 */

public final class CardVideoPauseAction {
    public static final int INVALID = -1;
    public static final int BY_SCREEN = 6999;
    public static final int BY_ACTIVITY = 7000;
    public static final int BY_SCROLL = 7001;
    public static final int BY_POPUP = 7002;
    public static final int BY_PLAYER_EXCEPTION = 7003;
    public static final int DOUBLE_CLICK_PAUSE = 7004;
    /**
     * Shares the value 7004 with DOUBLE_CLICK_PAUSE, so the two compare equal and cannot be told
     * apart at runtime.
     */
    public static final int BY_MANUAL = 7004;
    public static final int BY_USERVISIBLEHINT_FALSE = 7005;

    private CardVideoPauseAction() {
    }

    @IntDef({
            BY_SCREEN,
            BY_ACTIVITY,
            BY_SCROLL,
            BY_POPUP,
            BY_PLAYER_EXCEPTION
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardVideoPauseLevel {

    }
}
