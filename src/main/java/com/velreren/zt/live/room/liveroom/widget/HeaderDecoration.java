package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A header above a grid list, drawn by the decoration rather than held as an item: the items of
 * the first row (the first spanCount positions) are moved down by the header's height, and the
 * header view, inflated once from its layout and as wide as the list, is drawn in that space.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private final View header;
    private final int spanCount;

    public HeaderDecoration(Context context, RecyclerView parent, int layoutRes, int spanCount) {
        header = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        this.spanCount = spanCount;
    }

    private void measureHeader(RecyclerView parent) {
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec = params != null && params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < spanCount) {
            measureHeader(parent);
            outRect.top = header.getMeasuredHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                measureHeader(parent);
                c.save();
                c.translate(parent.getPaddingLeft(), child.getTop() - header.getMeasuredHeight());
                header.draw(c);
                c.restore();
                return;
            }
        }
    }
}
