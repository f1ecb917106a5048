/*
 * Bit flags describing what triggered a play request, combined with bitwise OR into one int. has
 * tests whether given bits are set, and autoPlay counts the auto, sequential and preload bits as
 * automatic triggers. PLAY_REDO sits at bit 8 (value 256), leaving bits 5 to 7 free.
 */
package org.velreren.basecard.common.video.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 控制视频播放的标记
 */

public final class CardVideoPlayFlag {

    /** 手动触发 */
    public static final int PLAY_MANUAL = 1;

    /** 自动播放触发 */
    public static final int PLAY_AUTO = 1 << 1;

    /** 连续播放触发 */
    public static final int PLAY_SEQUENT = 1 << 2;

    /** 预加载触发 */
    public static final int PLAY_PRE_LOAD = 1 << 3;

    /** 强制直接播放 */
    public static final int PLAY_FORCE = 1 << 4;

    /** 重新继续播放（播放时Player已存在） */
    public static final int PLAY_REDO = 1 << 8;

    private CardVideoPlayFlag() {
    }

    /**
     * flag = true lets lint accept OR-combinations of the listed values, not just single
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true,
            value = {
                    PLAY_MANUAL,
                    PLAY_AUTO,
                    PLAY_SEQUENT,
                    PLAY_PRE_LOAD,
                    PLAY_FORCE,
                    PLAY_REDO
            })
    public @interface Flag {

    }

    /**
     * 判断flag中是否包含某一标记位
     * @param flag 需要判断的细化后的flag
     * @param bit 所要判断是否包含的标记位
     * @return 返回{@code true}表示包含
     */
    public static boolean has(@Flag int flag, @Flag int bit) {
        // Every bit in bit must be set: for flag PLAY_AUTO | PLAY_FORCE = 18 and bit PLAY_AUTO =
        // 2, 18 & 2 = 2, giving true. A multi-bit mask needs all its bits, and a bit of 0 always
        // gives true.
        return (flag & bit) == bit;
    }

    /**
     * 是否为自动播放触发
     * @param flag 待过滤的flag
     * @return 返回{@code true}表示为自动触发
     */
    public static boolean autoPlay(@Flag int flag) {
        // Any one of the three automatic bits is enough; checks stop at the first hit. A flag of
        // PLAY_MANUAL | PLAY_FORCE = 17 has none of bits 2, 4 or 8, so it gives false.
        boolean ret = has(flag, PLAY_AUTO);
        if (!ret) ret = has(flag, PLAY_SEQUENT);
        if (!ret) ret = has(flag, PLAY_PRE_LOAD);
        return ret;
    }
}
