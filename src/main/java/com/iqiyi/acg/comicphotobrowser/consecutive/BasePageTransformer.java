package com.iqiyi.acg.comicphotobrowser.consecutive;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer of the consecutive photo browser's pager. isClipChildren tells whether the
 * pages are to be clipped to their bounds while they turn (false unless a transformer says so).
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    public boolean isClipChildren() {
        return false;
    }
}
