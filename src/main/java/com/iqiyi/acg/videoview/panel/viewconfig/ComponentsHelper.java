/*
 * Builds debug strings listing which known component bits a spec has set, choosing the portrait or
 * landscape list from the spec's type field.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public final class ComponentsHelper {

    /**
     * Throwing here blocks instantiation even through reflection, since the class offers only
     * static helpers.
     */
    private ComponentsHelper() {
        throw new UnsupportedOperationException("you can't initialize me.");
    }

    private static String buildLandscapeDebug(long mask) {
        StringBuilder sb = new StringBuilder(100);

        sb.append("landscapeComponents={");

        if (isEnable(mask, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(mask, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(mask, 4L)) {
            sb.append("title=ture,");
        }
        if (isEnable(mask, 8L)) {
            sb.append("seekBar=true,");
        }

        // The length appended is read before the number itself is added, so it counts the prefix,
        // the listed entries and ";len=".
        sb.append(";len=");
        return sb.append(sb.length()).append("}").toString();
    }

    private static String buildPortraitDebug(long mask) {
        StringBuilder sb = new StringBuilder(110);

        sb.append("portraitComponents={");

        if (isEnable(mask, 1L)) {
            sb.append("back=true,");
        }
        if (isEnable(mask, 2L)) {
            sb.append("pause=ture,");
        }
        if (isEnable(mask, 4L)) {
            sb.append("title=ture,");
        }
        if (isEnable(mask, 8388608L)) {
            sb.append("currentPosition=true,");
        }
        if (isEnable(mask, 8L)) {
            sb.append("seekBar=true,");
        }
        if (isEnable(mask, 16777216L)) {
            sb.append("duration=true,");
        }
        if (isEnable(mask, 33554432L)) {
            sb.append("toLandscape=true");
        }

        sb.append(";len=");
        return sb.append(sb.length()).append("}").toString();
    }

    public static String debug(long spec) {
        long type = ComponentSpec.getType(spec);
        // Type 0 matches makePortraitComponentSpec and Long.MIN_VALUE equals the
        // 0x8000000000000000L landscape type; any other top nibble yields the unknown-type string.
        if (type == 0L) {
            return buildPortraitDebug(spec);
        } else if (type == Long.MIN_VALUE) {
            return buildLandscapeDebug(spec);
        } else {
            return "unkowntypeComponent.";
        }
    }

    /**
     * True only when every bit of type is set in mask: mask 10 with type 2 gives true, with type 3
     * gives false.
     */
    public static boolean isEnable(long mask, long type) {
        return (mask & type) == type;
    }
}
