/*
 * Maps a slide direction to a style resource id. It first looks up a prefixed style in a fixed
 * external package, then falls back to an unprefixed style in the calling app's own package.
 */
package com.velreren.zt.live.room.chat.ui.utils;

import android.content.Context;

public class ResourceUtils {
    public enum DirectType {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP;
    }

    /**
     * Starts from the right-to-left name, so RIGHT_TO_LEFT needs no assignment in the switch.
     * getIdentifier returns 0 for a missing style, which triggers the fallback lookup. The method
     * can still return 0 if neither style exists.
     */
    public static int getMenuSheetStyle(Context context, DirectType direct) {
        String name = "Animation_Right_To_Left";
        switch (direct) {
            case LEFT_TO_RIGHT:
                name = "Animation_Left_To_Right";
                break;
            case RIGHT_TO_LEFT:
                break;
            case TOP_TO_BOTTOM:
                name = "Animation_Top_To_Bottom";
                break;
            case BOTTOM_TO_TOP:
                name = "Animation_Bottom_To_Top";
                break;
        }
        // Prefer the host app's style, fall back to the one in this package
        int resId = context.getResources().getIdentifier("MenuSheet_" + name, "style", "com.velreren.video");
        if (resId <= 0) {
            resId = context.getResources().getIdentifier(name, "style", context.getPackageName());
        }
        return resId;
    }
}
