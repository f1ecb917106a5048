package com.iqiyi.basefinance.widget.ptr;

import android.content.res.Resources;

/**
 * dp to px on the device's display.
 */
public class DisplayUtil {

    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
