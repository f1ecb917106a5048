package com.iqiyi.acg.biz.cartoon.thirdparty.overscroll;

import android.view.View;

/**
 * Gives a list the platform's over-scroll edge effect at both ends; the orientation (0 vertical) is
 * the list's own scroll direction, which the edge effect follows by itself.
 */
public class OverScrollHelper {

    public static void attach(View list, int orientation) {
        list.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
