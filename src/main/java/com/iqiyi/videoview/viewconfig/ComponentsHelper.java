/*
 * Tests component bits in a spec and renders a spec as a readable string for debug logging,
 * choosing portrait or landscape bit names by its type.
 */
package com.iqiyi.videoview.viewconfig;

public final class ComponentsHelper {
    private ComponentsHelper() {
        throw new UnsupportedOperationException("you can't initialize me.");
    }

    public static boolean isEnable(long componentSpec, long component) {
        // All bits of component must be set: isEnable(3, 1) is true, isEnable(1, 3) is false, and
        // a component of 0 always counts as enabled.
        return (componentSpec & component) == component;
    }

    public static String debug(long componentSpec) {
        long type = ComponentSpec.getType(componentSpec);
        // Only the exact types 0 and Long.MIN_VALUE are recognized; any other top nibble yields
        // the fixed fallback text.
        if (type == 0L) {
            return buildPortraitDebug(componentSpec);
        } else if (type == Long.MIN_VALUE) {
            return buildLandscapeDebug(componentSpec);
        }

        return "unkowntypeComponent.";
    }

    /**
     * Portrait names cover bits 1, 2, 4, 8, 512, 1024 and 2048; other set bits are not listed.
     */
    private static String buildPortraitDebug(long componentSpec) {
        int initialLength = 110;
        StringBuilder builder = new StringBuilder(initialLength);
        builder.append("portraitComponents={");

        if (isEnable(componentSpec, 1L)) {
            builder.append("back=true,");
        }

        if (isEnable(componentSpec, 2L)) {
            builder.append("pause=ture,");
        }

        if (isEnable(componentSpec, 4L)) {
            builder.append("title=ture,");
        }

        if (isEnable(componentSpec, 512L)) {
            builder.append("currentPosition=true,");
        }

        if (isEnable(componentSpec, 8L)) {
            builder.append("seekBar=true,");
        }

        if (isEnable(componentSpec, 1024L)) {
            builder.append("duration=true,");
        }

        if (isEnable(componentSpec, 2048L)) {
            builder.append("toLandscape=true");
        }

        // len is the number of characters appended before this suffix. For spec 1 that is 30: 20
        // for portraitComponents={ plus 10 for back=true,.
        builder.append(";len=").append(builder.length()).append("}");
        return builder.toString();
    }

    /**
     * Landscape names cover only bits 1, 2, 4 and 8, so bits such as 16384 or 32768 set by the
     * landscape builders do not appear.
     */
    private static String buildLandscapeDebug(long componentSpec) {
        int initialLength = 100;
        StringBuilder builder = new StringBuilder(initialLength);
        builder.append("landscapeComponents={");

        if (isEnable(componentSpec, 1L)) {
            builder.append("back=true,");
        }

        if (isEnable(componentSpec, 2L)) {
            builder.append("pause=ture,");
        }

        if (isEnable(componentSpec, 4L)) {
            builder.append("title=ture,");
        }

        if (isEnable(componentSpec, 8L)) {
            builder.append("seekBar=true,");
        }

        builder.append(";len=").append(builder.length()).append("}");
        return builder.toString();
    }
}
