/*
 * Helpers for window mode, orientation, screen metrics, unit conversion, view visibility, and
 * images loaded from cloud resource files. Screen sizes come from the context's DisplayMetrics,
 * except getRealHeight, which asks the WindowManager's default display. The image helpers resolve
 * a resource name to a file path through CloudResPatchManager before loading.
 */
package com.iqiyi.danmaku.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.velreren.context.cloudres.CloudResPatchManager;

public class ViewUtils {

    public static void setImmersiveMode(Activity activity) {
        if (activity == null) return;
        // Full-screen system UI flags, with sticky immersive mode from API 19 on
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1798;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static void setOrientationPortrait(Activity activity) {
        // Unlike setImmersiveMode, this has no null check, so a null activity throws.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isPortrait(Context context) {
        // A square or undefined orientation makes both this and isLandScreen return false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void loadLocalImage(ImageView imageView, String name) {
        if (imageView == null) {
            return;
        }

        String patchRootPath = CloudResPatchManager.getInstance().getResFilePath(name);
        imageView.setImageURI(Uri.parse("file://" + patchRootPath));
    }

    public static Drawable loadDrawable(String name) {
        String patchRootPath = CloudResPatchManager.getInstance().getResFilePath(name);
        // Drawable.createFromPath returns null when the file cannot be read or decoded, and
        // callers receive that null.
        Drawable drawable = Drawable.createFromPath(patchRootPath);
        return drawable;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height the app's windows get (without the navigation bar). */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The display's whole height, system bars included. */
    public static int getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the smaller app-window height is returned instead.
        if (wm == null) {
            return getScreenHeight(context);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the platform's own status_bar_height dimension. If that resource is not found, the
        // id is 0 and the reported height is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isLandScreen(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Hides the view (GONE) when gone is true, else shows it. */
    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View parent, int id) {
        // Because the cast is unchecked, a wrong T fails with ClassCastException only where the
        // caller uses the result; parent must be non-null.
        return (T) parent.findViewById(id);
    }

    @SuppressLint("MissingPermission")
    public static void noOp(Context context){
    }
}
