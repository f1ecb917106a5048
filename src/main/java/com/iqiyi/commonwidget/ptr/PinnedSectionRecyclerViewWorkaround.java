/*
 * Pinned-section RecyclerView whose layout pass does not let an IllegalArgumentException escape.
 * onLayout delegates to the parent class and logs the throwable instead of rethrowing it.
 */
package com.iqiyi.commonwidget.ptr;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;

import com.iqiyi.basefinance.widget.ptr.widget.PinnedSectionRecyclerView;

public class PinnedSectionRecyclerViewWorkaround extends PinnedSectionRecyclerView {
    public PinnedSectionRecyclerViewWorkaround(Context context) {
        super(context);
    }

    public PinnedSectionRecyclerViewWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionRecyclerViewWorkaround(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            // If the parent throws partway through, the rest of its work for this pass is skipped,
            // and the view carries on without crashing.
            super.onLayout(changed, l, t, r, b);
        } catch (IllegalArgumentException ex) {
            AcgLog2.logThrowable(ex);
        }
    }
}
