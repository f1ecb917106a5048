package com.iqiyi.danmaku.util;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Small view helpers of the topic comments: a short vibration on a tap, and icons shipped in the
 * app's assets shown through Fresco.
 */
public class HapticUtil {

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(50L);
        }
    }

    public static void loadAssetImage(SimpleDraweeView view, String assetName) {
        view.setImageURI(Uri.parse("asset:///" + assetName));
    }

    public static void loadScaledAssetImage(SimpleDraweeView view, String assetName, ScalingUtils.ScaleType scaleType) {
        view.getHierarchy().setActualImageScaleType(scaleType);
        loadAssetImage(view, assetName);
    }
}
