/*
 * Base for search list rows: adds onShow, onHide and onRecycle hooks, empty here, for subclasses
 * to override.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AbsSearchViewHolder extends RecyclerView.ViewHolder {
    public AbsSearchViewHolder(View view){
        super(view);
    }

    public void onShow() {

    }

    public void onHide() {

    }

    public void onRecycle() {

    }
}
