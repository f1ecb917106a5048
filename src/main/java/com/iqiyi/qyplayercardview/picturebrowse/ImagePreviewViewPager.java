/*
 * Acts as an ordinary ViewPager for the picture browser, except that a failure inside the
 * superclass's touch interception is caught and logged rather than crashing the activity.
 */
package com.iqiyi.qyplayercardview.picturebrowse;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * ViewPager that swallows IllegalArgumentException thrown while intercepting touch events.
 * */
public class ImagePreviewViewPager extends ViewPager {
    public ImagePreviewViewPager(Context context) {
        super(context);
    }

    public ImagePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reaching here means the exception was caught, so the event counts as not intercepted and
        // is left to the child page, for example a zoomable image.
        return false;
    }

}
