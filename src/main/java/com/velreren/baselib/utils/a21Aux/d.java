package com.velreren.baselib.utils.a21Aux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers under their short names: a(context, dp) the pixels of dp
 * (com.velreren.baselib.utils.d.ViewSizeUtils), a(context, layout, root) the inflated layout.
 */
public class d {

    public static int a(Context context, float dp) {
        return com.velreren.baselib.utils.d.ViewSizeUtils.dip2px(context, dp);
    }

    public static View a(Context context, int layoutId, ViewGroup root) {
        if (context == null) {
            return null;
        }
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
