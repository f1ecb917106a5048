/*
 * Implements the view-holder pattern for list rows. getViewHolder inflates a new row when no
 * recycled view is passed, and otherwise reuses the holder kept in that view's tag. getViewById
 * memoizes child lookups per id.
 */
package com.iqiyi.acg.runtime.baselist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseListViewHolder {
    private final SparseArray<View> mViews;
    private View mConvertView;

    private BaseListViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the row's tag is what lets getViewHolder recover it when the row
        // is recycled.
        mConvertView.setTag(this);
    }

    public static BaseListViewHolder getViewHolder(Context context, View convertView, ViewGroup parent,
                                                    int layoutId, int position) {
        if (convertView == null) {
            return new BaseListViewHolder(context, parent, layoutId, position);
        }
        // A recycled view without a tag yields null, and one tagged with another type throws
        // ClassCastException.
        return (BaseListViewHolder) convertView.getTag();
    }

    public <T extends View> T getViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }

        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
