package com.iqiyi.acg.comichome.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the smart (non-waterfall) card pages: a vertical grid whose span count is a width in
 * pixels, so that CardLayoutManagerProxy's span sizes lay out cards of any width side by side.
 */
public class SmartGridLayoutManager extends GridLayoutManager {

    public SmartGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
