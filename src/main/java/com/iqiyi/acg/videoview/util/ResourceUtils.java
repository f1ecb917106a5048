package com.iqiyi.acg.videoview.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.utils.PlayerResourcesTool;

/**
 * The player's drawables by name, read through the player's application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(PlayerGlobals.appContext, PlayerResourcesTool.getResourceIdForDrawable(name));
    }
}
