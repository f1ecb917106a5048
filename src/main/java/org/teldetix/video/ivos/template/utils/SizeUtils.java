package org.teldetix.video.ivos.template.utils;

public class SizeUtils {

    /** The comma-separated values of the text when there are exactly count of them, else null. */
    public static String[] splitValues(String value, int count) {
        if (StringUtils2.isEmpty(value)) {
            return null;
        }
        String[] values = value.split(",", -1);
        if (values.length != count) {
            return null;
        }
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * Edge values (top, right, bottom, left) from "a" (all four), "a,b" (top and bottom a, right and
     * left b) or "a,b,c,d"; null for anything else.
     */
    public static String[] splitEdgeValues(String value) {
        if (StringUtils2.isEmpty(value)) {
            return null;
        }
        String[] values = value.split(",", -1);
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        if (values.length == 1) {
            return new String[]{values[0], values[0], values[0], values[0]};
        }
        if (values.length == 2) {
            return new String[]{values[0], values[1], values[0], values[1]};
        }
        if (values.length == 4) {
            return values;
        }
        return null;
    }
}
