/*
 * Parses size strings such as "50%", "12px", "10vh" or "1.5em" into immutable Sizing values, each
 * holding a unit, the number as written and a derived size. Every result is cached in one static
 * pool, so the same input returns the same instance. getSizeUnit picks the unit from the suffix,
 * getSizeString strips that suffix, parseFloat converts the rest, and obtain derives the final
 * size for each unit.
 */
package org.velreren.basecard.v3.style.unit;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.utils.FloatUtils;
import org.velreren.basecore.utils.StringUtils;

public class Sizing implements Serializable {
    private static final String TAG = "Sizing";
    /**
     * Both obtain overloads share this pool. Its keys are either the raw size string or the
     * unit-plus-numbers text built by the second overload.
     */
    private static Map<String, Sizing> SIZINGPOOL = new ConcurrentHashMap<>();
    /**
     * EXACT with origin and size both 0; Cornering and Spacing use it as the default for every
     * side.
     */
    public static final Sizing UNSUPPORT = new Sizing(SizeUnit.EXACT, 0, 0);
    public static final String SIZE_UNIT_AUTO = "auto";
    public static final String SIZE_UNIT_PERCENT = "%";
    public static final String SIZE_UNIT_DP = "px";
    public static final String SIZE_UNIT_PX = "pt";
    public static final String SIZE_UNIT_VW = "vw";
    public static final String SIZE_UNIT_VH = "vh";
    public static final String SIZE_UNIT_EM = "em";
    public final float size;
    public final SizeUnit unit;
    /**
     * The number as written, while size holds the derived value: "50%" gives originalSize 50 and
     * size 0.5.
     */
    public final float originalSize;
    /**
     * Lazily filled by hashCode; 0 means the hash has not been computed yet.
     */
    private int mHash;


    private Sizing(SizeUnit unit, float origin, float size) {
        this.size = size;
        this.unit = unit;
        this.originalSize = origin;
    }

    public enum SizeUnit {
        AUTO,
        EXACT,
        PERCENT,
        RELATIVE,
        EM
    }

    /**
     * Synchronized so that the lookup and the insert for this overload happen as one step. sizeStr
     * must not be null, because ConcurrentHashMap rejects null keys.
     */
    public synchronized static Sizing obtain(String sizeStr) {
        SizeUnit unit = getSizeUnit(sizeStr);
        Sizing sizing = SIZINGPOOL.get(sizeStr);
        if (sizing == null) {
            float origin = 0f;
            float result = 0f;
            if (unit == SizeUnit.PERCENT) {
                origin = parseFloat(sizeStr, unit);
                result = origin / 100;
            } else if (unit == SizeUnit.EXACT) {
                // Only the "pt" suffix (SIZE_UNIT_PX) keeps the number unchanged. "px", bare
                // numbers and empty strings go through ScreenUtils.pxToPx.
                boolean isPixcelUnit = isPixcelSize(sizeStr);
                origin = parseFloat(sizeStr, unit);
                result = isPixcelUnit ? origin
                        : ScreenUtils.pxToPx(origin);
            } else if (unit == SizeUnit.RELATIVE) {
                // For example, "10vh" gives origin and size 10; whether the string used vh or vw
                // is not stored.
                result = origin = parseFloat(sizeStr, unit);
            } else if (unit == SizeUnit.EM) {
                result = origin = parseFloat(sizeStr, unit);
            }
            // AUTO matches none of the branches above, so an "auto" string is pooled with origin
            // and size 0 rather than parseFloat's -2.
            sizing = new Sizing(unit, origin, result);
            SIZINGPOOL.put(sizeStr, sizing);
        }
        return sizing;
    }

    public static boolean isPixcelSize(String sizeStr) {
        if (StringUtils.isEmpty(sizeStr)) {
            return false;
        }
        boolean isPixcelUnit = sizeStr.endsWith(SIZE_UNIT_PX);
        return isPixcelUnit;
    }

    /**
     * The order of checks matters: "%" first, then any occurrence of "auto", then vh/vw, pt/px and
     * em. Anything else, including an empty string or a bare number, is EXACT.
     */
    private static SizeUnit getSizeUnit(String sizeUnitStr) {
        if (StringUtils.isEmpty(sizeUnitStr)) {
            return SizeUnit.EXACT;
        }
        if (sizeUnitStr.endsWith(SIZE_UNIT_PERCENT)) {
            return SizeUnit.PERCENT;
        }
        if (sizeUnitStr.contains(SIZE_UNIT_AUTO)) {
            return SizeUnit.AUTO;
        }
        if (sizeUnitStr.endsWith(SIZE_UNIT_VH) || sizeUnitStr.endsWith(SIZE_UNIT_VW)) {
            return SizeUnit.RELATIVE;
        }
        if (sizeUnitStr.endsWith(SIZE_UNIT_PX) || sizeUnitStr.endsWith(SIZE_UNIT_DP)) {
            return SizeUnit.EXACT;
        }
        if (sizeUnitStr.endsWith(SIZE_UNIT_EM)) {
            return SizeUnit.EM;
        }
        return SizeUnit.EXACT;
    }

    private static float parseFloat(String sizeStr, SizeUnit unit) {
        float value = 0f;
        if (!StringUtils.isEmpty(sizeStr)) {
            if (unit == SizeUnit.AUTO) {
                //Here use -2 for represent auto
                value = -2;
            } else {
                // A malformed number is logged, and value stays 0, either from the default or from
                // the catch.
                try {
                    value = StringUtils.parseFloat(getSizeString(sizeStr, unit), 0f);
                } catch (Exception e) {
                    CardLog.e(TAG, e);
                }
            }
        }
        return value;
    }

    /**
     * Assumes a two-character unit suffix for relative, exact and em, e.g. "12px" becomes "12".
     * An exact value that does not end in a letter is a bare number and is kept whole.
     */
    private static String getSizeString(String sizeStr, SizeUnit unit) {
        if (unit == SizeUnit.RELATIVE || unit == SizeUnit.EM || (unit == SizeUnit.EXACT
                && Character.isLetter(sizeStr.charAt(sizeStr.length() - 1)))) {
            sizeStr = sizeStr.substring(0, sizeStr.length() - 2);
        } else if (unit == SizeUnit.PERCENT && sizeStr.endsWith(SIZE_UNIT_PERCENT)) {
            sizeStr = sizeStr.substring(0, sizeStr.length() - 1);
        }
        return sizeStr;
    }


    public static Sizing obtain(SizeUnit unit, float origin, float value) {
        // For example, EXACT with 12 and 24 gives the key "EXACT12.024.0".
        String hashKey = unit + String.valueOf(origin) + String.valueOf(value);
        Sizing sizing = SIZINGPOOL.get(hashKey);
        if (sizing == null) {
            sizing = new Sizing(unit, origin, value);
            SIZINGPOOL.put(hashKey, sizing);
        }
        return sizing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sizing sizing = (Sizing) o;

        // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Float.compare(sizing.size, size) != 0) return false;
        if (Float.compare(sizing.originalSize, originalSize) != 0) return false;
        return unit == sizing.unit;

    }

    @Override
    public String toString() {
        return "Sizing{" +
                "size=" + size +
                ", originalSize=" + originalSize +
                ", unit=" + unit +
                '}';
    }

    @Override
    public int hashCode() {
        // A hash that works out to 0 is recomputed on each call, which gives the same result
        // because all fields are final.
        if (mHash == 0) {
            int result = FloatUtils.floatsEqual(size, size + 0) ? 0 : Float.floatToIntBits(size);
            result = 31 * result + (FloatUtils.floatsEqual(originalSize, originalSize + 0) ? 0 : Float.floatToIntBits(originalSize));
            result = 31 * result + (unit != null ? unit.hashCode() : 0);
            mHash = result;
        }
        return mHash;
    }
}
