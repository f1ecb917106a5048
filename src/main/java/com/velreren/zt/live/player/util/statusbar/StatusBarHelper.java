package com.velreren.zt.live.player.util.statusbar;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Sets the status bar's colour of a window. */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
