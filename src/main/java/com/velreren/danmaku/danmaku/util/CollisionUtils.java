package com.velreren.danmaku.danmaku.util;

import android.text.TextUtils;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.IconDanmaku;

/**
 * Helpers of the danmaku engine: the danmaku part a video time falls in, the kinds of danmaku the
 * draw task tells apart, and a danmaku's text and its lines.
 */
public class CollisionUtils {
    /** The line break inside a danmaku's text. */
    public static final String LINE_BREAK = "/n";

    /**
     * The 1-based part a time falls in, parts being partDuration long: with 60000, time 100000
     * is part 2, so part 2 ends at 2 * 60000.
     */
    public static int toPartIndex(long time, int partDuration) {
        if (partDuration <= 0) {
            return 1;
        }
        return (int) (time / partDuration) + 1;
    }

    /** The 1-based segment of gap length a position falls in (the render statistics' key). */
    public static int calculatePart(long position, int gap) {
        return toPartIndex(position, gap);
    }

    public static boolean isExtendedDanmaku(BaseDanmaku danmaku) {
        return danmaku instanceof ExtendedDanmaku;
    }

    public static boolean isIconDanmaku(BaseDanmaku danmaku) {
        return danmaku instanceof IconDanmaku;
    }

    /**
     * A bubble is an extended danmaku drawn with its own background; icon danmaku, extended too,
     * are told apart from it by the draw task.
     */
    public static boolean isBubbleDanmaku(BaseDanmaku danmaku) {
        return danmaku instanceof ExtendedDanmaku && !(danmaku instanceof IconDanmaku);
    }

    /** The text's lines, or null when it has no line break (a single line). */
    public static String[] splitLines(String text) {
        if (TextUtils.isEmpty(text) || !text.contains(LINE_BREAK)) {
            return null;
        }
        String[] lines = text.split(LINE_BREAK, -1);
        return lines.length > 1 ? lines : null;
    }

    /** Sets the danmaku's text and, when it has line breaks, its lines. */
    public static void fillText(BaseDanmaku danmaku, CharSequence text) {
        danmaku.displayText = text;
        String[] lines = splitLines(text == null ? null : text.toString());
        if (lines != null) {
            danmaku.lines = lines;
        }
    }

    /** The part of 5-minute danmaku parts a play position in ms falls in (what a load asks for). */
    public static int toRequestPosition(Long positionMs) {
        return toPartIndex(positionMs == null ? 0L : positionMs, 300000);
    }

    /** A system danmaku: an extended danmaku given a system type (a notice, a guide, a bot). */
    public static boolean isSystemDanmaku(BaseDanmaku danmaku) {
        return danmaku instanceof ExtendedDanmaku && ((ExtendedDanmaku) danmaku).getSystemType() > 0;
    }

    /** A deify ("god") danmaku: the deify presenter's danmaku carry sub type 40. */
    public static boolean isDeifyDanmaku(BaseDanmaku danmaku) {
        return danmaku != null && danmaku.getSubType() == 40;
    }

    public static boolean isGodDanmaku(BaseDanmaku danmaku) {
        return isDeifyDanmaku(danmaku);
    }

    /** An extended danmaku that the viewer's block settings hide. */
    public static boolean isBlocked(BaseDanmaku danmaku) {
        return danmaku instanceof ExtendedDanmaku && ((ExtendedDanmaku) danmaku).isBlocked();
    }

    /** Nothing to show: no danmaku, or one without text. */
    public static boolean isInvalid(BaseDanmaku danmaku) {
        return danmaku == null || TextUtils.isEmpty(danmaku.getText());
    }

    /** Icon danmaku (the deify and star danmaku among them) show the detail icon after their text. */
    public static boolean shouldAddDetailIcon(BaseDanmaku danmaku) {
        return isIconDanmaku(danmaku) || isDeifyDanmaku(danmaku);
    }
}
