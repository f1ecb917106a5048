/*
 * Static facade that shows toasts through a widget wrapper registered at runtime. Every overload
 * silently returns while no wrapper is set.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.widget.Toast;

public class PlayerWidgetHelper {
    private static IWidget sWidgetWrapper = null;

    public static void setWidgetWrapper(IWidget widget) {
        // Null is ignored, so a registered wrapper can be replaced but not cleared.
        if (widget != null) {
            sWidgetWrapper = widget;
        }
    }

    public static void defaultToast(Context context, String text) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void defaultToast(Context context, String text, int duration) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, text, duration);
    }

    public static void defaultToast(Context context, int resId, int duration) {
        // Also requires a non-null context, because the resource id is resolved to text through
        // context.getResources() before the call is delegated.
        if (sWidgetWrapper != null && context != null) {
            sWidgetWrapper.defaultToast(context, context.getResources().getString(resId), duration);
        }
    }

    public static void defaultToast(Context context, Object object, int width, int height, int y, int duration) {
        if (sWidgetWrapper == null) {
            return;
        }
        sWidgetWrapper.defaultToast(context, object, width, height, y, duration);
    }
}
