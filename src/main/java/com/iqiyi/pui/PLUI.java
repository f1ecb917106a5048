package com.iqiyi.pui;

import android.text.TextUtils;

import com.iqiyi.passportsdk.external.IUIConfig;
import com.iqiyi.passportsdk.theme.NormalLoginTheme;
import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.psdk.base.PB;

/**
 * The sign-in screens' start in the main process (Passport.init, before the screens' hooks are
 * set): the screens' theme takes the colours that the host's UI config names; the others keep the
 * normal sign-in theme's.
 */
public class PLUI {

    private PLUI() {
    }

    public static void init() {
        IUIConfig ui = PB.uiconfig();
        if (ui == null) {
            return;
        }
        ThemeConfig theme = new NormalLoginTheme();
        theme.titleColor = orDefault(ui.getTitleTextColor(), theme.titleColor);
        theme.titleBackgroundColor = orDefault(ui.getTopbarBackgroudColor(), theme.titleBackgroundColor);
        theme.textColor = orDefault(ui.getTextColorLevel1(), theme.textColor);
        theme.secondaryTextColor = orDefault(ui.getTextColorLevel2(), theme.secondaryTextColor);
        theme.baseBgColor = orDefault(ui.getPageBackgroudColor(), theme.baseBgColor);
        theme.dividerColor = orDefault(ui.getDevideLineColorPage(), theme.dividerColor);
        ThemeManager.getInstance().setTheme(theme);
    }

    private static String orDefault(String color, String fallback) {
        return TextUtils.isEmpty(color) ? fallback : color;
    }
}
