package com.iqiyi.danmaku.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import org.velreren.context.cloudres.CloudResPatchManager;

public class ViewUtils {

    public static void setImmersiveMode(Activity activity) {
        // A null activity is ignored.
        if (activity == null) return;
        // Full-screen system UI flags, with sticky immersive mode from API 19 on
        int uiOptions = Build.VERSION.SDK_INT >= 19 ? 5894 : 1798;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static void setOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean isPortrait(Context context) {
        // The context must be non-null. It is dereferenced directly.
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
        // Drawable.createFromPath returns null when the file cannot be decoded, so callers must
        // handle a null Drawable.
        Drawable drawable = Drawable.createFromPath(patchRootPath);
        return drawable;
    }

    @SuppressLint("MissingPermission")
    public static void noOp(Context context){
    }
}
