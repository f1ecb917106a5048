package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base library's pager: the follow / bookshelf wrapper pages page through it, and the scroll
 * web views look for it among their parents to hand it horizontal drags.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
