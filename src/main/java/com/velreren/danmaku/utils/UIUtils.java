/*
 * Converts dp values to pixels by screen density and reads dimension resources in pixels.
 */
package com.velreren.danmaku.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

public class UIUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext = null;
    
	public static int dip2px(Context context, float dpValue) {
	    // scale=1.5 means 1dip=1.5px
	    if (context == null) return dip2px(dpValue);
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dip2px(float dpValue) {
		// scale=1.5 means 1dip=1.5px
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// A stored context's density replaces the system density when one is present.
		if (sContext != null) {
			scale = sContext.getResources().getDisplayMetrics().density;
		}
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static float getDimenFromRes(Context context, int dimenId) {
	    if (context == null) return 0;
	    return context.getResources().getDimension(dimenId);
	}
}
