/*
 * Pull-to-refresh RecyclerView container that builds its list from
 * PinnedSectionRecyclerViewWorkaround, so the content inherits that class's guarded layout pass.
 */
package com.iqiyi.commonwidget.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleRecyclerView;

public class PtrSimpleRecyclerViewWorkaround extends PtrSimpleRecyclerView {
    public PtrSimpleRecyclerViewWorkaround(Context context) {
        super(context);
    }

    public PtrSimpleRecyclerViewWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrSimpleRecyclerViewWorkaround(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected RecyclerView initContentView(Context context) {
        RecyclerView view = new PinnedSectionRecyclerViewWorkaround(context);
        // Turns off the overscroll edge effect on the list.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setLayoutParams(generateDefaultLayoutParams());
        Drawable bg = getBackground();
        // The list takes the container's background only if one is set; otherwise it keeps its own
        // default.
        if (bg != null) {
            view.setBackgroundDrawable(bg);
        }
        return view;
    }
}
