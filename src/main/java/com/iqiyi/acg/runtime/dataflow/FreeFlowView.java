/*
 * Empty LinearLayout that hides itself as soon as it is constructed, so nothing it holds shows
 * until code sets it visible.
 */
package com.iqiyi.acg.runtime.dataflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class FreeFlowView extends LinearLayout {

    public FreeFlowView(Context context) {
        this(context, null);
    }

    public FreeFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }


}
