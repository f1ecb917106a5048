package com.iqiyi.paopao.autopingback.utils;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.paopao.tool.debug.PPLog;

/**
 * paopao's automatic view pingback: the views hand it their clicks and touches, and it notes
 * which view (by its id's name) was clicked or touched.
 */
public class ViewPingbackMonitor {

    private ViewPingbackMonitor() {
    }

    public static void onViewClick(View v) {
        if (v != null) {
            PPLog.d("[PP][AutoPingback] click ", viewName(v));
        }
    }

    public static void onViewTouch(View v, MotionEvent event) {
        if (v != null && event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            PPLog.d("[PP][AutoPingback] touch ", viewName(v));
        }
    }

    private static String viewName(View v) {
        if (v.getId() == View.NO_ID) {
            return v.getClass().getSimpleName();
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(v.getId());
        }
    }
}
