/*
 * Footer for the pull-to-load layout below the chapter content. It inflates view_drag_load into
 * itself once, from whichever constructor runs. It adds nothing to the pull callbacks: position
 * changes are ignored, and prepare and reset only run the base class.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.iqiyi.acg.comic.R;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class ChapterSwitchFootView extends SimplePtrUICallbackView {
    /**
     * Guards init so the layout is inflated at most once per instance, even if init were reached
     * twice.
     */
    private boolean inflated = false;

    public ChapterSwitchFootView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (!inflated) {
            LayoutInflater.from(context).inflate(R.layout.view_drag_load, this, true);
            inflated = true;
        }
    }

    /**
     * Left empty, so the footer's look does not follow the pull distance or the pull status.
     */
    @Override
    public void onUIPositionChanged(boolean b, PtrAbstractLayout.PtrStatus ptrStatus) {
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public ChapterSwitchFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterSwitchFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
