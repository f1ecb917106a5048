/*
 * Stores the danmaku display preferences (font, speed, alpha and area) as integer indices through
 * PrefsUtils. It also turns those indices into what the renderer and settings UI need: string
 * resources, text sizes, track heights, a scroll speed factor, a display area percentage and tip
 * labels. Each derived getter reads the stored index again, so a value saved with a setter applies
 * the next time a derived value is requested.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import android.content.Context;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.PrefsUtils;

public class DanmakuConfig {

    public static final int VALUE_DEFAULT_FONT = 1;
    public static final int VALUE_DEFAULT_SPEED = 2;
    public static final int VALUE_DEFAULT_ALPHA = 76;// 76%
    public static final int VALUE_MIN_ALPHA = 10;  // 10%
    public static final int VALUE_DEFAULT_AREA = 2;

    private static String KEY_FONT = "ZT_KEY_FONT";
    private static String KEY_SPEED = "ZT_KEY_SPEED";
    private static String KEY_ALPHA = "ZT_KEY_ALPHA";
    private static String KEY_AREA = "ZT_KEY_AREA";

    public enum TYPE_SETTING {
        ALL, ALPHA, FONT, SPEED, AREA
    }

    public static int getFont(Context context) {
        return PrefsUtils.getInt(context, KEY_FONT, VALUE_DEFAULT_FONT);
    }

    public static void setFont(Context context, int value) {
        PrefsUtils.putInt(context, KEY_FONT, value);
    }

    /**
     * Maps a font index to its label; any index outside 0 to 3 falls through to the huge label.
     */
    public static int getFontRes(int font) {
        switch (font) {
            case 0:
                return R.string.font_small;
            case 1:
                return R.string.font_norm;
            case 2:
                return R.string.font_large;
            case 3:
            default:
                return R.string.font_huge;
        }
    }

    /**
     * 根据字体大小资源寻找实际字体大小
     */
    public static int getFontSize(Context context) {
        // Index 0 to 3 gives 16, 19, 23 or 26, and any other stored value gives 26. These are the
        // same sizes getTrackHeight adds its margin to.
        int fontRes = getFont(context);
        switch (fontRes) {
            case 0:
                return 16;
            case 1:
                return 19;
            case 2:
                return 23;
            case 3:
            default:
                return 26;
        }
    }


    public static int getSpeed(Context context) {
        return PrefsUtils.getInt(context, KEY_SPEED, VALUE_DEFAULT_SPEED);
    }

    public static void setSpeed(Context context, int value) {
        PrefsUtils.putInt(context, KEY_SPEED, value);
    }

    public static int getSpeedRes(int speed) {
        // Maps a speed index to its label; 4 and any unlisted value give the fastest label.
        switch (speed) {
            case 0:
                return R.string.speed_slower;
            case 1:
                return R.string.speed_slow;
            case 2:
                return R.string.speed_norm;
            case 3:
                return R.string.speed_fast;
            case 4:
            default:
                return R.string.speed_faster;
        }
    }

    public static float getSpeedSetting(Context context) {
        int speedRes = getSpeed(context);
        // The factor is 3.5 minus half the index: the default 2 gives 2.5, 0 gives 3.5 and 4 gives
        // 1.5, so a higher index yields a smaller factor.
        return (5 - 1.5f) - (speedRes / 2f);
    }

    public static int getAlpha(Context context) {
        // The stored value already includes VALUE_MIN_ALPHA, so it is the alpha percentage itself;
        // with nothing stored this returns 76 + 10 = 86.
        return PrefsUtils.getInt(context, KEY_ALPHA, VALUE_DEFAULT_ALPHA + VALUE_MIN_ALPHA);
    }

    public static void setAlpha(Context context, int value) {
        // Takes slider progress and saves progress plus 10, e.g. progress 0 is saved as 10, so the
        // saved percentage never drops below the minimum for non-negative progress.
        PrefsUtils.putInt(context, KEY_ALPHA, value + VALUE_MIN_ALPHA);
    }

    public static int getArea(Context context) {
        return PrefsUtils.getInt(context, KEY_AREA, VALUE_DEFAULT_AREA);
    }

    public static void setArea(Context context, int value) {
        PrefsUtils.putInt(context, KEY_AREA, value);
    }

    public static int getAreaSetting(Context context) {
        int areaRes = getArea(context);
        // Converts the area index to a screen percentage: index 0 gives 10, the default 2 gives 30
        // and 9 gives 100.
        return areaRes * 10 + 10;
    }

    public static int getTrackHeight(Context context) {
        // Track height is the matching size from getFontSize plus 12, e.g. the default index 1
        // gives 19 + 12 = 31.
        int typeRes = getFont(context);
        switch (typeRes) {
            case 0:
                return 16 + 12;
            case 1:
                return 19 + 12;
            case 2:
                return 23 + 12;
            case 3:
            default:
                return 26 + 12;
        }
    }

    public static String getSpeedTips(int progress) {
        // Label for speed progress, offset by 2, e.g. progress 2 shows "4s".
        return (progress + 2) + "s";
    }

    public static String getAreaTips(int progress) {
        // Uses the same formula as getAreaSetting, e.g. progress 2 shows "30%".
        return (progress * 10 + 10) + "%";
    }

    public static String getAlphaTips(int progress) {
        // Adds the same minimum that setAlpha stores, e.g. progress 76 shows "86%".
        return (progress + VALUE_MIN_ALPHA) + "%";
    }
}
