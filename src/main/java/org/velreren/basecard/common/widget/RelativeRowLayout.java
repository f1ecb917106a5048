/*
 * Measures a row as usual, then, for each child whose tag implements IHeightAlign, detaches the
 * reported align view from its parent once and re-adds it inside a new wrapper. All wrappers are
 * gathered in a horizontal LinearLayout placed below the view whose id is reported by the tag of
 * the tallest tagged child. When that choice changes, the strip's rule is updated and the layout
 * is measured again. The aligned flag on each tag keeps a view from being moved twice.
 */
package org.velreren.basecard.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.CardLog;

/**
 * 针对行布局，保证其列对应子View的高度一致
 * 首先计算出最大的列高度，以此为准
 */

public class RelativeRowLayout extends RelativeLayout {
    /**
     * When false, measuring skips all alignment.
     */
    private boolean mActivate = true;
    /**
     * Id the strip is placed below; 0 until the first alignment sets it.
     */
    private int alignId;
    /**
     * Horizontal strip, created on the first move, that holds the wrappers of moved views; it is
     * added as a child of this layout.
     */
    private LinearLayout alignLinearLayout;

    public RelativeRowLayout(Context context) {
        super(context);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivate(boolean activate) {
        this.mActivate =activate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ArrayIndexOutOfBoundsException from the base measure is logged and not rethrown, and
        // alignment still runs afterwards.
        try{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (ArrayIndexOutOfBoundsException e){
            CardLog.e("RelativeRowLayout.onMeasure", e);
        }
        alignHeight(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    @SuppressLint("WrongCall")
    private void alignHeight(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mActivate) {
            return;
        }
        // With fewer than two children, no alignment is done.
        if (getChildCount() < 2) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof IHeightAlign) {
                alignChildHeight((IHeightAlign) tag, widthMeasureSpec, heightMeasureSpec);
            }
        }

        // Measured heights can change once views have moved, so the tallest child is looked up
        // again. A new id re-targets the strip's BELOW rule and triggers another measure.
        if (alignLinearLayout != null) {
            int id = getMaxHeightId();
            if (id != alignId) {
                alignId = id;
                LayoutParams linearLayoutParams = (LayoutParams) alignLinearLayout.getLayoutParams();
                linearLayoutParams.addRule(RelativeLayout.BELOW, alignId);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @SuppressLint("WrongCall")
    protected void alignChildHeight(IHeightAlign heightAlign, int widthMeasureSpec, int heightMeasureSpec) {
        if (!heightAlign.hasHeightAligned()) {
            heightAlign.setHeightAligned(true);
            View alignView = heightAlign.getHeightAlignView();
            if (alignView != null) {
                ViewGroup parent = (ViewGroup) alignView.getParent();
                int paddingLeft = parent.getPaddingLeft();
                int paddingTop = parent.getPaddingTop();
                int paddingRight = parent.getPaddingRight();
                int paddingBottom = parent.getPaddingBottom();

                ViewGroup.MarginLayoutParams alignParent = (ViewGroup.MarginLayoutParams) alignView.getLayoutParams();
                // On the first move the strip is created, with BELOW pointing at the id reported
                // for the tallest child at that moment.
                if (alignLinearLayout == null) {
                    alignLinearLayout = new LinearLayout(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    alignId = getMaxHeightId();
                    params.addRule(RelativeLayout.BELOW, alignId);
                    addView(alignLinearLayout, params);
                }

                parent.removeView(alignView);
                // The wrapper copies the old parent's margins and padding and takes its measured
                // width, so the moved view keeps the horizontal space it had; its height wraps
                // content.
                LinearLayout.LayoutParams ancParent = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) parent.getLayoutParams());
                ancParent.width = parent.getMeasuredWidth();
                ancParent.height = LayoutParams.WRAP_CONTENT;

                RelativeLayout ancestor = new RelativeLayout(getContext());
                ancestor.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                alignLinearLayout.addView(ancestor, ancParent);

                LayoutParams lp0;
                // Relative rules are kept. On API levels above 18 the copy constructor carries
                // them; on older ones a margin-only copy is made and the rules array is copied by
                // hand.
                if (alignParent instanceof RelativeLayout.LayoutParams) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        lp0 = new LayoutParams((RelativeLayout.LayoutParams) alignParent);
                    } else {
                        lp0 = new LayoutParams(alignParent);
                        int[] rules = ((RelativeLayout.LayoutParams) alignParent).getRules();
                        System.arraycopy(rules, 0, lp0.getRules(), 0, rules.length);
                    }
                } else {
                    lp0 = new LayoutParams(alignParent);

                }
                ancestor.addView(alignView, lp0);

                // Measures again so the moved view and the strip are sized within this same pass.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * Returns the id reported by the tag of the tallest tagged child, with ties going to the
     * first. If no tagged child has a positive measured height, the current alignId is returned.
     */
    private int getMaxHeightId() {
        int maxHeight = 0;
        int id = alignId;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof IHeightAlign) {
                IHeightAlign heightAlign = (IHeightAlign) tag;
                if (child.getMeasuredHeight() > maxHeight) {
                    maxHeight = child.getMeasuredHeight();
                    id = heightAlign.getHeightAlignViewParentId();
                }
            }
        }

        return id;
    }
}
