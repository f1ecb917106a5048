/*
 * Lays out a row of PentagramView children that share one size, margin and set of colors, read
 * from XML attributes at construction or changed later through setters. The constructor reads the
 * attributes and then builds the child_num count of children through initChild, which adds or
 * trims views at the end until the count matches. The color and border setters store the value and
 * push it to every existing child, and the margin and size setters change the children's layout
 * params in place. initChild applies the stored values to the children it creates, so values set
 * before setChildNum reach new children too.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.R;

public class PentagramViewSet extends LinearLayout {

    /**
     * Requested child count; initChild works from its argument, and getChildNum reports the real
     * child count instead of this field.
     */
    protected int mChildNum = 0;
    protected int mChildSize = 0;
    protected int mChildMargin = 0;
    /**
     * No attribute sets this, so it stays 0 until setBackColor is called.
     */
    protected int mBackColor = 0;
    protected int mFillColor = 0;
    protected int mBorderColor = 0;
    /**
     * Border width in pixels; 4 is used when no attributes are given, and is also the attribute
     * default.
     */
    protected int mBorderWidth = 4;

    public PentagramViewSet(Context context) {
        this(context, null);
    }

    public PentagramViewSet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PentagramViewSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        // With no attribute set, initAttr leaves mChildNum at 0, so no children are built here.
        if (mChildNum > 0) {
            initChild(mChildNum);
        }
    }

    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PentagramViewSet);
        if (ta != null) {
            mFillColor = ta.getColor(R.styleable.PentagramViewSet_child_fill_color, 0);
            mBorderColor = ta.getColor(R.styleable.PentagramViewSet_child_border_color, 0);
            // The dimension defaults are raw pixel counts, not dp: 4 for the border, 10 for the
            // margin and 40 for the size.
            mBorderWidth = ta.getDimensionPixelSize(R.styleable.PentagramViewSet_child_border_width, 4);
            mChildMargin = ta.getDimensionPixelSize(R.styleable.PentagramViewSet_child_margin, 10);
            mChildSize = ta.getDimensionPixelSize(R.styleable.PentagramViewSet_child_size, 40);
            mChildNum = ta.getInteger(R.styleable.PentagramViewSet_child_num, 0);
            ta.recycle();
        }
    }

    public int getBackColor() {
        return mBackColor;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    public int getChildMargin() {
        return mChildMargin;
    }

    public int getChildNum() {
        return getChildCount();
    }

    public int getChildSize() {
        return mChildSize;
    }

    public int getFillColor() {
        return mFillColor;
    }

    protected void initChild(int childNum) {
        int childCount = getChildCount();
        // Removal always takes the last child, so the first childNum stars keep their fill state;
        // for example, 5 children and childNum 3 drop the fourth and fifth.
        if (childCount > childNum) {
            for (int i = 0; i < childCount - childNum; i++) {
                removeViewAt(getChildCount() - 1);
            }
        } else if (childNum > childCount) {
            for (int i = 0; i < childNum - childCount; i++) {
                PentagramView pentagramView = new PentagramView(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = params.height = mChildSize;
                // Only stars after the first get a left margin, so the spacing sits between stars
                // and never before the row.
                if (getChildCount() > 0) {
                    params.leftMargin = mChildMargin;
                }
                pentagramView.setBackColor(mBackColor);
                pentagramView.setBorderColor(mBorderColor);
                pentagramView.setBorderWidth(mBorderWidth);
                pentagramView.setFillColor(mFillColor);
                addView(pentagramView, params);
            }
        }
    }


    public void setBackColor(int i) {
        mBackColor = i;
        for (int j = 0; j < getChildCount(); j++) {
            PentagramView pentagramView = (PentagramView) getChildAt(j);
            pentagramView.setBackColor(mBackColor);
        }
    }

    public void setBorderColor(int i) {
        mBorderColor = i;
        for (int j = 0; j < getChildCount(); j++) {
            PentagramView pentagramView = (PentagramView) getChildAt(j);
            pentagramView.setBorderColor(mBorderColor);
        }
    }

    public void setBorderWidth(int i) {
        mBorderWidth = i;
        for (int j = 0; j < getChildCount(); j++) {
            PentagramView pentagramView = (PentagramView) getChildAt(j);
            pentagramView.setBorderWidth(mBorderWidth);
        }
    }

    public void setChildMargin(int i) {
        mChildMargin = i;
        // Starts at 1 so the first child keeps no left margin, matching initChild; the params
        // objects are changed in place.
        for (int j = 1; j < getChildCount(); j++) {
            LayoutParams params = (LayoutParams) getChildAt(j).getLayoutParams();
            params.leftMargin = mChildMargin;
        }
    }

    public void setChildNum(int i) {
        mChildNum = i;
        initChild(i);
    }

    public void setChildSize(int i) {
        mChildSize = i;
        for (int j = 0; j < getChildCount(); j++) {
            LayoutParams params = (LayoutParams) getChildAt(j).getLayoutParams();
            params.width = params.height = mChildSize;
        }
    }


    public void setFillColor(int i) {
        mFillColor = i;
        for (int j = 0; j < getChildCount(); j++) {
            PentagramView pentagramView = (PentagramView) getChildAt(j);
            pentagramView.setFillColor(mFillColor);
        }
    }

    public void setFillList(List<PentagramView.FillType> list) {
        if (list == null || list.size() == 0)
            return;
        // List entries past the child count are ignored, and children past the end of the list
        // keep their current fill type.
        int len = Math.min(list.size(), getChildCount());
        for (int i = 0; i < len; i++) {
            PentagramView pentagramView = (PentagramView) getChildAt(i);
            pentagramView.setFillType(list.get(i));
        }
    }

    //更改第几个星星的填充类型,index从1开始
    public void setFillType(int index, PentagramView.FillType type) {
        // Calls with an index at or below zero, or at or above the child count, change nothing.
        if (index <= 0)
            return;
        if (index >= getChildCount()) {
            return;
        }
        PentagramView pentagramView = (PentagramView) getChildAt(index);
        pentagramView.setFillType(type);
    }
}
