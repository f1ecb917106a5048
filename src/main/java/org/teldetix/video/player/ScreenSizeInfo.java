/*
 * Holds the device screen's pixel size as rotation-independent long and short sides. The sides are
 * measured when the lazily created singleton is built, if an app context exists, and again
 * whenever initScreenSize is called.
 */
package org.teldetix.video.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.mode.PlayerGlobals;

public class ScreenSizeInfo {
    private int longSide = 0;//长边
    private int shortSide = 0;//短边
    private int minSide = 0;//最小边

    public static ScreenSizeInfo getInstance(){
        // The holder class loads on the first call, so the constructor, and with it the read of
        // PlayerGlobals.appContext, runs then and only once.
        return InstanceHolder.INSTANCE;
    }

    public int getShortSide() {
        return shortSide;
    }

    public int getLongSide() {
        return longSide;
    }

    public int getMinSide() {
        return minSide;
    }

    private ScreenSizeInfo(){
        if (0 == 0){
            Context context = PlayerGlobals.appContext;
            // With no app context yet, all three sides stay 0 until initScreenSize is called with
            // a context.
            if (context != null) {
                initScreenSize(context);
            }
        }
    }

    @TargetApi(17)
    public void initScreenSize(Context context) {
        if (context == null)
            return;
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) {
            return;
        }

        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, added in API 17, reports the full display size; older versions fall back
        // to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        PlayerLog.logDebug("CommonStatus", "CommonStatus initScreenSize widthPixels = " + metrics.widthPixels + ", heightPixels = " + metrics.heightPixels);

        // Taking max and min makes the values independent of rotation. A 1080x2340 portrait screen
        // gives long 2340 and short 1080, and minSide always ends equal to shortSide.
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        minSide = shortSide;
    }

    private static class InstanceHolder{
        private static final ScreenSizeInfo INSTANCE = new ScreenSizeInfo();
    }
}
