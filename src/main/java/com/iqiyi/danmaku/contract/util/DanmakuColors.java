/*
 * Holds a process-wide palette of danmaku colour entries, plus a selected index and a fallback
 * index shared through static state. The static initializer fills the list once, and the order of
 * insertion fixes each entry's index. getSelectedIndex picks a default lazily on first read: the
 * first entry that is neither dark nor special. setSelectedIndex and resetAll override or clear
 * that choice. getSelectedHex, isDarkAt and isSpecialAt all index into the same list, so they need
 * an index that is in range.
 */
package com.iqiyi.danmaku.contract.util;

import com.iqiyi.danmaku.util.PassportUtils;

import java.util.ArrayList;
import java.util.List;

public class DanmakuColors {

    /**
     * -1 means no colour has been chosen yet, which tells getSelectedIndex to compute the default
     * on its next call.
     */
    private static int selectedIndex = -1;
    private static int fallbackIndex = 14;
    /**
     * List position is the colour index used by every accessor, so reordering the entries below
     * changes which colour each stored index refers to.
     */
    private static List<ColorEntry> colors = new ArrayList<>();

    public static class ColorEntry {
        public int[] colorValues;
        public String resourceName;
        public String hex;
        public boolean dark;
        public boolean special;
    }

    static {

        addColor(new int[] { -10080, -4026286 }, true, "d8b67e", "608241_color_13");

        // Only this helper sets the special flag; entries added with addColor keep it false.
        addFlaggedColor(new int[] { 267812855, -3814657, -35601 }, false, true, "20fff3", "608241_color_14");

        addColor(new int[] { -1 }, false, "ffffff", "608241_color_1");
        addColor(new int[] { -69374 }, false, "fef102", "608241_color_4");
        addColor(new int[] { -16711920 }, false, "00ff10", "608241_color_6");
        addColor(new int[] { -49602 }, false, "ff3e3e", "608241_color_2");
        addColor(new int[] { -23590 }, false, "ffa3da", "608241_color_11");

    }

    public static List<ColorEntry> getColors() {
        return colors;
    }

    public static int getSelectedIndex() {
        // If no plain entry existed, findDefaultIndex would return -1 and this lookup would run
        // again on every call.
        if (selectedIndex == -1) {
            selectedIndex = findDefaultIndex(PassportUtils.isLoggedIn());
        }
        return selectedIndex;
    }

    public static int getFallbackIndex() {
        return fallbackIndex;
    }

    public static String getSelectedHex() {
        ColorEntry entry = colors.get(getSelectedIndex());
        return entry.hex;
    }

    public static void resetFallbackIndex() {
        fallbackIndex = 14;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    private static void addColor(int[] colorValues, boolean dark, String hex, String resourceName) {
        ColorEntry colorEntry = new ColorEntry();
        colorEntry.colorValues = colorValues;
        colorEntry.dark = dark;
        colorEntry.hex = hex;
        colorEntry.resourceName = resourceName;

        colors.add(colorEntry);
    }

    private static void addFlaggedColor(int[] colorValues, boolean dark, boolean special, String hex, String resourceName) {
        ColorEntry colorEntry = new ColorEntry();
        colorEntry.colorValues = colorValues;
        colorEntry.dark = dark;
        colorEntry.hex = hex;
        colorEntry.resourceName = resourceName;
        colorEntry.special = special;

        colors.add(colorEntry);
    }

    /**
     * Scans from index 0 for the first entry that is neither dark nor special. With the entries
     * above, index 0 is dark and index 1 is special, so the result is 2.
     */
    private static int findDefaultIndex(boolean loggedIn) {
        for (int index = 0; index < colors.size(); index++) {
            ColorEntry entry = colors.get(index);
            if (!entry.dark && !entry.special)
                return index;
        }
        return -1;
    }

    public static boolean isDarkAt(int index) {
        ColorEntry entry = colors.get(index);
        return entry.dark;
    }

    public static boolean isSpecialAt(int index) {
        ColorEntry entry = colors.get(index);
        return entry.special;
    }

    /**
     * Clearing the selection back to -1 makes the next getSelectedIndex recompute the default.
     */
    public static void resetAll() {
        fallbackIndex = 14;
        selectedIndex = -1;
    }

}
