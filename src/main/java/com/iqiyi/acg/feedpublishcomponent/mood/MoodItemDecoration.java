/*
 * Draws a standalone header view on top of a RecyclerView's items, shifted by a settable offset.
 * The header is measured against the RecyclerView's size and laid out on the first draw that has
 * at least one child. laidOut is never cleared, so this happens at most once per decoration.
 */
package com.iqiyi.acg.feedpublishcomponent.mood;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class MoodItemDecoration extends RecyclerView.ItemDecoration {

    private View headerView;
    private float offsetX;
    private float offsetY;
    private boolean laidOut = false;

    /**
     * Turns the view's layout params into measure specs bounded by the parent size. No params
     * gives exactly the parent size, and WRAP_CONTENT gives at most the parent size. Any other
     * value is exact: a positive size is capped at the parent (300 in a 1080 parent stays 300,
     * 2000 becomes 1080), and a non-positive value such as MATCH_PARENT takes the full parent
     * size.
     */
    private void measureView(View view, int parentWidth, int parentHeight) {
        if (view == null)
            return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec, heightSpec;
        if (lp == null) {
            widthSpec = View.MeasureSpec
                    .makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
            heightSpec = View.MeasureSpec
                    .makeMeasureSpec(parentHeight, View.MeasureSpec.EXACTLY);
        } else {
            if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(
                        parentWidth, View.MeasureSpec.AT_MOST);
            } else {
                if (lp.width > 0) {
                    parentWidth = Math.min(parentWidth, lp.width);
                }
                widthSpec = View.MeasureSpec.makeMeasureSpec(
                        parentWidth, View.MeasureSpec.EXACTLY);
            }
            if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(
                        parentHeight, View.MeasureSpec.AT_MOST);
            } else {
                if (lp.height > 0) {
                    parentHeight = Math.min(parentHeight, lp.height);
                }
                heightSpec = View.MeasureSpec.makeMeasureSpec(
                        parentHeight, View.MeasureSpec.EXACTLY);
            }
        }
        view.measure(widthSpec, heightSpec);
    }

    private void layoutHeaderOnce(RecyclerView recyclerView) {
        if (headerView != null && !laidOut) {
            int width = recyclerView.getMeasuredWidth();
            int height = recyclerView.getMeasuredHeight();
            measureView(headerView, width, height);
            // Placed at the origin, since its position on screen comes from the canvas translation
            // in onDrawOver.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            laidOut = true;
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setOffset(float offX, float offY) {
        this.offsetX = offX;
        this.offsetY = offY;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With no children nothing is drawn, and the header is not laid out yet.
        if (parent.getChildCount() > 0) {
            if (headerView != null) {
                layoutHeaderOnce(parent);
                // Saving and restoring keeps the translation from shifting whatever is drawn on
                // the canvas afterwards.
                c.save();
                c.translate(offsetX, offsetY);
                headerView.draw(c);
                c.restore();
            }
        }
    }

}
