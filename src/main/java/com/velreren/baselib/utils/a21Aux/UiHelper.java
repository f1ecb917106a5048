package com.velreren.baselib.utils.a21Aux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers: dip2px(context, dp) the pixels of dp
 * (com.velreren.baselib.utils.d.ViewSizeUtils), inflate(context, layout, root) the inflated layout.
 */
public class UiHelper {

    public static int dip2px(Context context, float dp) {
        return com.velreren.baselib.utils.d.ViewSizeUtils.dip2px(context, dp);
    }

    public static View inflate(Context context, int layoutId, ViewGroup root) {
        if (context == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
