package org.velreren.basecore.exception.biz;

import android.text.TextUtils;

import java.util.Random;

/** Tool capsulation in exception model */
public final class BizExceptionUtils {
    private static final int MAX_META_LENGTH = 100; // for url/log message
    private static final int MAX_URL_LENGTH = 250;

    /**
     * Proportion validation.
     *
     * @param seed report seed
     * @param max  report range
     */
    public static boolean ratioMatch(@ExceptionConstants.SeedRange int seed, @ExceptionConstants.SeedRange int max) {
        // Negative values, or a seed above max, never match. seed == max always matches, which
        // also avoids nextInt(0) when both are 0.
        if (max < 0 || max < seed || seed < 0) {
            return false;
        } else if (seed == max) {
            return true;
        }
        Random r = new Random();
        // nextInt(max) gives 0..max-1, and values below seed pass, so seed 10 and max 100 pass 10
        // of 100 draws.
        return r.nextInt(max) < seed;
    }

    /**
     * trim long string into very length.
     */
    public static String trim(String meta, int expectLength) {
        if (TextUtils.isEmpty(meta)) {
            meta = null;
        } else if (meta.length() > expectLength) {
            // Cut text keeps expectLength-3 characters plus "...", so 100 gives 100 characters.
            // Empty input returns null.
            meta = meta.substring(0, Math.max(0, expectLength - 3)) + "...";
        }
        return meta;
    }

    /**
     * format logging message below {@value MAX_META_LENGTH}
     */
    public static String trimText(String meta) {
        return trim(meta, MAX_META_LENGTH);
    }

    /**
     * format url below {@value MAX_URL_LENGTH} in bytes
     */
    public static String trimURL(String url) {
        return trim(url, MAX_URL_LENGTH);
    }
}
