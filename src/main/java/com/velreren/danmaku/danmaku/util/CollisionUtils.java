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
}
