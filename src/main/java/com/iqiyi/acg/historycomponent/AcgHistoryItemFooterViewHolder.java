/*
 * Footer row holder for the history list; it binds nothing and only wraps the given view.
 */
package com.iqiyi.acg.historycomponent;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class AcgHistoryItemFooterViewHolder extends RecyclerView.ViewHolder {

    AcgHistoryItemFooterViewHolder(View itemView) {
        super(itemView);
    }

}
