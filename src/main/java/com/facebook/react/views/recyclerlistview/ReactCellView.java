package com.facebook.react.views.recyclerlistview;

import android.content.Context;

import com.facebook.react.views.view.ReactViewGroup;

/**
 * One cell of the React recycler list ("QYReactCellView"): its view type and, when the page gives
 * one, its fixed height in pixels. A cell without a fixed height is relaid out by its list when its
 * content changes.
 */
public class ReactCellView extends ReactViewGroup {

    private int mViewType;
    private int mCellViewHeight;

    public ReactCellView(Context context) {
        super(context);
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public void setCellViewHeight(int cellViewHeight) {
        mCellViewHeight = cellViewHeight;
    }

    /** A height was given (above 0 px). */
    public boolean isFixedHeight() {
        return mCellViewHeight > 0;
    }
}
