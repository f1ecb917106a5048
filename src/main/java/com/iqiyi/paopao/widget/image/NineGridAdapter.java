package com.iqiyi.paopao.widget.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The items of a {@link NineGridLayout}: the layout asks it for the count, makes each cell view
 * once through {@link #createView} and binds it through {@link #bindView}.
 */
public abstract class NineGridAdapter<T> {
    protected List<T> items;

    public NineGridAdapter(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public View createItemView(ViewGroup parent, int position) {
        return createView(parent, position);
    }

    public void displayImage(Context context, View view, int position) {
        bindView(context, view, position);
    }

    public abstract View createView(ViewGroup parent, int position);

    public abstract void bindView(Context context, View view, int position);
}
