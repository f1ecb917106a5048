package com.velreren.qson.util;

/**
 * Converts a read value (a number, a string, a boolean) to the wrapper type of a field. null stays
 * null; a string that is no number gives a NumberFormatException.
 */
public final class PrimaryTypeConverter {

    private PrimaryTypeConverter() {
    }

    public static String asString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static Integer asInteger(Object value) {
        if (value == null || value instanceof Integer) {
            return (Integer) value;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(number(value));
    }

    public static Long asLong(Object value) {
        if (value == null || value instanceof Long) {
            return (Long) value;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(number(value));
    }

    public static Float asFloat(Object value) {
        if (value == null || value instanceof Float) {
            return (Float) value;
        }
        return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(number(value));
    }

    public static Double asDouble(Object value) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(number(value));
    }

    public static Byte asByte(Object value) {
        if (value == null || value instanceof Byte) {
            return (Byte) value;
        }
        return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(number(value));
    }

    /** true, a non-zero number, or the string "true" (any case) / a non-zero number's text. */
    public static Boolean asBoolean(Object value) {
        if (value == null || value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String s = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
            return Boolean.valueOf(s);
        }
        return Double.parseDouble(s) != 0;
    }

    /** The character itself, a number as its char code, or a string's first character. */
    public static Character asCharacter(Object value) {
        if (value == null || value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof Number) {
            return (char) ((Number) value).intValue();
        }
        String s = String.valueOf(value);
        return s.isEmpty() ? null : s.charAt(0);
    }

    private static String number(Object value) {
        return String.valueOf(value).trim();
    }
}
