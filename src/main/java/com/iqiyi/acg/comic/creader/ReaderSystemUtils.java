package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

/**
 * The older reader's window: whether its content goes under a transparent status bar, and the
 * window set up for reading (the screen's sizes taken, as ReaderConfigure keeps them, and the
 * screen kept on while reading).
 */
public class ReaderSystemUtils {

    public static boolean isImmersive(Activity activity) {
        return ScreenUtils.isImmersiveSupported();
    }

    public static void setupWindow(Activity activity) {
        ReaderConfigure.initStatusBarHeight(activity);
        ReaderConfigure.initScreenParameters(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
