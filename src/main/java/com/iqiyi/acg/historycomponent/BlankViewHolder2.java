/*
 * Bare RecyclerView holder that wraps an item view and adds no binding of its own.
 */
package com.iqiyi.acg.historycomponent;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BlankViewHolder2 extends RecyclerView.ViewHolder {
    BlankViewHolder2(View itemView) {
        super(itemView);
    }
}
