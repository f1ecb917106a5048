package com.velreren.screen.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.mixui.screeninfo.ScreenType;
import com.velreren.mixui.transform.scale.ScaleStrategy;
import com.velreren.mixui.transform.scale.impl.AggressiveScaleStrategy;
import com.velreren.mixui.transform.scale.impl.IdentityScaleStrategy;
import com.velreren.mixui.transform.scale.impl.ModerateScaleStrategy;
import com.velreren.mixui.wrap.MixWrappedHost;

/**
 * Sizes of the window the app is shown in (which follows split screen and folding, unlike the
 * physical display), and of the container a wrapped screen is given.
 */
public class ScreenSizeUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Width over height of the window; above 1 in landscape. */
    public static float getAspectRatio(Context context) {
        int height = getScreenHeight(context);
        return height == 0 ? 0 : (float) getScreenWidth(context) / height;
    }

    /**
     * The width the view's screen has: the container width of a wrapped screen that is shown in a
     * split container, else the window width.
     */
    public static int getContainerWidth(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof MixWrappedHost) {
                int width = ((MixWrappedHost) context).getContainerWidth();
                if (width > 0) {
                    return width;
                }
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return getScreenWidth(view.getContext());
    }

    /** The scaling for a container width in pixels, by the screen type of its width in dp. */
    public static ScaleStrategy getScaleStrategy(int containerWidth) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        switch (ScreenType.obtain((int) (containerWidth / density))) {
            case LARGE:
                return new ModerateScaleStrategy();
            case LARGE_X:
                return new AggressiveScaleStrategy();
            default:
                return new IdentityScaleStrategy();
        }
    }

    public static void setViewWidth(View view, int width) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }
}
