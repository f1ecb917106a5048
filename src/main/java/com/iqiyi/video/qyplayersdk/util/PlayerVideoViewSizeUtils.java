package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.iqiyi.video.qyplayersdk.R;

/** The player's mask backgrounds. */
public class PlayerVideoViewSizeUtils {

    /** Puts the player's default background picture on a mask's background view. */
    public static void initDefaultHightQualityBackgroundImage(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.player_loading_back_bg_portrait);
    }
}
