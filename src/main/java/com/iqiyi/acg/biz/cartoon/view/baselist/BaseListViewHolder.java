/*
 * Pairs each inflated list row with a holder stored in the row's tag, so a recycled row yields the
 * same holder again. Child views are cached by id so each findViewById runs once per row.
 */
package com.iqiyi.acg.biz.cartoon.view.baselist;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseListViewHolder {

    private View mConvertView;

    private final SparseArray<View> mViews;

    private BaseListViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<>();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how getViewHolder finds this holder again; the cast there relies on nothing
        // else replacing it.
        mConvertView.setTag(this);
    }

    public static BaseListViewHolder getViewHolder(Context context, View convertView, ViewGroup parent, int layoutId,
                                                   int position) {
        if (convertView == null) {
            return new BaseListViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes convertView was inflated by this class, so its tag holds a holder.
            return (BaseListViewHolder) convertView.getTag();
        }
    }

    /**
     * 通过viewID获取对应的view对象
     */
    public <T extends View> T getViewById(int viewId) {
        View view = mViews.get(viewId);
        // A cached null counts as a miss, so an id not found in the row is searched again on every
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
