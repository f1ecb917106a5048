/*
 * Converts loosely typed values to primitives or strings, returning a caller-supplied default
 * instead of throwing. Each numeric method returns the default for null and converts Integer,
 * Long, Float and Double with their own widening or narrowing conversions. It parses a String
 * through Double.valueOf and falls back to the default for any other type or unparsable text. The
 * boolean and string conversions differ: neither returns its default for null.
 */
package org.velreren.basecore.imageloader.util;

public final class ObjConvertUtils {
    /**
     * null becomes the text "null" through String.valueOf, so it yields false rather than
     * defaultBoolValue. Any non-Boolean whose text is not "true", ignoring case, also yields
     * false, e.g. "yes" or 1.
     */
    public static boolean parseBoolean(Object obj, boolean defaultBoolValue) {
        boolean returnBool;
        try {
            if (obj instanceof Boolean) {
                returnBool = (Boolean) obj;
            } else {
                returnBool = Boolean.parseBoolean(String.valueOf(obj));
            }
        } catch (ClassCastException | NullPointerException e) {
            returnBool = defaultBoolValue;
        }
        return returnBool;
    }

    /**
     * Other Number types such as Short, Byte or BigDecimal match no branch and return the default.
     */
    public static double parseDouble(Object obj, double defaultDoubleValue) {
        double returnDouble;
        if (obj == null) {
            return defaultDoubleValue;
        }

        try {
            if (obj instanceof String) {
                // Double.valueOf trims surrounding whitespace and accepts forms like "1e3" or
                // "NaN", so " 2.5 " gives 2.5. Text such as "abc" or "" throws
                // NumberFormatException and gives the default.
                returnDouble = Double.valueOf(String.valueOf(obj));
            } else if (obj instanceof Integer) {
                returnDouble = ((Integer) obj).doubleValue();
            } else if (obj instanceof Double) {
                returnDouble = (Double) obj;
            } else if (obj instanceof Float) {
                returnDouble = ((Float) obj).doubleValue();
            } else if (obj instanceof Long) {
                returnDouble = ((Long) obj).doubleValue();
            } else {
                returnDouble = defaultDoubleValue;
            }
        } catch (NumberFormatException | ClassCastException |NullPointerException e) {
            returnDouble = defaultDoubleValue;
        }
        return returnDouble;
    }

    public static float parseFloat(Object obj, float defaultFloatValue) {
        float returnFloat;
        if (obj == null) {
            return defaultFloatValue;
        }

        try {
            if (obj instanceof String) {
                // Parses as a double, then narrows to float, so values beyond float range become
                // infinity rather than the default.
                returnFloat = Double.valueOf(String.valueOf(obj)).floatValue();
            } else if (obj instanceof Integer) {
                returnFloat = ((Integer) obj).floatValue();
            } else if (obj instanceof Double) {
                returnFloat = ((Double) obj).floatValue();
            } else if (obj instanceof Float) {
                returnFloat = (Float) obj;
            } else if (obj instanceof Long) {
                returnFloat = ((Long) obj).floatValue();
            } else {
                returnFloat = defaultFloatValue;
            }
        } catch (NumberFormatException | ClassCastException |NullPointerException e) {
            returnFloat = defaultFloatValue;
        }
        return returnFloat;
    }

    public static int parseInt(Object obj, int defaultIntValue) {
        int returnInt;

        if (obj == null) {
            return defaultIntValue;
        }

        try {
            if (obj instanceof String) {
                // Strings go through double, so "3.9" gives 3 and "-3.9" gives -3, truncating
                // toward zero. "1e3" gives 1000, "NaN" gives 0, and out-of-range text clamps to
                // Integer.MAX_VALUE or MIN_VALUE.
                returnInt = Double.valueOf(String.valueOf(obj)).intValue();
            } else if (obj instanceof Integer) {
                returnInt = (Integer) obj;
            } else if (obj instanceof Double) {
                returnInt = ((Double)obj).intValue();
            } else if (obj instanceof Float) {
                returnInt = ((Float)obj).intValue();
            } else if (obj instanceof Long) {
                // Long.intValue keeps only the low 32 bits, so 4294967297L becomes 1 rather than
                // the default.
                returnInt = ((Long)obj).intValue();
            } else {
                returnInt = defaultIntValue;
            }
        } catch (NumberFormatException | ClassCastException |NullPointerException e) {
            returnInt = defaultIntValue;
        }
        return returnInt;
    }

    public static long parseLong(Object obj, long defaultLongValue) {
        long returnLong;
        if (obj == null) {
            return defaultLongValue;
        }

        try {
            if (obj instanceof String) {
                // Strings pass through double, so integers above 2^53 lose precision:
                // "9007199254740993" parses to 9007199254740992.
                returnLong = Double.valueOf(String.valueOf(obj)).longValue();
            } else if (obj instanceof Integer) {
                returnLong = ((Integer) obj).longValue();
            } else if (obj instanceof Double) {
                returnLong = ((Double) obj).longValue();
            } else if (obj instanceof Float) {
                returnLong = ((Float) obj).longValue();
            } else if (obj instanceof Long) {
                returnLong = (Long) obj;
            } else {
                returnLong = defaultLongValue;
            }
        } catch (NumberFormatException | ClassCastException |NullPointerException e) {
            returnLong = defaultLongValue;
        }
        return returnLong;
    }

    /**
     * null yields the empty string, not defaultStringValue. The default is returned only if obj's
     * toString throws a NullPointerException or ClassCastException.
     */
    public static String parseString(Object obj, String defaultStringValue) {
        String returnString;
        try {
            if (obj == null) {
                return "";
            } else if (obj instanceof String) {
                returnString = (String) obj;
            } else {
                returnString = obj.toString();
            }
        } catch (ClassCastException | NullPointerException e) {
            returnString = defaultStringValue;
        }
        return returnString;
    }
}
