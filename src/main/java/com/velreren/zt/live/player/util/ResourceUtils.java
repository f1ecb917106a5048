/*
 * Maps a slide direction to an animation style resource id, looked up by name at runtime.
 */
package com.velreren.zt.live.player.util;

import android.content.Context;

public class ResourceUtils {

    public enum DirectType {
    /** 从左边进来，即从左向右*/
        LEFT_TO_RIGHT,
    /** 从右边进来，即从右向左*/
        RIGHT_TO_LEFT,
    /** 从上边进来，即从上向下*/
        TOP_TO_BOTTOM,
    /** 从下边进来，即从下向上*/
        BOTTOM_TO_TOP,
    }

    /** 底栏/侧栏弹入弹出动画样式*/
    public static int getAnimationStyleId(Context context, DirectType directType) {
        // RIGHT_TO_LEFT and any unlisted value keep this default name.
        String animName = "Animation_Right_To_Left";
        // directType must not be null, since a switch on a null enum throws.
        switch (directType) {
            case TOP_TO_BOTTOM:
                animName = "Animation_Top_To_Bottom";
                break;
            case BOTTOM_TO_TOP:
                animName = "Animation_Bottom_To_Top";
                break;
            case LEFT_TO_RIGHT:
                animName = "Animation_Left_To_Right";
                break;
            default:
                break;
        }

        final String animPlusId = "MenuSheet_" + animName;
        // The prefixed name is tried first in a fixed package; e.g. TOP_TO_BOTTOM looks for
        // MenuSheet_Animation_Top_To_Bottom.
        int animResId = context.getResources().getIdentifier(
                animPlusId, "style", "com.velreren.video");
        // getIdentifier returns 0 when no match exists, so the unprefixed name is then tried in
        // the caller's own package; if that also fails, 0 is returned.
        if (animResId <= 0) {
            animResId = context.getResources().getIdentifier(
                    animName, "style", context.getPackageName());
        }
        return animResId;
    }

}
