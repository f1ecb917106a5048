/*
 * Reads two tip-related settings from the SCOPE_ALL skin returned by QYSkinManager and falls back
 * to fixed results when no skin is returned.
 */
package org.velreren.video.qyskin.utils;

import androidx.annotation.ColorInt;

import com.velreren.baselib.utils.color.ColorUtils2;

import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;

/**
 * 将皮肤相关的内容职责抽象为工具类，提供给外部调用
 */
public class SkinTipsUtils {
    private static final String SKIN_TIPS_BG_COLOR = "bottomTabsTipsColor";

    private static final String SKIN_CHANGE_TIPS_HEIGHT = "changetipsheight";

    private SkinTipsUtils() {
    }

    public static  int getTipsBgColor(@ColorInt int defBgColor) {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin != null) {
            // The skin's tips color and the default color are both handed to ColorUtils2.blend;
            // with no skin, the default is returned unchanged.
            final String skinColor = skin.getSkinColor(SKIN_TIPS_BG_COLOR);
            return ColorUtils2.blend(skinColor, defBgColor);
        }
        return defBgColor;
    }

    public static boolean needChangeTipsHeight() {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (skin != null) {
            // Only the exact string "1" gives true; null, "0" or "true" all give false.
            return "1".equals(skin.getSkinConfigValue(SKIN_CHANGE_TIPS_HEIGHT));
        }
        return false;
    }
}
