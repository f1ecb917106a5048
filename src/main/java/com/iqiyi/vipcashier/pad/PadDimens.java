/*
 * Reads the pad container's width and height from dimension resources for the given context,
 * truncating each pixel value to an int.
 */
package com.iqiyi.vipcashier.pad;

import android.content.Context;

import com.iqiyi.vipcashier.R;

public class PadDimens {

    public static int getContainerWidth(Context context) {
        return (int) context.getResources().getDimension(R.dimen.p_gpad_container_width);
    }

    public static int getContainerHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.p_gpad_container_height);
    }
}
